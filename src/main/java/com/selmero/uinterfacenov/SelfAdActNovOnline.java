/*
 * Full-screen activity for one self-promoted ad passed in through the static adItem and adListener
 * fields, which must be set before launch. It shows the item's cached image, opens the promoted
 * app's store page on tap and reports the click. It reports a close from the X button or the back
 * key. Once built, it sets the item's status to 1, removes its cached bitmap and calls
 * queueFullScreen.
 */
package com.selmero.uinterfacenov;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.core.base.ads.self.sprinkle.listener.AdListener2;
import com.sdk.core.base.ads.self.sprinkle.manager.BitmapCache;
import com.sdk.core.base.ads.self.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.util.AdKeyGenerator;
import com.sdk.util.DebugLog;

/**
 * 自推全屏广告页：显示缓存的广告图片，点击打开推广应用的 Google Play 页面，右上角关闭
 */
public class SelfAdActNovOnline extends Activity {

    /**
     * Read once in onCreate and copied to item, so later changes do not affect a screen that is
     * already open.
     */
    public static AdItem adItem = null;
    public static AdListener2 adListener = null;

    private AdItem item = null;
    /**
     * Key sent with events: the MD5 hex of the image URL from AdKeyGenerator, not the URL itself.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        item = adItem;
        if (item == null) { // 进程被回收后重建：没有要显示的广告
            finish();
            return;
        }
        key = AdKeyGenerator.generateKey(item.getKey());

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Null if the image is not cached; the screen then stays black but is still clickable.
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(item.getKey());
        image.setImageBitmap(bitmap);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + item.getPackage());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Restricted to the store app package. Without that app, startActivity throws and
                // the error is caught, but onClicked is still reported.
                intent.setPackage("com.android.vending");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { // 没有 Google Play
                    DebugLog.logException(e);
                }
                if (adListener != null) {
                    adListener.onClicked("full", key);
                }
            }
        });
        layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        float scale = getResources().getDisplayMetrics().density;
        TextView close = new TextView(this);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        // A 40 dp square converted to pixels; at density 3.0 this is 120 px.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams((int) (40 * scale), (int) (40 * scale));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layout.addView(close, closeParams);

        setContentView(layout);

        // 已显示：缓存下一张图片
        item.setStatus(1);
        BitmapCache.getInstance().removeBitmap(item.getKey());
        BitmapCache.getInstance().queueFullScreen(null, null);
        DebugLog.logNotice("Sprinkle full show " + item.getPackage());
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * The X button and the back key both come here, so both report onClosed before finish.
     */
    private void close() {
        if (adListener != null) {
            adListener.onClosed("full", key);
        }
        finish();
    }
}
