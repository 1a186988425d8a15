/*
 * Connects the Mintegral SDK to the shared ad controller as one singleton. It serves a full-screen
 * slot (AdType.AD) from two sources, a static interstitial and an interstitial video, plus a
 * rewarded video slot (AdType.Video). initAd and initVideo read unit ids from ConfigReader, start
 * the SDK, build the SDK handlers with listeners and begin the first load. The listeners keep the
 * ready flags in step with load, show and close events and forward those events to the
 * AdController callbacks. After a close, a message goes to a main-looper Handler, which reloads
 * that source once the channel queue for its ad type is empty and otherwise polls every 10
 * seconds.
 */
package com.c.a.a.a.a.mintegral;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.sdk.core.util.ads.config.ConfigReader;
import com.ui.overlay.ConfigManager;
import com.online.sdk.core.ads.config.AdFormat;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * All SDK handlers, ready flags and unit ids live on the one shared instance, so state set by
 * initAd and initVideo carries over to later show and isReady calls.
 */
public class MintegralAdapter extends AdController {
    private MTGInterstitialHandler interstitialHandler;
    private MTGInterstitialVideoHandler interstitialVideoHandler;
    private MTGRewardVideoHandler rewardVideoHandler;
    /**
     * Set true when the interstitial video loads and back to false when it closes or fails to
     * load; showAd reads it to choose the video over the static interstitial.
     */
    private boolean interstitialVideoReady = false;
    /**
     * Set true when the static interstitial loads, and set back to false only when it closes.
     */
    private boolean interstitialReady = false;
    /**
     * Unit and app ids start empty and are filled from ConfigReader on first use. An empty string
     * means not configured, and once a value is non-empty the config is not read again.
     */
    private String interstitialUnitId = "";
    private String appId = "";
    private String appKey = "";
    private String rewardVideoUnitId = "";
    private String interstitialVideoId = "";
    private static MintegralAdapter instance = null;
    /**
     * Created lazily by getHandler on the main looper.
     */
    private Handler handler = null;

    private MintegralAdapter() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static MintegralAdapter getInstance() {
        if (instance == null)
            instance = new MintegralAdapter();
        return instance;
    }

    // Loads only when nothing is queued for this ad type, otherwise retries in 10 seconds
    private void preloadInterstitial() {
        try {
            // If channelQueues has no AD entry, size() throws and the catch below still preloads,
            // so a missing queue does not block loading.
            if (ChannelController.channelQueues.get(AdFormat.AdType.AD).size() == 0) {
                if (interstitialHandler != null) {
                    interstitialHandler.preload();
                }
            } else {
                // Message 1 comes back through getHandler, which calls this method again if the
                // channel is still enabled for AD. The queue check therefore repeats every 10
                // seconds until the queue is empty.
                getHandler().sendEmptyMessageDelayed(1, 10000L);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            if (interstitialHandler != null) {
                interstitialHandler.preload();
            }
        }
    }

    /**
     * Same queue check as preloadInterstitial, applied to the interstitial video. It shares the AD
     * queue, and retries go through message 2.
     */
    private void preloadInterstitialVideo() {
        try {
            if (ChannelController.channelQueues.get(AdFormat.AdType.AD).size() == 0) {
                if (interstitialVideoHandler != null) {
                    interstitialVideoHandler.load();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(2, 10000L);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            if (interstitialVideoHandler != null) {
                interstitialVideoHandler.load();
            }
        }
    }

    /**
     * Reward video version of the queue check: it is keyed on the Video queue and retried through
     * message 4. Exceptions here are printed with printStackTrace rather than DebugLog.
     */
    private void preloadRewardVideo() {
        try {
            if (ChannelController.channelQueues.get(AdFormat.AdType.Video).size() == 0) {
                if (rewardVideoHandler != null) {
                    rewardVideoHandler.load();
                }
            } else {
                getHandler().sendEmptyMessageDelayed(4, 10000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardVideoHandler != null) {
                rewardVideoHandler.load();
            }
        }
    }

    /**
     * Builds the main-looper Handler once. Delayed retries and close-triggered reloads all pass
     * through it, so preloads run on the UI thread whatever thread sent the message.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Codes 1, 2 and 4 reload the static interstitial, the interstitial video and
                    // the reward video. Each of these first rechecks ConfigManager, so disabling
                    // the channel stops its 10-second retry cycle. Code 5 runs initAd without a
                    // check.
                    switch (msg.what) {
                        case 1:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.mintegral, AdFormat.AdType.AD)) {
                                preloadInterstitial();
                            }
                            break;

                        case 2:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.mintegral, AdFormat.AdType.AD)) {
                                preloadInterstitialVideo();
                            }
                            break;

                        case 4:
                            if (ConfigManager.getInstance().isEnabled(ChannelType.mintegral, AdFormat.AdType.Video)) {
                                preloadRewardVideo();
                            }
                            break;
                        case 5:
                            initAd();
                            break;
                    }

                    // Runs after the switch so the standard dispatch to any callback or
                    // handleMessage still happens.
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    @Override
    public void showAd(int position) {
        super.showAd(position);
        reportEvent(1, AdFormat.AdType.AD, "mintegral");

        // Prefers the interstitial video when its load succeeded. Otherwise the static
        // interstitial is shown whether or not interstitialReady is set, and with neither handler
        // nothing is shown.
        if (interstitialVideoHandler != null && interstitialVideoReady) {
            interstitialVideoHandler.show();
        } else if (interstitialHandler != null) {
            interstitialHandler.show();
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        // initSdk runs on every enabled call. Once a unit id has been read, later calls skip the
        // block below, so the reward handler is built and loaded only once.
        if (ConfigManager.getInstance().isEnabled(ChannelType.mintegral, AdFormat.AdType.Video)) {
            initSdk();
            if ("".equals(rewardVideoUnitId)) {
                if ("".equals(rewardVideoUnitId))
                    rewardVideoUnitId = ConfigReader.getString("mintegralVideoId", "");
                if ("".equals(rewardVideoUnitId)) {
                    DebugLog.logNotice("[InitAd]Mintegral 视频没有配置" +
                            "cha.chg");
                    onInitResult(AdFormat.AdType.Video, false);
                } else {
                    DebugLog.logNotice("Mintegral 视频开始初始化 :" + rewardVideoUnitId);
                    try {
                        // The handler is bound to the activity that AdManager returns at this
                        // moment.
                        rewardVideoHandler = new MTGRewardVideoHandler(AdManager.getActivity(), rewardVideoUnitId);
                        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                            @Override
                            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                                DebugLog.logNotice("onAdClose rewardinfo :" + "RewardName:" + rewardName + "RewardAmout:" + rewardAmount + " isCompleteView：" + isCompleteView);
                                // A full view counts as completion and also triggers
                                // reportCustomEvent, while closing early is reported as a skip.
                                // Either way the close callback follows, and message 4 queues the
                                // next load.
                                if (isCompleteView) {
                                    onPlaybackComplete(AdFormat.AdType.Video);
                                    reportCustomEvent(AdFormat.AdType.Video, "mintegral");
                                } else {
                                    onVideoSkipped();
                                }
                                MintegralAdapter.this.onAdClose(AdFormat.AdType.Video);
                                getHandler().sendEmptyMessage(4);
                            }

                            @Override
                            public void onAdShow() {
                                DebugLog.logNotice("onAdShow");
                                onPlaybackStart(AdFormat.AdType.Video);
                                reportShown(AdFormat.AdType.Video, "mintegral");
                            }

                            @Override
                            public void onShowFail(String errorMsg) {
                                DebugLog.logNotice("onShowFail=" + errorMsg);
                            }

                            @Override
                            public void onVideoAdClicked(String unitId) {
                                DebugLog.logNotice("onVideoAdClicked");
                                onClick(AdFormat.AdType.Video, "mintegral");
                            }

                            @Override
                            public void onVideoLoadFail(String errorMsg) {
                                DebugLog.logNotice("onVideoLoadFail errorMsg:" + errorMsg);
                                // Load failures go to both handleFailure and the error-text
                                // report; isReady stops reporting the slot once hasTooManyFails is
                                // true.
                                handleFailure(AdFormat.AdType.Video, errorMsg);

                                onAdErrorText(AdFormat.AdType.Video, "mintegral", errorMsg);
                            }

                            @Override
                            public void onVideoLoadSuccess(String unitId) {
                                DebugLog.logNotice("onVideoLoadSuccess:" + unitId);
                                onLoadSuccess(AdFormat.AdType.Video, "mintegral");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rewardVideoHandler.load();
                }
            }
        } else {
            DebugLog.logNotice("MintegralVideo根据配置，无需初始化");
            onInitResult(AdFormat.AdType.Video, false);
        }
    }

    @Override
    public void showVideo(int position) {
        super.showVideo(position);
        reportEvent(1, AdFormat.AdType.Video, "mintegral");

        // Shows only when the SDK reports a loaded video; otherwise the method returns after the
        // show event has already been reported.
        if (rewardVideoHandler.isReady()) {
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public boolean isReady(AdFormat.AdType type) {
        switch (type) {
            case AD: {
                // AD is ready when at least one of the two unit ids is configured, failures are
                // under the limit, and either source has loaded. Example: interstitialUnitId
                // empty, interstitialVideoId set and interstitialVideoReady true gives true.
                return !("".equals(interstitialUnitId) && "".equals(interstitialVideoId)) && !hasTooManyFails(type) && (interstitialReady || interstitialVideoReady);
            }
            case Video: {
                // Video readiness comes from the SDK handler itself rather than from a flag, and
                // is false before initVideo has built the handler.
                return !("".equals(rewardVideoUnitId)) && !hasTooManyFails(type) && rewardVideoHandler != null && rewardVideoHandler.isReady();
            }
        }

        return false;
    }

    @Override
    public void initAd() {
        super.initAd();
        if (ConfigManager.getInstance().isEnabled(ChannelType.mintegral, AdFormat.AdType.AD)) {
            initSdk();
            // The interstitial video is set up before the static interstitial. Both report to
            // AdType.AD, so onLoadSuccess for AD fires once for each source that loads.
            initInterstitialVideo();
            if ("".equals(interstitialUnitId)) {
                interstitialUnitId = ConfigReader.getString("mintegralAd", "");
                if ("".equals(interstitialUnitId)) {
                    DebugLog.logNotice("[InitAd]Mintegral 插屏没有配置cha.chg");
                    onInitResult(AdFormat.AdType.AD, false);
                } else {
                    Map<String, Object> data = new HashMap<>();
                    // MTGInterstitialHandler receives its unit id through a map under the unit_id
                    // key.
                    data.put("unit_id", interstitialUnitId);
                    interstitialHandler = new MTGInterstitialHandler(AdManager.getActivity(), data);
                    interstitialHandler.setInterstitialListener(new InterstitialListener() {
                        @Override
                        public void onInterstitialAdClick() {
                            DebugLog.logNotice("onInterstitialAdClick");
                            onClick(AdFormat.AdType.AD, "mintegral");
                        }

                        @Override
                        public void onInterstitialClosed() {
                            DebugLog.logNotice("onInterstitialClosed");
                            // Clearing the flag before sending message 1 keeps the static source
                            // out of isReady until its next load succeeds.
                            interstitialReady = false;
                            getHandler().sendEmptyMessage(1);
                            onAdClose(AdFormat.AdType.AD);
                            onPlaybackComplete(AdFormat.AdType.AD);
                        }

                        @Override
                        public void onInterstitialLoadFail(String errorMsg) {
                            DebugLog.logNotice("onInterstitialLoadFail errorMsg:" + errorMsg);
                            handleFailure(AdFormat.AdType.AD, errorMsg);
                            onAdErrorText(AdFormat.AdType.AD, "mintegral", errorMsg);
                        }

                        @Override
                        public void onInterstitialLoadSuccess() {
                            DebugLog.logNotice("onInterstitialLoadSuccess");
                            interstitialReady = true;
                            onLoadSuccess(AdFormat.AdType.AD, "mintegral");
                        }

                        @Override
                        public void onInterstitialShowFail(String errorMsg) {
                            DebugLog.logNotice("onInterstitialShowFail errorMsg:" + errorMsg);
                        }

                        @Override
                        public void onInterstitialShowSuccess() {
                            DebugLog.logNotice("onInterstitialShowSuccess");
                            onPlaybackStart(AdFormat.AdType.AD);
                            reportShown(AdFormat.AdType.AD, "mintegral");
                        }
                    });
                    // The first load starts at once, without the queue check that later reloads go
                    // through.
                    interstitialHandler.preload();
                }
            }
        } else {
            DebugLog.logNotice("MintegralAD根据配置，无需初始化");
            // When AD is disabled, a background thread started from the UI thread waits 20 seconds
            // (1000 * 20 ms) and then reports AD as loaded for this channel; a disabled Video
            // instead reports onInitResult false.
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000 * 20);
                                onLoadSuccess(AdFormat.AdType.AD, "mintegral");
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
    public ChannelType getPlatform() {
        return ChannelType.mintegral;
    }

    @Override
    public boolean shouldLoad(AdFormat.AdType type) {
        // Returns false for every ad type.
        return false;
    }

    /**
     * appId and appKey are read from config until they are non-empty. The SDK init call itself
     * runs on every initSdk call, and both initAd and initVideo make that call.
     */
    public void initSdk() {

        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        if ("".equals(appId)) {
            appId = ConfigReader.getString("mintegralAppId", "");
        }
        if ("".equals(appKey)) {
            appKey = ConfigReader.getString("mintegralAppKey", "");
        }

        // The SDK builds its configuration map from the two ids and is initialised against the
        // Application of the current activity.
        Map<String, String> configs = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
        mIntegralSDK.init(configs, AdManager.getActivity().getApplication());
    }

    public void initInterstitialVideo() {
        DebugLog.logNotice("mintegral插屏视频初始化");
        // As with the other ids, a configured interstitialVideoId is read once; a later call finds
        // it set and only logs.
        if ("".equals(interstitialVideoId)) {
            interstitialVideoId = ConfigReader.getString("mintegralAdVideoId", "");
            if ("".equals(interstitialVideoId)) {
                DebugLog.logNotice("[InitAd]Mintegral 插屏视频没有配置" +
                        "cha.chg");
                onInitResult(AdFormat.AdType.AD, false);
            } else {
                interstitialVideoHandler = new MTGInterstitialVideoHandler(AdManager.getActivity(), interstitialVideoId);
                // This handler's listener setter is named setRewardVideoListener, but every event
                // here is mapped to AdType.AD, not Video.
                interstitialVideoHandler.setRewardVideoListener(new InterstitialVideoListenr() {
                    @Override
                    public void onAdClose(boolean isCompleteView) {
                        // Cleared before message 2, so showAd falls back to the static
                        // interstitial until the video reloads.
                        interstitialVideoReady = false;
                        DebugLog.logNotice("onAdonAdClose:");
                        getHandler().sendEmptyMessage(2);
                        MintegralAdapter.this.onAdClose(AdFormat.AdType.AD);
                        onPlaybackComplete(AdFormat.AdType.AD);
                    }

                    @Override
                    public void onAdShow() {
                        onPlaybackStart(AdFormat.AdType.AD);
                        reportShown(AdFormat.AdType.AD, "mintegral");
                        DebugLog.logNotice("onAdShow:");
                    }

                    @Override
                    public void onShowFail(String errorMsg) {
                        DebugLog.logNotice("onAdonShowFail:" + errorMsg);
                    }

                    @Override
                    public void onVideoAdClicked(String unitId) {
                        DebugLog.logNotice("onAdonVideoAdClicked:" + unitId);
                        onClick(AdFormat.AdType.AD, "mintegral");
                    }

                    @Override
                    public void onVideoLoadFail(String errorMsg) {
                        interstitialVideoReady = false;
                        DebugLog.logNotice("onVideoLoadCommonLoadFail:" + errorMsg);
                        handleFailure(AdFormat.AdType.AD, errorMsg);
                        onAdErrorText(AdFormat.AdType.AD, "mintegral", errorMsg);
                    }

                    @Override
                    public void onVideoLoadSuccess(String unitId) {
                        // Set before onLoadSuccess, so code reacting to that callback already sees
                        // the video source as loaded.
                        interstitialVideoReady = true;
                        onLoadSuccess(AdFormat.AdType.AD, "mintegral");
                        DebugLog.logNotice("onVideoLoadCommonSuccess:" + unitId);
                    }
                });
                interstitialVideoHandler.load();
            }
        }
    }
}
