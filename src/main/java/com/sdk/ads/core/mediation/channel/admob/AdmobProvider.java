/*
 * Wraps the Google Mobile Ads SDK as one ad channel that serves three ad types: interstitial
 * ("AD"), rewarded video and banner. The initAd, initVideo and initBanner methods each read their
 * unit id from ConfigReader once, attach SDK listeners and start a first load. The listeners turn
 * SDK events into calls on the AdController base (success, shown, close, error), and schedule
 * reloads and retries. Every reload goes through one main-looper Handler keyed by message codes 1
 * to 5, so loads and banner view changes run on the UI thread. The show methods only display what
 * the SDK reports as already loaded.
 */
package com.sdk.ads.core.mediation.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.sdk.core.util.ads.config.ConfigReader;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.ConfigManager;
import com.ui.overlay.LoadingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobProvider extends AdController {


    /**
     * Shared by all three init methods: whichever runs first reads the app id and initializes
     * MobileAds, and the others reuse it. While it stays empty, each init call reads the config
     * and initializes again.
     */
    private String admobAppId = "";
    private String videoUnitId = "";
    private String interstitialUnitId = "";
    private String bannerUnitId = "";
    /**
     * Static, unlike the other ad objects, so it is shared at class level. The singleton means
     * there is one instance in practice anyway.
     */
    private static PublisherInterstitialAd interstitial;
    private RewardedVideoAd rewardedVideoAd;
    private static AdmobProvider instance = null;
    private PublisherAdView bannerView = null;
    /**
     * Created lazily by getHandler and bound to the main looper, so every scheduled load and
     * banner view change runs on the UI thread.
     */
    private Handler handler = null;

    private AdmobProvider() {
    }

    /**
     * Creates the single provider on the first call and returns the same object afterwards. The
     * private constructor leaves this as the only way to get an instance.
     */
    public static AdmobProvider getInstance() {
        if (instance == null) {
            instance = new AdmobProvider();
        }
        return instance;
    }

    /**
     * Runs from handler message 4. It builds the banner view, wires its listener and puts it into
     * the on-screen popup before any load; loadBanner (message 3) then fills it.
     */
    private void addBannerView() {
        bannerView = new PublisherAdView(AdManager.getActivity());
        bannerView.setAdSizes(AdSize.BANNER);
        bannerView.setAdUnitId(bannerUnitId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClick(AdType.Banner, "admob");
            }

            @Override
            public void onAdClosed() {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdClosed");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdFailedToLoad : " + errorCode);

                // The failure is recorded before the retry check below, so the failCount read
                // there already reflects the failure that was just recorded through the base
                // class.
                handleFailure(AdType.Banner, errorCode + "");

                onAdError(AdType.Banner, "admob", errorCode);

                // Only error codes 0, 2 and 3 are retried, and only while failCount is below 3.
                // Message 3 fires after 30 s. Example: with failCount 1 and code 2 a retry is
                // queued; at failCount 3, or with code 1, nothing is queued.
                if ((errorCode == 2 || errorCode == 0 || errorCode == 3) && getState(AdType.Banner).failCount < 3) {
                    getHandler().sendEmptyMessageDelayed(3, 30 * 1000);
                }

            }

            @Override
            public void onAdLeftApplication() {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdLeftApplication");

            }

            @Override
            public void onAdLoaded() {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdLoaded");
                // The view is already in the popup when it loads, so one load event counts as load
                // success, shown and playback complete together.
                onLoadSuccess(AdType.Banner, "admob");
                reportShown(AdType.Banner, "admob");
                onPlaybackComplete(AdType.Banner);
            }

            @Override
            public void onAdOpened() {
                DebugLog.logNotice(getPlatform().GetName() + " Banner onAdOpened");
            }
        });

        float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
        int width = Integer.parseInt(ConfigReader.getString("bannerWidth", "320"));
        int height = width * 50 / 320;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * density), (int) (height * density));
        // The banner position comes from config key "bannerPos" (default "8") and is mapped by
        // toGravity. Only the resulting gravity is passed to the popup below.
        layoutParams.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "8")));
        AttentionIcon.getInstance(AdManager.getActivity()).showPopupWithGravity(bannerView, 0,0,0,0, layoutParams.gravity);
    }


    /**
     * 加载插屏
     */
    private void loadInterstitial() {
        try {
            // The interstitial is only requested when this channel's queue for AD is empty.
            // Otherwise the request is deferred by rescheduling message 1 in 10 s, and this
            // repeats until the queue drains.
            if (ChannelController.channelQueues.get(AdType.AD).size() == 0) {
                if (interstitial != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(1, 1000 * 10);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            if (interstitial != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
    }


    /**
     * 加载视频
     */
    private void loadVideo() {
        try {
            // Same gating as loadInterstitial, keyed on the Video queue and message 2.
            if (ChannelController.channelQueues.get(AdType.Video).size() == 0) {
                if (rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(videoUnitId, adRequest);
                }
            } else {
                getHandler().sendEmptyMessageDelayed(2, 1000 * 10);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            if (rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoUnitId, adRequest);
            }
        }
    }

    /**
     * 加载BANNER
     */
    private void loadBanner() {

        // No queue gate here. If the banner view has not been built yet, the request is simply
        // dropped.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if (bannerView != null) {
            bannerView.loadAd(adRequest);
        }
    }

    /**
     * Lazily creates the main-looper handler. Message codes are 1 interstitial reload, 2 video
     * reload, 3 banner load, 4 build banner view and 5 initAd. Codes 1, 2, 3 and 5 check the
     * channel config first, so turning a type off stops its pending reloads.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {


                    switch (msg.what) {
                        case 1:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.AD)) {
                                loadInterstitial();
                            }
                            break;
                        case 2:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.Video)) {
                                loadVideo();
                            }
                            break;
                        case 3:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.Banner)) {
                                loadBanner();
                            }
                            break;
                        case 4:
                            addBannerView();
                            break;
                        case 5:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.AD)) {
                                initAd();
                            }
                            break;

                        default:
                            break;
                    }
                    // The switch runs inside dispatchMessage instead of handleMessage. Calling
                    // super afterwards keeps the normal Handler dispatch for any message callback.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    @Override
    public void showAd(int position) {
        super.showAd(position);
        // The request event is reported even when nothing is shown. The ad is displayed only if
        // the SDK already holds a loaded interstitial, and no load is started from here.
        reportEvent(1, AdType.AD, "admob");
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        // When video is disabled in the config, init is reported as failed for Video, and no SDK
        // object or unit id is set up.
        if (!ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.Video)) {
            DebugLog.logNotice("AdmobVideo根据配置，无需初始化");
            onInitResult(AdType.Video, false);
        } else {
            if ("".equals(admobAppId)) {
                admobAppId = ConfigReader.getString("admobId", "");

                MobileAds.initialize(AdManager.getActivity(), admobAppId);
            }

            if ("".equals(admobAppId)) {
                DebugLog.logNotice("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.Video, false);
            } else {

                // Setup runs only while videoUnitId is empty. Once it is set, later calls skip
                // listener registration and the initial load, which prevents a second listener. If
                // the config key is empty, the id stays empty and the next call tries again.
                if ("".equals(videoUnitId)) {
                    videoUnitId = ConfigReader.getString("admobVideo", "");

                    if ("".equals(videoUnitId)) {
                        DebugLog.logNotice("[InitAd]AdMob 视频没有配置cha.chg");
                        onInitResult(AdType.Video, false);
                    } else {
                        DebugLog.logNotice("AdMob 视频开始初始化 :" + videoUnitId);
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdManager.getActivity());
                        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                DebugLog.logNotice("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                                // Playback completion and the custom event are tied to the reward
                                // callback, not to onRewardedVideoCompleted. A video closed before
                                // the reward therefore never reports completion.
                                onPlaybackComplete(AdType.Video);
                                reportCustomEvent(AdType.Video, "admob");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoAdClosed");

                                onAdClose(AdType.Video);

                                // Starts the next load right after close, through message 2. It is
                                // still subject to the Video config check and the queue gate in
                                // loadVideo.
                                getHandler().sendEmptyMessage(2);
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                                // Code 3 is reported as a load timeout, and every other code as a
                                // failure, before the shared error report.
                                if (errorCode == 3) {
                                    fireLoadTimeout(AdType.Video);
                                } else {
                                    handleFailure(AdType.Video, errorCode + "");
                                }
                                onAdError(AdType.Video, "admob", errorCode);

                                // Same retry rule as the banner, but with a 60 s delay. Codes 0, 2
                                // and 3 are retried while failCount is below 3.
                                if ((errorCode == 2 || errorCode == 0 || errorCode == 3) && getState(AdType.Video).failCount < 3) {
                                    getHandler().sendEmptyMessageDelayed(2, 60 * 1000);
                                }
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoAdLeftApplication");


                            }

                            @Override
                            public void onRewardedVideoAdLoaded() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoAdLoaded");
                                onLoadSuccess(AdType.Video, "admob");

                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoAdOpened");

                                // Opening the video marks playback start and reports it as shown.
                                // Completion comes only through onRewarded.
                                onPlaybackStart(AdType.Video);

                                reportShown(AdType.Video, "admob");

                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoCompleted");

                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                DebugLog.logNotice("AdMobVideo onRewardedVideoStarted");

                            }
                        });
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedVideoAd.loadAd(videoUnitId, adRequest);
                    }
                }
            }
        }
    }

    @Override
    public void showVideo(int position) {
        super.showVideo(position);
        reportEvent(1, AdType.Video, "admob");
        // Like showAd: the request is always reported, and the video is shown only if the SDK says
        // it is loaded.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public boolean isReady(AdType pType) {
        boolean ret = false;
        switch (pType) {
            case AD:
                ret = !("".equals(interstitialUnitId)) && !hasTooManyFails(pType) && interstitial != null && interstitial.isLoaded();
                break;
            case Video:
                ret = !("".equals(videoUnitId)) && !hasTooManyFails(pType) && rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                break;
            case Banner:
                ret = !("".equals(bannerUnitId)) && !hasTooManyFails(pType);
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void initAd() {
        super.initAd();
        // When interstitials are disabled in the config, the AD type is reported through
        // onLoadSuccess, and no SDK objects are created.
        if (!ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.AD)) {
            DebugLog.logNotice("AdmobAD根据配置，无需初始化");
            this.onLoadSuccess(AdType.AD, "admob");
        } else {
            if ("".equals(admobAppId)) {
                admobAppId = ConfigReader.getString("admobId", "");

                MobileAds.initialize(AdManager.getActivity(), admobAppId);
            }

            if ("".equals(admobAppId)) {
                DebugLog.logNotice("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.AD, false);

            } else {
                // Setup runs once, while interstitialUnitId is empty. The unit id is logged before
                // the empty check, so an empty id is logged too.
                if ("".equals(interstitialUnitId)) {
                    interstitialUnitId = ConfigReader.getString("admobAd", "");
                    DebugLog.logNotice("AdMob 插屏开始初始化 :" + interstitialUnitId);
                    if ("".equals(interstitialUnitId)) {
                        DebugLog.logNotice("[InitAd]AdMob 插屏没有配置cha.chg");
                        onInitResult(AdType.AD, false);
                    } else {
                        interstitial = new PublisherInterstitialAd(AdManager.getActivity());
                        interstitial.setAdUnitId(interstitialUnitId);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClicked() {
                                onClick(AdType.AD, "admob");
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                DebugLog.logNotice(getPlatform().GetName() + " : onAdClosed");
                                // The reload is queued before the base class is told about
                                // completion and close. It is posted, so it runs after this
                                // callback returns.
                                getHandler().sendEmptyMessage(1);

                                onPlaybackComplete(AdType.AD);

                                onAdClose(AdType.AD);

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                DebugLog.logNotice(getPlatform().GetName() + " : onAdFailedToLoad : " + errorCode);
                                handleFailure(AdType.AD, errorCode + "");
                                // Code 1 sends an error detail that joins the app id and the unit
                                // id with a comma. All other codes use the plain error report.
                                if (errorCode == 1) {
                                    onAdErrorDetail(AdType.AD, "admob", errorCode, admobAppId + "," + interstitialUnitId);
                                } else {
                                    onAdError(AdType.AD, "admob", errorCode);
                                }
                                // For codes 0, 2 and 3 a reload through message 1 is queued after
                                // 60 s while failCount is below 3. When failCount is exactly 2,
                                // ChannelController.initVideoAndBanner also starts the other
                                // types. Any other code starts them at once. Example: failCount 2
                                // with code 0 queues a retry and starts video and banner together.
                                if (errorCode == 2 || errorCode == 0 || errorCode == 3) {

                                    AdController.AdState adState = getState(AdType.AD);
                                    if (adState.failCount < 3) {
                                        getHandler().sendEmptyMessageDelayed(1, 60 * 1000);
                                    }
                                    if (adState.failCount == 2) {
                                        ChannelController.initVideoAndBanner();
                                    }
                                } else {
                                    ChannelController.initVideoAndBanner();
                                }
                            }

                            @Override
                            public void onAdLeftApplication() {
                                DebugLog.logNotice(getPlatform().GetName() + " : onAdLeftApplication");
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdLoaded() {
                                DebugLog.logNotice(getPlatform().GetName() + " : onAdLoaded");
                                super.onAdLoaded();
                                onLoadSuccess(AdType.AD, "admob");


                            }

                            @Override
                            public void onAdOpened() {
                                DebugLog.logNotice(getPlatform().GetName() + " : onAdOpened");
                                super.onAdOpened();
                                onPlaybackStart(AdType.AD);
                                reportShown(AdType.AD, "admob");

                            }
                        });

                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                        interstitial.loadAd(adRequest);


                    }
                }
            }
        }
    }

    @Override
    public void showBanner(int position) {
        super.showBanner(position);
        reportEvent(1, AdType.Banner, "admob");
        // With no banner view yet, initBanner queues message 4 to build it. Otherwise the existing
        // view is placed back into the popup at the configured gravity.
        if (bannerView == null) {
            initBanner();
        } else {
            float density = AdManager.getActivity().getResources().getDisplayMetrics().density;
            int width = Integer.parseInt(ConfigReader.getString("bannerWidth", "320"));
            int height = width * 50 / 320;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * density), (int) (height * density));
            layoutParams.gravity = toGravity(Integer.parseInt(ConfigReader.getString("bannerPos", "8")));
            // A visible loading dialog is dismissed before the banner popup is shown again.
            if (LoadingDialog.getInstance().dialog!=null && LoadingDialog.getInstance().dialog.isShowing()) {
                LoadingDialog.getInstance().dialog.dismiss();
            }
            AttentionIcon.getInstance(AdManager.getActivity()).showPopupWithGravity(bannerView, 0, 0,0,0, layoutParams.gravity);
        }
        // The load is posted 10 ms later. A message 4 that initBanner sent without delay therefore
        // runs first, and the view exists when loadBanner runs.
        getHandler().sendEmptyMessageDelayed(3, 10);
    }

    @Override
    public void initBanner() {
        super.initBanner();
        // When banners are disabled in the config, init is reported as failed for Banner.
        if (!ConfigManager.getInstance().isEnabled(ChannelType.admob, AdType.Banner)) {
            DebugLog.logNotice("FacebookVideo根据配置，无需初始化");
            onInitResult(AdType.Banner, false);
        } else {
            if ("".equals(admobAppId)) {
                admobAppId = ConfigReader.getString("admobId", "");

                MobileAds.initialize(AdManager.getActivity(), admobAppId);
            }
            if ("".equals(admobAppId)) {
                DebugLog.logNotice("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdType.Banner, false);
            } else {
                // On the first call with an empty bannerUnitId, the id is read and message 4 is
                // queued. Later calls queue message 4 only if the view is gone and no build is
                // already pending. This prevents two views, for example after resetBanner.
                if ("".equals(bannerUnitId)) {
                    bannerUnitId = ConfigReader.getString("admobBanner", "");
                    DebugLog.logNotice("AdMob Banner开始初始化 :" + bannerUnitId);
                    if ("".equals(bannerUnitId)) {
                        DebugLog.logNotice("[InitAd]AdMob 插屏没有配置cha.chg");
                        onInitResult(AdType.Banner, false);
                    } else {
                        getHandler().sendEmptyMessage(4);
                    }
                } else if (bannerView == null && !getHandler().hasMessages(4)) {
                    getHandler().sendEmptyMessage(4);
                }
            }
        }
    }

    @Override
    public void resetBanner() {
        // Destroys the SDK view and clears the field, so the next showBanner goes through
        // initBanner and builds a fresh view.
        super.resetBanner();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.admob;
    }

    /**
     * Reports AD, Video and Banner as supported and every other type as unsupported.
     */
    @Override
    public boolean isSupported(AdType pType) {
        boolean ret = false;
        switch (pType) {
            case AD:
            case Video:
            case Banner:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

}
