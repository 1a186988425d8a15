/*
 * Inflates one item view per array element into a LinearLayout and lets subclasses fill it in
 * bindItem and react in onItemClick; findView searches whichever item view is current.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 把每条数据按名为 layoutName 的布局填入 LinearLayout；
 * bindItem/onItemClick 中的 findView 在当前这一条的布局里查找
 */
public class ItemListAdapter<T> {
    protected Context context;
    private final String layoutName;
    private final T[] items;
    /**
     * Set to each new view just before bindItem and to the clicked view before onItemClick; it
     * stays null until fillLayout runs, so findView throws NullPointerException before that.
     */
    private View itemView;

    public ItemListAdapter(Context context, String layoutName, T[] items) {
        this.context = context;
        this.layoutName = layoutName;
        this.items = items;
    }

    public void fillLayout(LinearLayout layout) {
        int layoutId = ActivityComponent.getIdentifier(context, layoutName, "layout");
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final T item : items) {
            // Passing the layout as parent with attach false applies its layout params without
            // adding the view; addView follows below.
            final View view = inflater.inflate(layoutId, layout, false);
            itemView = view;
            bindItem(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView = view;
                    onItemClick(context, item);
                }
            });
            layout.addView(view);
        }
    }

    public View findView(String name) {
        return itemView.findViewById(ActivityComponent.getIdentifier(context, name, "id"));
    }

    public void bindItem(T item) {
    }

    public void onItemClick(Context context, T item) {
    }
}
