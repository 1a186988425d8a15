/*
 * Binds each item to a row of the named layout and handles row taps. Tapping an unclicked item
 * builds an action; MsgPage receives that action when the item's message switch is on, and
 * otherwise the action runs at once. The action marks the item clicked and swaps the button to the
 * dark image. It then opens the app or web link, reports the click and notifies the page callback.
 * State is shared with thumbsupPage through its static items and callback, and with ThumbsupSdk
 * through its task flag.
 */
package com.norvofen.thumbsup;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvofen.thumbsup.funchtion.ActionCallback;
import com.norvofen.thumbsup.funchtion.ItemListAdapter;
import com.norvofen.thumbsup.funchtion.MainThread;
import com.norvofen.thumbsup.funchtion.ServerApi;

class ThumbsupItemAdapter extends ItemListAdapter<ThumbsupItem> {

    public ThumbsupItemAdapter(Context context, String bindedXmlName,
                               ThumbsupItem[] items) {
        super(context, bindedXmlName, items);
    }

    /**
     * Clears ThumbsupSdk.hasTask once every item in thumbsupPage.items is clicked, and never sets
     * it back to true. Example: with three items and two clicked the flag stays; after the third
     * click it is cleared. It only checks when HaveTask() is true and items is non-null.
     */
    private void updateTaskState() {
        if (ThumbsupSdk.HaveTask() && thumbsupPage.items != null) {
            boolean hasTask = false;
            for (ThumbsupItem item : thumbsupPage.items) {
                if (!item.clicked) {
                    hasTask = true;
                    break;
                }
            }
            if (!hasTask)
                ThumbsupSdk.hasTask = false;
        }
    }

    @Override
    public void onItemClick(final Context context, final ThumbsupItem item) {
        // clicked is set inside the action, so only taps after the action has run are ignored.
        if (item.clicked) {
            return;
        }
        // The button is looked up at tap time and captured by the action, which later swaps its
        // image.
        final ImageView button = (ImageView) findView("thumbsup_iteam_button");
        ActionCallback actionCallback = new ActionCallback() {
            @Override
            public void onAction() {
                MainThread.post(new MainThread.MainThreadTask() {
                    @Override
                    public void run() {
                        // clicked is set before updateTaskState so the item just tapped already
                        // counts as done.
                        item.clicked = true;
                        updateTaskState();
                        button.setImageDrawable(item.darkIcon);
                        ThumbsupUtils.openLinkWithFallback(context, item.packageName, item.appUrl, item.url);
                        ServerApi.reportClick(context, ThumbsupSdk.packageName, ThumbsupSdk.clientId, item.adId, null);
                        if (thumbsupPage.callback != null) {
                            // onSuccess runs in a separate posted task, after the link was opened
                            // and the click reported.
                            MainThread.post(new MainThread.MainThreadTask() {
                                @Override
                                public void run() {
                                    thumbsupPage.callback.onSuccess();
                                }
                            });
                        }
                    }
                });
            }
        };
        // With the message switch on, MsgPage decides whether and when onAction fires.
        if (item.msgEnabled)
            MsgPage.launch(context, item.msgPictureDrawable, item.counter, actionCallback);
        else
            actionCallback.onAction();
    }

    @Override
    public void bindItem(ThumbsupItem item) {
        RelativeLayout itemLayout = (RelativeLayout) findView("thumbsup_layout_bg");
        itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // The row height comes from the base value 155 through setScaledSize.
        ThumbsupSdk.setScaledSize(itemLayout, ViewGroup.LayoutParams.WRAP_CONTENT, 155);

        ImageView icon = (ImageView) findView("thumbsup_iteam_icon");
        icon.setImageDrawable(item.icon);
        // A missing logo leaves the icon empty and skips sizing.
        if (item.icon != null) {
            ThumbsupSdk.fitViewToDrawable(icon, item.icon, 720, 1280);
        }

        ImageView button = (ImageView) findView("thumbsup_iteam_button");
        // Clicked items show the dark image and others the light one, so rebinding a row keeps its
        // state.
        button.setImageDrawable(!item.clicked ? item.lightIcon : item.darkIcon);
        ThumbsupSdk.fitViewToDrawable(button, !item.clicked ? item.lightIcon : item.darkIcon, 720, 1280);

        TextView titleView = (TextView) findView("thumbsup_note1");
        titleView.setText(item.title);

        TextView timesView = (TextView) findView("thumbsup_note2");
        timesView.setText(item.timesText);
    }
}
