/*
 * Runs Facebook interstitial, rewarded video and banner ads on top of the AdController base. One
 * shared instance is built when the class loads, and its constructor decides from installed apps
 * and the installer package whether interstitial and video may be used. The init methods read
 * placement IDs from ConfigReader, create the SDK objects and attach listeners that pass load,
 * show, click, error and close events on to the base hooks. Every load, retry and banner creation
 * goes through a main-looper Handler keyed by message codes. Each show method ignores repeat calls
 * for two seconds, using a flag that a background thread clears.
 */
package com.branefen.core.common.ads.channel.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.ui.overlay.ConfigManager;
import com.online.sdk.core.ads.config.AdFormat;
import com.sdk.core.util.ads.config.ConfigReader;
import com.app.storage.ImageStorage;
import com.selmero.UnityCallNovOnline;

/**
 * Holds one SDK object per ad format. Its fields are touched by caller threads, by SDK listener
 * callbacks, by the main-looper handler and by the short-lived cooldown threads.
 */
public class FacebookAds extends AdController {
    /**
     * Created by createBanner and set back to null by resetBanner; a null value makes initBanner
     * post a new create message.
     */
    private AdView bannerView;
    /**
     * Built only inside initAd, once an interstitial placement ID has been read, so it stays null
     * while Facebook is disabled, not installed or not configured.
     */
    private InterstitialAd interstitialAd;
    private RewardedVideoAd videoAd;

    /**
     * Set true in the constructor when any one of the three package names checked there is
     * installed.
     */
    public boolean facebookInstalled = false;
    /**
     * Set in the constructor from the installer check, or forced true when that check is switched
     * off or debug logging is on.
     */
    public boolean fromGooglePlay = false;
    /**
     * facebook是否可以初始化：安装了客户端并且是从谷歌下载的
     */
    public boolean canInitialize = false;

    /**
     * An empty value marks the interstitial as not yet set up, so initAd builds the ad object
     * once; while config returns empty it stays empty and a later initAd call reads the config
     * again.
     */
    String interstitialId = "";

    /**
     * Runs once, from the static instance field, so AdManager's activity is read when the class is
     * first loaded.
     */
    private FacebookAds(){
        if (ImageStorage.isPackageInstalled(AdManager.getActivity(), "com.facebook.katana") || ImageStorage.isPackageInstalled(AdManager.getActivity(), "com.instagram.android") || ImageStorage.isPackageInstalled(AdManager.getActivity(), "com.facebook.orca")) {
            facebookInstalled = true;
        }

        // Only a value of 1 turns on the installer check; any other value counts the app as
        // store-installed.
        if (UnityCallNovOnline.check_install == 1) {
            try {
                // getInstallerPackageName returns null when no installer is recorded, and that
                // case falls into the not-store branch.
                String market = AdManager.getActivity().getPackageManager().getInstallerPackageName(AdManager.getActivity().getPackageName());
                if (market == null || !market.equals("com.android.vending")) {
                    DebugLog.logNotice("not google play");
                    fromGooglePlay = false;
                } else {
                    DebugLog.logNotice("google play");
                    fromGooglePlay = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fromGooglePlay = true;
        }
        // With debug logging on, only the installed-app check decides canInitialize.
        if(DebugLog.enabled){
            fromGooglePlay = true;

        }
        // Example: one of the apps installed and check_install set to 0 gives true && true, so
        // canInitialize is true.
        canInitialize = facebookInstalled && fromGooglePlay;

    }

    /**
     * True for two seconds after a showAd call; calls made during that window do nothing at all.
     */
    private boolean adCooldown = false;

    @Override
    public void showAd(int pos) {
        super.showAd(pos);
        // A second call within two seconds of the first returns here without reporting any event.
        if(!adCooldown){
            adCooldown = true;
            // The sleeping thread clears the flag after 2000 ms, which spaces accepted show
            // requests at least two seconds apart.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        adCooldown = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();

            // The request is reported before readiness is checked, so it counts even when no ad
            // ends up shown.
            reportEvent(1, AdFormat.AdType.AD, "facebook");
            DebugLog.logError(canShowAd+"");
            try {
                // canShowAd is false while an interstitial is on screen, which stops a second show
                // until the dismiss callback runs.
                if (canShowAd && interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }catch (Exception e){
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Built eagerly, so the constructor's install and installer checks run exactly once per
     * process.
     */
    private static FacebookAds instance = new FacebookAds();

    public static FacebookAds getInstance() {
        return instance;
    }

    /**
     * Same two-second gate as adCooldown, but for rewarded video.
     */
    private boolean videoCooldown= false;
    @Override
    public void showVideo(int pos) {
        super.showVideo(pos);
        // During the cooldown the else branch reports the video as closed right away, so the
        // caller is not left waiting for a close callback.
        if(!videoCooldown) {
            videoCooldown = true;

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        videoCooldown = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();

            reportEvent(1, AdFormat.AdType.Video, "facebook");
            if (videoAd != null && videoAd.isAdLoaded()) {
                try {
                    videoAd.show();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }else{
            AdManager.onAdClosed(ChannelType.facebook, AdFormat.AdType.Video);
        }
    }

    /**
     * Reports true only when the format has a configured ID and hasTooManyFails is false.
     * Interstitial and video also need a loaded, still-valid SDK ad, and interstitial also needs
     * canShowAd. Banner readiness does not look at the view or its load state.
     */
    @Override
    public boolean isReady(AdFormat.AdType adType) {
        boolean isReady = false;
        switch (adType) {
            case AD:
                if(canShowAd && !"".equals(interstitialId) && !hasTooManyFails(adType)
                        && interstitialAd != null && interstitialAd.isAdLoaded()){
                    // A loaded ad that the SDK reports as invalidated is not offered; a reload is
                    // posted and this call returns false, so a later check can succeed.
                    if(interstitialAd.isAdInvalidated()){
                        getMessageHandler().sendEmptyMessage(MSG_LOAD_INTERSTITIAL);
                    }else{
                        isReady = true;
                    }
                }
                break;
            case Banner:
                if("".equals(bannerId) || hasTooManyFails(adType)){
                }else{
                    isReady = true;
                }
                break;
            case Video:
                if(!"".equals(videoId)  && !hasTooManyFails(adType)
                        && videoAd != null && videoAd.isAdLoaded()){
                    if(videoAd.isAdInvalidated()){
                        getMessageHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                    }else{
                        isReady = true;
                    }
                }
                break;
            default:
                break;
        }

        return isReady;
    }

    /**
     * Starts true, turns false in onInterstitialDisplayed and true again in
     * onInterstitialDismissed.
     */
    private boolean canShowAd = true;

    @Override
    public void initAd() {
        super.initAd();
        // When the interstitial is disabled in config, a thread started from the UI thread waits
        // 20 seconds and then reports an AD load success anyway.
        if (!ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.AD)) {
            DebugLog.logNotice("FacebookAd根据配置，无需初始化");
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20000);
                                onLoadSuccess(AdFormat.AdType.AD, "facebook");
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    }.start();
                }
            });
        }else if ("".equals(interstitialId)) {
            if (facebookInstalled && fromGooglePlay) {
                interstitialId = ConfigReader.getString("fbPlacementId", "");
                DebugLog.logNotice("Facebook 开始初始化:" + interstitialId);
                if ("".equals(interstitialId)) {
                    DebugLog.logNotice("[InitAd]Facebook 插屏没有配置cha.chg");
                    onInitResult(AdFormat.AdType.AD, false);
                } else {
                    interstitialAd = new InterstitialAd(AdManager.getActivity(), interstitialId);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Blocks showAd and isReady for the interstitial until it is
                            // dismissed.
                            canShowAd = false;
                            DebugLog.logNotice("onInterstitialDisplayed:" + ad.getPlacementId());
                            onPlaybackStart(AdFormat.AdType.AD);
                            reportShown(AdFormat.AdType.AD, "facebook");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            DebugLog.logNotice("onInterstitialDismissed:" + ad.getPlacementId());
                            canShowAd = true;
                            onPlaybackComplete(AdFormat.AdType.AD);
                            onAdClose(AdFormat.AdType.AD);
                            // Posts an immediate reload so another interstitial is ready for the
                            // next show.
                            getMessageHandler().sendEmptyMessage(MSG_LOAD_INTERSTITIAL);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            DebugLog.logNotice("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                            // A no-fill error is passed to the base as a load timeout; any other
                            // code is passed to handleFailure along with the code as text.
                            if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                                fireLoadTimeout(AdFormat.AdType.AD);
                            } else {
                                handleFailure(AdFormat.AdType.AD, adError.getErrorCode() + "");
                            }
                            onAdError(AdFormat.AdType.AD, "facebook",adError.getErrorCode());
                            // For the four listed codes, a reload is retried after 60 s while
                            // failCount is below 3, and video and banner are also initialized when
                            // failCount is exactly 2. Any other code initializes video and banner
                            // at once with no retry. failCount is read here after the base calls
                            // above have run.
                            if(adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001 ||  adError.getErrorCode() == 2000|| adError.getErrorCode() == 2001){
                                AdState state =  getState(AdFormat.AdType.AD);
                                if(state.failCount < 3) {
                                    getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL, 60000);
                                }
                                if(state.failCount == 2){
                                    ChannelController.initVideoAndBanner();
                                }
                            }else{
                                ChannelController.initVideoAndBanner();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            DebugLog.logNotice("onAdLoaded:" + ad.getPlacementId());
                            FacebookAds.this.onLoadSuccess(AdFormat.AdType.AD, "facebook");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            DebugLog.logNotice("onAdClicked:" + ad.getPlacementId());
                            FacebookAds.this.onClick(AdFormat.AdType.AD, "facebook");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            DebugLog.logNotice("onLoggingImpression:" + ad.getPlacementId());
                        }
                    });
                    interstitialAd.loadAd();
                }
            } else {
                DebugLog.logNotice("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
                onInitResult(AdFormat.AdType.AD, false);
            }

        }
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.facebook;
    }

    /**
     * Banner is reported as supported whatever the install state; interstitial and video need both
     * the installed-app flag and the installer flag; any other format is unsupported.
     */
    @Override
    public boolean isSupported(AdFormat.AdType adFormat){
        boolean supported = true;
        switch (adFormat) {
            case AD:
                if (facebookInstalled && fromGooglePlay) {
                }else{
                    supported = false;
                }
                break;
            case Banner:
                break;
            case Video:
                if (facebookInstalled && fromGooglePlay) {
                }else{
                    supported = false;
                }
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }


    /**
     * Two-second gate for showBanner, cleared by its own sleeping thread.
     */
    private boolean bannerCooldown = false;
    @Override
    public void showBanner(int pos) {
        super.showBanner(pos);
        if(!bannerCooldown) {
            bannerCooldown = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        bannerCooldown = false;
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }.start();

            reportEvent(1, AdFormat.AdType.Banner, "facebook");
            // initBanner only posts MSG_CREATE_BANNER, so the view does not exist yet when this
            // call returns.
            if (bannerView == null) {
                initBanner();
            }

            // The create message goes out with no delay and this load with a 10 ms delay on the
            // same main looper, so createBanner runs before loadBanner.
            getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER,10);
        }
    }

    /**
     * Works like interstitialId: empty means rewarded video has not been set up.
     */
    private String videoId = "";


    @Override
    public void initVideo() {
        super.initVideo();
        // Unlike initAd, a disabled video reports the init as failed right away instead of a
        // delayed success.
        if (!ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.Video)) {
            DebugLog.logNotice("FacebookVideo根据配置，无需初始化");
            onInitResult(AdFormat.AdType.Video,false);
        }else if ("".equals(videoId)) {
            if (facebookInstalled && fromGooglePlay) {
                videoId = ConfigReader.getString("fbVideoId", "");
                DebugLog.logNotice("Facebook 开始初始化:" + videoId);
                if ("".equals(videoId)) {
                    DebugLog.logNotice("[InitVideo]Facebook 插屏没有配置cha.chg");
                    onInitResult(AdFormat.AdType.Video, false);
                } else {
                    videoAd = new RewardedVideoAd(AdManager.getActivity(), videoId);
                    videoAd.setAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            DebugLog.logNotice("onError:" + adError.getErrorMessage());
                            if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                                fireLoadTimeout(AdFormat.AdType.Video);
                            } else {
                                handleFailure(AdFormat.AdType.Video, adError.getErrorCode() + "");
                            }
                            onAdError(AdFormat.AdType.Video, "facebook",adError.getErrorCode());
                            // Uses the same four codes and the same failCount limit of 3 for a
                            // retry after 60 s, but never triggers initVideoAndBanner.
                            if(adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001 ||  adError.getErrorCode() == 2000|| adError.getErrorCode() == 2001){
                                AdState state =  getState(AdFormat.AdType.Video);
                                if(state.failCount < 3) {
                                    getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO, 60000);
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            DebugLog.logNotice("onAdLoaded:" + ad.getPlacementId());

                            FacebookAds.this.onLoadSuccess(AdFormat.AdType.Video, "facebook");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            DebugLog.logNotice("onAdClicked:" + ad.getPlacementId());

                            FacebookAds.this.onClick(AdFormat.AdType.Video, "facebook");
                        }

                        // For rewarded video the impression callback is what marks playback start
                        // and counts the ad as shown.
                        @Override
                        public void onLoggingImpression(Ad ad) {
                            DebugLog.logNotice("onInterstitialDisplayed:" + ad.getPlacementId());
                            onPlaybackStart(AdFormat.AdType.Video);
                            reportShown(AdFormat.AdType.Video, "facebook");
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            // Called after the video has been completed. You can reward the user


                            // here.
                            reportCustomEvent(AdFormat.AdType.Video, "facebook");
                            onPlaybackComplete(AdFormat.AdType.Video);
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            // Notifies the base that the video closed, then posts an immediate
                            // reload so the next video can load.
                            onAdClose(AdFormat.AdType.Video);
                            getMessageHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
                        }
                    });
                    videoAd.loadAd();

                }
            }else{
                DebugLog.logNotice("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
                onInitResult(AdFormat.AdType.Video, false);
            }
        }
    }
    /**
     * Empty until initBanner reads the facebookBanner key; the install flags are not checked here,
     * in line with isSupported.
     */
    private String bannerId = "";


    /**
     * The first call reads the banner ID and posts a create. Later calls post a create only when
     * the view is null and no create is already queued.
     */
    @Override
    public void initBanner() {
        super.initBanner();
        if (!ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.Banner)) {
            DebugLog.logNotice("FacebookBanner根据配置，无需初始化");
            onInitResult(AdFormat.AdType.Banner,false);
        }else if ("".equals(bannerId)) {
            bannerId = ConfigReader.getString("facebookBanner", "");
            DebugLog.logNotice("Facebook 横幅开始初始化 :" + bannerId);
            if ("".equals(bannerId)) {
                DebugLog.logNotice("[InitBanner]Facebook 插屏没有配置cha.chg");
                onInitResult(AdFormat.AdType.Banner, false);
            }else{
                getMessageHandler().sendEmptyMessage(MSG_CREATE_BANNER);
            }

        }else if (bannerView == null && !getMessageHandler().hasMessages(MSG_CREATE_BANNER)) {
            getMessageHandler().sendEmptyMessage(MSG_CREATE_BANNER);
        }
    }

    /**
     * Runs on the main looper through the handler, since it adds a view. It only builds and places
     * the banner; loading is done by MSG_LOAD_BANNER.
     */
    private void createBanner(){
        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        // The 320×50 size is in dp and is turned into pixels; with density 2.0 the layout is
        // 640×100 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density));
        // bannerPos defaults to "9"; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        layoutParams.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "9")));

        bannerView = new AdView(AdManager.getActivity(), bannerId, AdSize.BANNER_HEIGHT_50);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // Unlike the other formats, banner errors pass the error message rather than the
                // code to handleFailure, and no-fill gets no special branch.
                handleFailure(AdFormat.AdType.Banner,adError.getErrorMessage());
                onAdError(AdFormat.AdType.Banner, "facebook",adError.getErrorCode());
                if(adError.getErrorCode() == 1000 || adError.getErrorCode() == 1001 ||  adError.getErrorCode() == 2000|| adError.getErrorCode() == 2001){
                    AdState state =  getState(AdFormat.AdType.Banner);
                    if(state.failCount < 3) {
                        getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 60000);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
                // A banner is visible once it loads, so load success, shown and playback complete
                // are all reported at the same moment.
                FacebookAds.this.onLoadSuccess(AdFormat.AdType.Banner, "facebook");
                reportShown(AdFormat.AdType.Banner,"facebook");
                onPlaybackComplete(AdFormat.AdType.Banner);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookAds.this.onClick(AdFormat.AdType.Banner, "facebook");
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
            }
        });
        ensureOverlay().addView(bannerView, layoutParams);
    }


    @Override
    public void resetBanner() {
        super.resetBanner();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }


    /**
     * Each code selects one branch in the handler below; delayed sends of these codes serve as the
     * retry timers.
     */
    private static final int MSG_LOAD_INTERSTITIAL = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_CREATE_BANNER = 3;
    private static final int MSG_LOAD_VIDEO = 4;
    private static final int MSG_INITAD = 5;
    private Handler messageHandler = null;

    /**
     * Creates the handler on first use and binds it to the main looper, so loads and view creation
     * run on the UI thread whatever thread sends the message. dispatchMessage is overridden, and
     * it still calls super so normal handling runs.
     */
    private Handler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message message) {
                    switch (message.what) {
                        case MSG_LOAD_INTERSTITIAL:
                            // Config is checked again when the message is handled, so a delayed
                            // retry is dropped if the format was disabled in the meantime.
                            if (ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.AD)) {
                                loadInterstitial();
                            }
                            break;
                        case MSG_LOAD_VIDEO:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.Video)) {
                                loadVideo();
                            }
                            break;
                        case MSG_LOAD_BANNER:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.Banner)) {
                                loadBanner();
                            }
                            break;
                        case MSG_CREATE_BANNER:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.facebook, AdFormat.AdType.Banner)) {
                                createBanner();
                            }
                            break;
                        case MSG_INITAD:
                            initAd();
                            break;
                    }
                    super.dispatchMessage(message);
                }
            };
        }
        return messageHandler;
    }

    /**
     * Loads only when the channel queue for AD is empty; otherwise it checks again every 10 s. If
     * reading the queue throws, it logs the error and loads directly instead.
     */
    private void loadInterstitial(){
        try {
            if(ChannelController.channelQueues.get(AdFormat.AdType.AD).size() == 0) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
            }else{
               getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL,10000);
            }
        }catch (Exception e){
            DebugLog.logException(e);
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }

    }

    /**
     * Same queue-gated reload as loadInterstitial, applied to rewarded video with the Video queue.
     */
    private void loadVideo(){
        try{
            if(ChannelController.channelQueues.get(AdFormat.AdType.Video).size() == 0){
                if (videoAd != null) {
                    videoAd.loadAd();
                }
            }else{
                getMessageHandler().sendEmptyMessageDelayed(MSG_LOAD_VIDEO,10000);
            }
        }catch (Exception e){
            e.printStackTrace();
            if (videoAd != null) {
                videoAd.loadAd();
            }
        }
    }

    /**
     * Needs createBanner to have set bannerView first; any exception thrown by the load is logged
     * and the banner stays unloaded.
     */
    private void loadBanner(){
        try{
            bannerView.loadAd();
        }catch (Exception e){
            DebugLog.logException(e);
        }
    }
}
