/*
 * Plugs the built-in Sprinkle ad manager into the shared ad controller as a singleton for the
 * full-screen (AdType.AD) and banner slots; Video is not served. initAd and initBanner share one
 * initialized flag, so the manager is started only once. Its listener maps the "banner" and "full"
 * messages to Banner and AD callbacks and event reports. Readiness is asked of the manager on
 * every isReady call. showBanner picks an offer, draws its cached bitmap into an ImageView on the
 * overlay, and reuses that view while it stays attached, changing only the image.
 */
package com.c.a.a.a.a.sprinkle;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.sdk.core.base.ads.self.sprinkle.listener.AdListener2;
import com.sdk.core.base.ads.self.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.manager.BitmapCache;
import com.sdk.core.base.ads.self.sprinkle.util.AdKeyGenerator;
import com.sdk.core.util.ads.config.ConfigReader;
import com.ui.overlay.ConfigManager;
import com.online.sdk.core.ads.config.AdFormat;

public class SprinkleAdapter extends AdController {
    /**
     * Shared by initAd and initBanner: whichever runs first starts the manager, and the other then
     * only checks readiness.
     */
    private boolean initialized = false;
    private ImageView bannerImage = null;
    /**
     * The offer behind the banner on screen; the click listener reads this field when the click
     * happens, not when the listener is created.
     */
    private AdItem bannerOffer = null;
    private static SprinkleAdapter instance = null;

    private SprinkleAdapter() {

    }

    public static SprinkleAdapter getInstance() {
        if (instance == null)
            instance = new SprinkleAdapter();
        return instance;
    }

    private void initSdk() {
        // One listener serves both formats. Each callback compares msg with "banner" and "full"
        // and ignores any other value.
        com.sdk.core.base.ads.self.sprinkle.manager.AdManager.getInstance().start(AdManager.getActivity(), new AdListener2() {
            @Override
            public void onInitFailed() {
                // A start failure counts against both formats with an empty message, but is
                // reported as an error for Banner only.
                handleFailure(AdFormat.AdType.Banner, "");
                handleFailure(AdFormat.AdType.AD, "");
                onAdError(AdFormat.AdType.Banner, "sprinkle", -1234);
            }

            @Override
            public void onCompleted(String msg) {
                if ("banner".equals(msg)) {
                    onPlaybackComplete(AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    onPlaybackComplete(AdFormat.AdType.AD);
                }
            }

            @Override
            public void onClicked(String msg, String key) {
                if ("banner".equals(msg)) {
                    // Clicks are reported with code 5 here and in showBanner's own click handler;
                    // closes use code 4.
                    reportSprinkleEvent(5, key, AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    reportSprinkleEvent(5, key, AdFormat.AdType.AD);
                }
            }

            @Override
            public void onUnavailable() {
                SprinkleAdapter.this.onInitFailed(AdFormat.AdType.AD);
                SprinkleAdapter.this.onInitFailed(AdFormat.AdType.Banner);
            }

            @Override
            public void onLoaded(String msg) {
                if ("banner".equals(msg)) {
                    onLoadSuccess(AdFormat.AdType.Banner, "sprinkle");
                }
                if ("full".equals(msg)) {
                    onLoadSuccess(AdFormat.AdType.AD, "sprinkle");
                }
            }

            @Override
            public void onClosed(String msg, String key) {
                if ("banner".equals(msg)) {
                    onAdClose(AdFormat.AdType.Banner);
                    reportSprinkleEvent(4, key, AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    onAdClose(AdFormat.AdType.AD);
                    reportSprinkleEvent(4, key, AdFormat.AdType.AD);
                }
            }
        });
    }

    @Override
    public void showAd(int position) {
        super.showAd(position);
        try {
            reportEvent(1, AdFormat.AdType.AD, "sprinkle");
            com.sdk.core.base.ads.self.sprinkle.manager.AdManager.getInstance().showNext(AdManager.getActivity());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
    }

    @Override
    public void showVideo(int position) {
        super.showVideo(position);
    }

    @Override
    public boolean isReady(AdFormat.AdType type) {
        switch (type) {
            case AD: {
                // Readiness is the value returned by the manager's preloadFullScreen for the
                // current activity, asked only while failures are under the limit.
                return !hasTooManyFails(type) && com.sdk.core.base.ads.self.sprinkle.manager.AdManager.getInstance().preloadFullScreen(AdManager.getActivity());
            }
            case Banner: {
                return !hasTooManyFails(type) && com.sdk.core.base.ads.self.sprinkle.manager.AdManager.getInstance().preloadBanner(AdManager.getActivity());
            }
            // Video is never ready, which matches shouldLoad.
            case Video: {
                return false;
            }
        }

        return false;
    }

    @Override
    public void initAd() {
        super.initAd();
        if (ConfigManager.getInstance().isEnabled(ChannelType.sprinkle, AdFormat.AdType.AD)) {
            DebugLog.logError("Sprinkle init");
            // A repeat call does not restart the manager; the first call only starts it and waits
            // for onLoaded.
            if (initialized) {
                if (isReady(AdFormat.AdType.AD)) { // 已有缓存图片；否则图片加载后再报成功
                    onLoadSuccess(AdFormat.AdType.AD, "sprinkle");
                }
            } else {
                initialized = true;
                initSdk();
            }
        } else {
            DebugLog.logNotice("SprinkAD根据配置，无需初始化");
            // A disabled AD slot still reports a load success for this channel after 20 seconds,
            // from a background thread started on the UI thread.
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000 * 20);
                                onLoadSuccess(AdFormat.AdType.AD, "sprinkle");
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    }.start();
                }
            });
        }

    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        reportEvent(1, AdFormat.AdType.Banner, "sprinkle");
        // With no offer available, the banner is reported through onInitFailed and nothing on
        // screen changes.
        AdItem offer = com.sdk.core.base.ads.self.sprinkle.manager.AdManager.getInstance().pickBannerAd(AdManager.getActivity());
        if (offer == null) {
            onInitFailed(AdFormat.AdType.Banner);
        } else {
            bannerOffer = offer; // 点击仍打开正在显示的广告

            DisplayMetrics metrics = AdManager.getActivity().getResources().getDisplayMetrics();
            final float scale = metrics.density;

            // The banner is 320 x 50 dp converted to pixels, so at density 2.0 it is 640 x 100.
            // Its position comes from the bannerPos config value (default 9), and Integer.parseInt
            // throws if that value is not a number.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
            params.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "9")));

            if (bannerImage == null || bannerImage.getParent() == null) { // 还没加到浮层上，或已被移除
                // The new view fills the frame set by params. It is added to the overlay only if
                // its bitmap is in the cache; otherwise it stays detached, and the next call
                // builds a new one.
                bannerImage = new ImageView(AdManager.getActivity());

                bannerImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                final Bitmap bitmap = BitmapCache.getInstance().getBitmap(bannerOffer.getKey());
                if (bitmap != null) {
                    bannerImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Opens the offer's package page in the Play Store app, because the
                            // intent's package is set to that app.
                            Uri mUri = Uri.parse("market://details?id=" + bannerOffer.getPackage());
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                            mIntent.setPackage("com.android.vending");
                            try {
                                AdManager.getActivity().startActivity(mIntent);
                            } catch (ActivityNotFoundException e) { // 没有 Google Play
                                DebugLog.logException(e);
                            }
                            // The report uses a key derived from the offer key, not the raw key.
                            String key = AdKeyGenerator.generateKey(bannerOffer.getKey());
                            reportSprinkleEvent(5, key, AdFormat.AdType.Banner);
                        }
                    });
                    // The bitmap is removed from the cache after it is put on screen, so the offer
                    // needs a fresh cache entry before it can be drawn again.
                    bannerOffer.setStatus(1);
                    bannerImage.setImageBitmap(bitmap);
                    ensureOverlay().addView(bannerImage, params);
                    BitmapCache.getInstance().removeBitmap(bannerOffer.getKey());
                }
                // queueBanner(null, null) runs whether or not a bitmap was found.
                BitmapCache.getInstance().queueBanner(null, null);
            } else {
                // An attached view keeps its first layout params and click listener; only the
                // image changes, and the listener then opens the new bannerOffer.
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(bannerOffer.getKey());
                if (bitmap != null) {
                    bannerOffer.setStatus(1);
                    bannerImage.setImageBitmap(bitmap);
                    BitmapCache.getInstance().removeBitmap(bannerOffer.getKey());
                }
                BitmapCache.getInstance().queueBanner(null, null);

            }

        }
    }

    @Override
    public void initBanner() {
        super.initBanner();
        if (ConfigManager.getInstance().isEnabled(ChannelType.sprinkle, AdFormat.AdType.Banner)) {
            if (initialized) {
                if (isReady(AdFormat.AdType.Banner)) { // 已有缓存图片；否则图片加载后再报成功
                    onLoadSuccess(AdFormat.AdType.Banner, "sprinkle");
                }
            } else {
                initialized = true;
                initSdk();
            }
        } else {
            DebugLog.logNotice("SprinkAD根据配置，无需初始化");
            // Unlike AD, a disabled banner reports its init result as failed straight away.
            onInitResult(AdFormat.AdType.Banner, false);
        }
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.sprinkle;
    }

    @Override
    public boolean shouldLoad(AdFormat.AdType type) {
        // AD and Banner may be loaded; Video and any other type may not.
        switch (type) {
            case AD: {
                return true;
            }

            case Video: {
                return false;
            }

            case Banner: {
                return true;
            }
        }

        return false;
    }
}
