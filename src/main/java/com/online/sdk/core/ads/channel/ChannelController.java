/*
 * Drives the startup of ad channels, one ad type at a time, from static queues of channel types.
 * initAds first works out which interstitial and which video channel must start late. It then
 * starts the head of the AD queue when the AD config has channel items, and otherwise schedules
 * video and banner on the UI thread. initNextChannel takes the head of a queue and calls the
 * matching init on that channel's AdController, posting the call through a Handler when the
 * channel is the delayed one. An empty Video queue triggers initSdk, and queues must be filled
 * through addChannel first.
 */
package com.online.sdk.core.ads.channel;

import android.os.Handler;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.branefen.core.common.ads.channel.facebook.FacebookAds;
import com.online.sdk.core.ads.config.AdFormat;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.online.sdk.core.ads.config.ChannelItem;
import com.ui.overlay.ChannelRegistry;
import com.ui.overlay.ConfigManager;
import com.selmero.UnityCallNovOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and shared: channelQueues maps each ad type to an ordered list without
 * duplicates whose first entry starts next; adShowEnabled holds back AD starts while a delayed
 * interstitial init is pending; initScheduled and sdkInitStarted are one-shot guards for their
 * schedulers.
 */
public class ChannelController {

    /**
     * 渠道队列
     */
    public static HashMap<AdType, List<ChannelType>> channelQueues = new HashMap<>();

    /**
     * 全屏和视频延时的渠道
     */
    private static String adDelayName = "";
    /**
     * Platform names chosen by refreshDelayNames; initNextChannel compares the started channel's
     * GetName against them to decide whether to delay its init, and both are reset to empty when
     * the config gives no delayed channel or reading it fails.
     */
    private static String videoDelayName = "";

    /**
     * 是否已经进行了视频和banner的初始化
     */
    public static boolean initScheduled = false;

    /**
     * sdk是否初始化
     */
    private static boolean sdkInitStarted = false;

    /**
     * 是否可以showAd
     */
    private static boolean adShowEnabled = true;

    /**
     * Delegates to ChannelType.Manager, so Null and mopub resolve to DefaultChannel.
     */
    public static AdController managerOf(ChannelType channelType) {
        return channelType.Manager();
    }

    /**
     * 执行插屏的初始化，没有插屏配置时初始化视频和banner
     */
    public static void initAds() {
        try {
            // Runs first so the delay names reflect the current config before any channel is
            // compared against them.
            refreshDelayNames();
            AdFormat adFormat = (AdFormat) ConfigManager.getInstance().getFormats().get(AdType.AD);
            // A non-empty AD channel list starts the interstitial chain; a missing format or an
            // empty list goes straight to video and banner.
            if (adFormat != null) {
                List<ChannelItem> adItems = adFormat.getChannelItems();
                if (adItems != null && adItems.size() > 0) {
                    initNextChannel(AdType.AD);
                } else {
                    initVideoAndBanner();
                }
            } else {
                initVideoAndBanner();
            }
        } catch (Exception e) {
            // Any exception, including from the config lookup or the cast, is logged and
            // swallowed, and then no channel starts.
            DebugLog.logException(e);
        }
    }

    /**
     * Starts at most one channel per call, the head of the queue for type; a missing or empty
     * queue returns at once, and for Video that case also calls initSdk.
     */
    public static void initNextChannel(AdType type) {
        final ChannelType channel = firstChannel(type);
        if (channel == ChannelType.Null) {
            if (type == AdType.Video) {
                initSdk();
            }
            return;
        }
        DebugLog.logWarning("Begin : " + channel);
        // An AD channel is removed only while adShowEnabled is true; during a pending delayed
        // interstitial init it stays at the head and the AD case does nothing, so a later call
        // picks the same channel again.
        if (type==AdType.AD){
            if (adShowEnabled){
                removeChannel(type,channel);
            }
        }else {
            removeChannel(type,channel);
        }

        //初始化插屏、视频或banner
        switch (type) {
            case AD:
                if (adShowEnabled == true) {
                    if (managerOf(channel).getPlatform().GetName().equals(adDelayName)) {
                        // Remaining wait is the configured seconds minus time since adStartTime:
                        // ad_init_delay 5 with 2000 ms elapsed gives 3000 ms, while 7000 ms
                        // elapsed gives -2000, which leaves adShowEnabled true and lets the
                        // Handler run the init without waiting.
                        long delayTime = UnityCallNovOnline.ad_init_delay * 1000L - (System.currentTimeMillis() - UnityCallNovOnline.adStartTime);
                        if (delayTime > 0) {
                            adShowEnabled = false;
                        }
                        DebugLog.logError("\u5168\u5c4f\u5ef6\u65f6\u65f6\u95f4" + delayTime);
                        // new Handler() binds to the calling thread's Looper, so this path needs a
                        // thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reopened before initAd so the next AD call can start the
                                // following channel.
                                adShowEnabled = true;
                                DebugLog.logError("\u5168\u5c4f\u5ef6\u65f6\u521d\u59cb\u5316");
                                managerOf(channel).initAd();
                            }
                        }, delayTime);
                    }else {
                        managerOf(channel).initAd();
                    }
                }
                break;
            case Video:
                if (managerOf(channel).getPlatform().GetName().equals(videoDelayName)) {
                    // Same formula with video_init_delay, but no flag is set, so the Video queue
                    // keeps moving while this init waits.
                    long videoDelayTime = UnityCallNovOnline.video_init_delay * 1000L - (System.currentTimeMillis() - UnityCallNovOnline.adStartTime);
                    DebugLog.logError("\u89c6\u9891\u5ef6\u65f6\u65f6\u95f4" + videoDelayTime);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.logError("\u89c6\u9891\u5ef6\u65f6\u521d\u59cb\u5316");
                            managerOf(channel).initVideo();
                        }
                    }, videoDelayTime);
                }else {
                    managerOf(channel).initVideo();
                }
                break;
            case Banner:
                // Banner channels have no delay rule and start right away.
                managerOf(channel).initBanner();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores Null, creates the list on first use and appends only unseen channels, so each
     * appears once per type in the order first added.
     */
    public static void addChannel(AdType type, ChannelType channel) {
        if (channel == ChannelType.Null) {
            return;
        }

        if (!channelQueues.containsKey(type)) {
            channelQueues.put(type, new ArrayList<ChannelType>());
        }

        if (!channelQueues.get(type).contains(channel)) {
            channelQueues.get(type).add(channel);
        }
    }

    /**
     * Peeks without removing: Null for a missing or empty queue, otherwise the entry at index 0.
     */
    private static ChannelType firstChannel(AdType type) {
        return !channelQueues.containsKey(type) ? ChannelType.Null
                : channelQueues.get(type).size() == 0 ? ChannelType.Null
                : channelQueues.get(type).get(0);
    }

    public static void initVideoAndBanner() {
        // The guard is set before posting, so repeated calls schedule video and banner once; both
        // start on the UI thread, video first.
        if (!initScheduled) {
            initScheduled = true;
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initNextChannel(AdType.Video);
                    initNextChannel(AdType.Banner);
                }
            });

        }
    }

    private static void removeChannel(AdType type, ChannelType channel) {
        // Callers reach this only after firstChannel returned a real channel, so the list for type
        // exists.
        channelQueues.get(type).remove(channel);
    }

    /**
     * 初始化sdk配置和渠道
     */
    public static void initSdk(){
        // Set before posting so later empty-Video calls do not repeat the init; ConfigManager is
        // initialized before ChannelRegistry in the same runnable.
        if (! ChannelController.sdkInitStarted){
            ChannelController.sdkInitStarted = true;
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConfigManager.getInstance().init(AdManager.getActivity());
                    ChannelRegistry.getInstance().init(AdManager.getActivity());
                }
            });
        }
    }

    /**
     * 根据配置，进行插屏和视频延时渠道的存储
     */
    private static void refreshDelayNames() {
        try {
            AdFormat adFormat = (AdFormat) ConfigManager.getInstance().getFormats().get(AdType.AD);
            AdFormat videoFormat = (AdFormat) ConfigManager.getInstance().getFormats().get(AdType.Video);
            ArrayList<ChannelItem> adItems = adFormat == null ? null : adFormat.getChannelItems();
            ArrayList<ChannelItem> videoItems = videoFormat == null ? null : videoFormat.getChannelItems();

            //全屏延时初始化队列
            if (adItems != null && UnityCallNovOnline.ad_init_amount < adItems.size()) {
                // With N = ad_init_amount and more than N items, the delayed interstitial is the
                // item at index N; if facebook is among the first N and FacebookAds cannot
                // initialize, it moves to index N+1, or to none when that index does not exist.
                // Example: N = 2 with [facebook, admob, unity, vungle] gives vungle when facebook
                // is blocked and unity when it is allowed.
                try {
                    boolean facebookFlag = false;
                    for (int i = 0; i < UnityCallNovOnline.ad_init_amount; i++) {
                        if (adItems.get(i).getChannelType().GetName().equals("facebook")) {
                            if(! FacebookAds.getInstance().canInitialize){
                                if (adItems.size() > UnityCallNovOnline.ad_init_amount + 1L){
                                    adDelayName = adItems.get((int)UnityCallNovOnline.ad_init_amount + 1).getChannelType().GetName();
                                    DebugLog.logError("\u5ef6\u65f6\u7684\u5168\u5c4f\u540d\u79f0" + adDelayName);
                                    facebookFlag = true;
                                }else {
                                    adDelayName = "";
                                    facebookFlag = true;
                                }
                            }else {
                                adDelayName = adItems.get((int)UnityCallNovOnline.ad_init_amount).getChannelType().GetName();
                                DebugLog.logError("\u5ef6\u65f6\u7684\u5168\u5c4f\u540d\u79f0" + adDelayName);
                                facebookFlag = true;
                            }
                        }
                    }
                    if (!facebookFlag) {
                        adDelayName = adItems.get((int)UnityCallNovOnline.ad_init_amount).getChannelType().GetName();
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    // Any exception while reading the items clears the delayed interstitial name.
                    adDelayName = "";
                }
            } else {
                adDelayName = "";
            }

            //视频延时初始化
            if (videoItems != null && UnityCallNovOnline.video_init_amount < videoItems.size()) {
                // Same rule for video with N = video_init_amount; e.g. N = 1 with [facebook,
                // admob] and facebook blocked gives no delayed video, since index 2 does not
                // exist.
                try {
                    boolean facebookFlag = false;
                    for (int i = 0; i < UnityCallNovOnline.video_init_amount; i++) {
                        if (videoItems.get(i).getChannelType().GetName().equals("facebook")) {
                            if(! FacebookAds.getInstance().canInitialize){
                                if (videoItems.size() > UnityCallNovOnline.video_init_amount + 1L){
                                    videoDelayName = videoItems.get((int)UnityCallNovOnline.video_init_amount + 1).getChannelType().GetName();
                                    DebugLog.logError("\u5ef6\u65f6\u7684\u89c6\u9891\u540d\u79f0" + videoDelayName);
                                    facebookFlag = true;
                                }else {
                                    videoDelayName = "";
                                    facebookFlag = true;
                                }
                            }else {
                                videoDelayName = videoItems.get((int)UnityCallNovOnline.video_init_amount).getChannelType().GetName();
                                DebugLog.logError("\u5ef6\u65f6\u7684\u89c6\u9891\u540d\u79f0" + videoDelayName);
                                facebookFlag = true;
                            }
                        }
                    }
                    if (!facebookFlag) {
                        videoDelayName = videoItems.get((int)UnityCallNovOnline.video_init_amount).getChannelType().GetName();
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    videoDelayName = "";
                }
            } else {
                videoDelayName = "";
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            // An outer failure, such as in reading the formats, clears both names.
            videoDelayName = "";
            adDelayName = "";
        }
    }

}
