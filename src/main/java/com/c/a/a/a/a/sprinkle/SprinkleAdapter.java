package com.c.a.a.a.a.sprinkle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.util.DebugLog;
import com.adsdk.core.base.app.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.adsdk.core.base.app.ads.sprinkle.listener.AdListener2;
import com.adsdk.core.base.app.ads.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.manager.BitmapCache;
import com.adsdk.core.base.app.ads.sprinkle.service.SprinkleManager;
import com.adsdk.core.base.app.ads.sprinkle.util.AdKeyGenerator;
import com.adsdk.core.base.app.config.ConfigReader;
import com.ui.overlay.ConfigManager;
import com.adsdk.core.base.app.format.AdFormat;

public class SprinkleAdapter extends AdController {
    private boolean initialized = false;
    private ImageView bannerImage = null;
    private AdItem bannerOffer = null;
    private static SprinkleAdapter instance = null;

    private SprinkleAdapter() {

    }

    public static SprinkleAdapter getTimeoutHandler() {
        if (instance == null)
            instance = new SprinkleAdapter();
        return instance;
    }

    private void initSdk() {
        SprinkleManager.getInstance().init(AdManager.getActivity(), new AdListener2() {
            @Override
            public void onInitFailed() {
                notifyError(AdFormat.AdType.Banner, "");
                notifyError(AdFormat.AdType.AD, "");
                reportError(AdFormat.AdType.Banner, "sprinkle", -1234);
            }

            @Override
            public void onCompleted(String msg) {
                if ("banner".equals(msg)) {
                    onAdCompleted(AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    onAdCompleted(AdFormat.AdType.AD);
                }
            }

            @Override
            public void onClicked(String msg, String pack) {
                if ("banner".equals(msg)) {
                    trackAdResult(5, pack, AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    trackAdResult(5, pack, AdFormat.AdType.AD);
                }
            }

            @Override
            public void onUnavailable() {
                onAdUnavailable(AdFormat.AdType.AD);
                onAdUnavailable(AdFormat.AdType.Banner);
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
            public void onClosed(String msg, String pack) {
                if ("banner".equals(msg)) {
                    onShowEnd(AdFormat.AdType.Banner);
                    trackAdResult(4, pack, AdFormat.AdType.Banner);
                }
                if ("full".equals(msg)) {
                    onShowEnd(AdFormat.AdType.AD);
                    trackAdResult(4, pack, AdFormat.AdType.AD);
                }
            }
        });
    }

    @Override
    public void showAd(int position) {
        super.showAd(position);
        try {
            trackAd(1, AdFormat.AdType.AD, "sprinkle");
            SprinkleManager.getInstance().showNext(AdManager.getActivity());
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
                return !isBlocked(type) && SprinkleManager.getInstance().preloadFullScreen(AdManager.getActivity());
            }
            case Banner: {
                return !isBlocked(type) && SprinkleManager.getInstance().preloadBanner(AdManager.getActivity());
            }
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
            if (initialized) {
                onLoadSuccess(AdFormat.AdType.AD, "sprinkle");
            } else {
                initialized = true;
                initSdk();
            }
        } else {
            DebugLog.logNotice("SprinkAD根据配置，无需初始化");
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
        trackAd(1, AdFormat.AdType.Banner, "sprinkle");
        bannerOffer = SprinkleManager.getInstance().pickBannerAd(AdManager.getActivity());
        if (bannerOffer == null) {
            onAdUnavailable(AdFormat.AdType.Banner);
        } else {

            DisplayMetrics metrics = AdManager.getActivity().getResources().getDisplayMetrics();
            final float scale = metrics.density;

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) (320 * scale), (int) (50 * scale));
            final int gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "9")));
            p.gravity = gravity;

            if (bannerImage == null) {
                bannerImage = new ImageView(AdManager.getActivity());

                FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                bannerImage.setLayoutParams(l);

                final Bitmap bitmap = BitmapCache.getInstance().getBitmap(bannerOffer.getImageUrl());
                if (bitmap != null) {
                    bannerImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Uri mUri = Uri.parse("market://details?id=" + bannerOffer.getPackageName());
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                            mIntent.setPackage("com.android.vending");
                            AdManager.getActivity().startActivity(mIntent);
                            String key = AdKeyGenerator.getKey(bannerOffer.getImageUrl());
                            trackAdResult(5, key, AdFormat.AdType.Banner);
                        }
                    });
                    bannerOffer.setStatus(1);
                    bannerImage.setImageBitmap(bitmap);
                    ensureOverlay().addView(bannerImage, p);
                    BitmapCache.getInstance().removeBitmap(bannerOffer.getImageUrl());
                }
                BitmapCache.getInstance().prefetch(null, null);
            } else {
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(bannerOffer.getImageUrl());
                if (bitmap != null) {
                    bannerOffer.setStatus(1);
                    bannerImage.setImageBitmap(bitmap);
                    BitmapCache.getInstance().removeBitmap(bannerOffer.getImageUrl());
                }
                BitmapCache.getInstance().prefetch(null, null);

            }

        }
    }

    @Override
    public void initBanner() {
        super.initBanner();
        if (ConfigManager.getInstance().isEnabled(ChannelType.sprinkle, AdFormat.AdType.Banner)) {
            if (initialized) {
                onLoadSuccess(AdFormat.AdType.Banner, "sprinkle");
            } else {
                initialized = true;
                initSdk();
            }
        } else {
            DebugLog.logNotice("SprinkAD根据配置，无需初始化");
            setAvailable(AdFormat.AdType.Banner, false);
        }
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.sprinkle;
    }

    @Override
    public boolean isAutoLoad(AdFormat.AdType type) {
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
