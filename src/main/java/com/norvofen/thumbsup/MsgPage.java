/*
 * Shows a full-screen message page with a background picture and a button whose image changes
 * after a countdown, then runs a caller's action when the finished page is clicked. launch stores
 * the picture, the number of seconds and the callback in static fields and starts the activity on
 * the main thread. onViewCreated reads those fields, sizes the views against a 720x1280 design and
 * starts the countdown. startCountDown reschedules itself each second until the counter reaches
 * zero, then marks the page finished so onViewClicked accepts clicks.
 */
package com.norvofen.thumbsup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.norvofen.thumbsup.funchtion.ActionCallback;
import com.norvofen.thumbsup.funchtion.ActivityComponent;
import com.norvofen.thumbsup.funchtion.MainThread;

public class MsgPage extends ActivityComponent {
    /**
     * The launch values are static because the Intent carries no extras. A second launch before
     * the page is created replaces them, and the running page decrements countDown in place.
     */
    private static Drawable background;
    private static int countDown = 0;
    private static ActionCallback callback;
    Handler handler;
    boolean finished = false;

    public static void launch(Context context, Drawable background, int countDown, ActionCallback callback) {
        MsgPage.callback = callback;
        MsgPage.background = background;
        MsgPage.countDown = countDown;
        MainThread.post(new MainThread.MainThreadTask() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MsgPage.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        setContentLayout("thumbsup_msg_page");
        if (background != null) {
            findViewByName("thumbsup_msg_page_bg").setBackground(background);
        }
        if (background != null) {
            // background must be a BitmapDrawable or this cast throws; its bitmap size drives the
            // fit against the 720x1280 design.
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            int pictureWidth = bitmap.getWidth();
            int pictureHeight = bitmap.getHeight();
            ThumbsupSdk.fitViewToScreen(findViewByName("thumbsup_msg_page_bg"), pictureWidth, pictureHeight, 720, 1280);
        }
        Drawable drawable = this.getDrawableByName(this, "thumbsup_msg_wait");
        if (drawable != null) {
            ThumbsupSdk.fitViewToDrawable(findViewByName("relativeLayout_button"), drawable, 720, 1280);
            findViewByName("relativeLayout_button").setBackground(drawable);
        }
        this.startCountDown();
    }

    private void startCountDown() {
        // Example: countDown 3 shows "3 S", "2 S" and "1 S" a second apart. The next tick hits
        // this branch, which hides the text, swaps the button image and sets finished.
        if (countDown <= 0) {
            findTextViewByName("textView_countDown").setVisibility(View.INVISIBLE);
            Drawable drawable = this.getDrawableByName(this, ThumbsupSdk.gameType.equals("国内") ? "thumbsup_msg_finish_gn" : "thumbsup_msg_finish");
            if (drawable != null) {
                ThumbsupSdk.fitViewToDrawable(findViewByName("relativeLayout_button"), drawable, 720, 1280);
                findViewByName("relativeLayout_button").setBackground(drawable);
            }
            finished = true;
            handler = null;
            return;
        }
        findTextViewByName("textView_countDown").setText(countDown + " S");
        if (handler == null) {
            handler = MainThread.getHandler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain once the activity is destroyed, so no later tick touches its
                // views or decrements the counter.
                if (isDestroyed()) {
                    return;
                }
                countDown--;
                startCountDown();
            }
        }, 1000);
    }

    @Override
    public void onViewClicked(String eid) {
        // Clicks before the countdown ends are ignored. The callback runs before finish closes the
        // page.
        if (finished && (eid.equals("thumbsup_msg_page_bg") || eid.equals("relativeLayout_button"))) {
            Toast.makeText(this, eid + "点击", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onAction();
            }
            finish();
        }
    }
}
