/*
 * Base activity that finds layouts, views and drawables by resource name in the host package
 * instead of by generated ids. onCreate calls onViewCreated. setContentLayout inflates a named
 * layout, binds each view that has an id to onViewClicked with the id's entry name, and calls
 * onLayoutViews once after the first layout pass. The typed finders cast the view found by name to
 * the wanted class.
 */
package com.norvofen.thumbsup.funchtion;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 按资源名称使用布局的 Activity：布局、控件、图片都按名称查找（资源随宿主应用打包），
 * 有 id 的控件点击后回调 onViewClicked(id名称)
 */
public class ActivityComponent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onViewCreated(savedInstanceState);
    }

    /**
     * 创建界面，在 onCreate 中调用
     */
    public void onViewCreated(Bundle savedInstanceState) {
    }

    /**
     * 有 id 的控件被点击
     */
    public void onViewClicked(String idName) {
    }

    /**
     * 布局完成后调用一次
     */
    public void onLayoutViews() {
    }

    public void setContentLayout(String layoutName) {
        // getIdentifier gives 0 for an unknown name and inflating id 0 throws, so the layout name
        // must exist in the host package.
        final View root = getLayoutInflater().inflate(getIdentifier(this, layoutName, "layout"), null);
        setContentView(root);
        bindClicks(root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first limits onLayoutViews to one call, since global
                // layout fires again on every relayout.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutViews();
            }
        });
    }

    /**
     * Walks the tree depth first and binds only views that have an id; views added after
     * setContentLayout are not bound.
     */
    private void bindClicks(View view) {
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the entry name, e.g. a view declared with @+id/btn_close arrives as
                    // btn_close.
                    onViewClicked(getResources().getResourceEntryName(v.getId()));
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i));
            }
        }
    }

    static int getIdentifier(Context context, String name, String type) {
        // Resolves against the context's package name, so resources must be packaged in the host
        // app; a missing name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public View findViewByName(String name) {
        return findViewById(getIdentifier(this, name, "id"));
    }

    public TextView findTextViewByName(String name) {
        // The typed finders cast without checking, so a view of another class throws
        // ClassCastException.
        return (TextView) findViewByName(name);
    }

    public ImageView findImageView(String name) {
        return (ImageView) findViewByName(name);
    }

    public RelativeLayout findRelativeLayout(String name) {
        return (RelativeLayout) findViewByName(name);
    }

    public LinearLayout findLinearLayout(String name) {
        return (LinearLayout) findViewByName(name);
    }

    /**
     * @return 名为 name 的 drawable 资源，没有时返回 null
     */
    public static Drawable getDrawableByName(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        // Checks for 0 first because getDrawable with id 0 throws instead of returning null.
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
