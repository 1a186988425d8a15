/*
 * Connects the AdColony SDK to AdController for interstitial (AD) and video ads. initAd and
 * initVideo each read an app id and a zone id from ConfigReader, configure AdColony with the
 * current activity, and request an interstitial with a fresh listener. The listener stores a
 * delivered object in adAd or videoAd, reports load, no-fill and close events to the base class,
 * and requests again on the same zone from its d callback. Showing and isReady act only on a
 * stored, non-null object.
 */
package com.online.sdk.core.ads.channel.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.sdk.core.util.ads.config.ConfigReader;

public class AdColonyChannel extends AdController{
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to obtain it.
     */
    private static AdColonyChannel instance = new AdColonyChannel();
    public static AdColonyChannel getInstance(){return instance;}

    //初始化所需的Id
    private String appId = "";
    private String zoneId = "";
    private String videoZoneId = "";

    //Ad和Video的对象
    private AdColonyInterstitial adAd;
    /**
     * Set only by the listener callbacks: null until the first delivery, then replaced by each
     * later one.
     */
    private AdColonyInterstitial videoAd;
    /**
     * Shared by both init methods, so the later call replaces the listener kept here; each request
     * still holds its own listener.
     */
    private AdColonyInterstitialListener interstitialListener;

    private AdColonyChannel() {}

    /**
     * 展示AdColony的插屏
     */
    @Override
    public void showAd(int placement) {
        super.showAd(placement);
        // Nothing is shown unless an object has been delivered and its d() check passes.
        if (adAd != null && adAd.d()){
            adAd.a();
        }
    }

    /**
     * 初始化AdColony的视频
     */
    @Override
    public void initVideo() {
        super.initVideo();
        //拿到adcolony的appId
        appId = ConfigReader.getString("AdColonyAppId", "");
        videoZoneId = ConfigReader.getString("AdColonyVideoZoneId", "");
        DebugLog.logWarning("AdColony \u89c6\u9891\u5f00\u59cb\u521d\u59cb\u5316 :adcolonyAppId=" + appId);
        DebugLog.logWarning("AdColony \u89c6\u9891\u5f00\u59cb\u521d\u59cb\u5316 :adcolonyVideoZoneId=" + videoZoneId);
        // configure runs on every initVideo call, here with the video zone id.
        AdColony.configure(AdManager.getActivity(), appId, videoZoneId);

        //初始化video对象
        interstitialListener = new AdColonyInterstitialListener() {
                // Stores the delivered object before reporting success, so isReady and showVideo
                // already see it when load success is reported.
                @Override
                public void a(AdColonyInterstitial ad) { // request success
                    videoAd = ad;
                    onLoadSuccess(AdType.Video, "adcolony");
                }
                // Reports the error code -12345 first, then the no-fill failure, both tagged as
                // Video.
                @Override
                public void onRequestNotFilled(AdColonyZone zone) { // request fail
                    onAdError(AdType.Video, "adcolony", -12345);
                    handleFailure(AdType.Video, "no fill");
                }
                // Playback complete is reported before close.
                @Override
                public void b(AdColonyInterstitial ad) {
                    onPlaybackComplete(AdType.Video);
                    onAdClose(AdType.Video);
                }
                // Requests again on the same zone with this same listener, so videoAd is refilled
                // from that zone.
                @Override
                public void d(AdColonyInterstitial ad) {
                    AdColony.requestInterstitial(videoZoneId, this); // to request next ad
                }
        };

        AdColony.requestInterstitial(videoZoneId, interstitialListener);
    }

    /**
     * 展示AdColony的视频
     */
    @Override
    public void showVideo(int placement) {
        super.showVideo(placement);
        // Exceptions from the show call are logged rather than thrown.
        try {
            if (videoAd != null && videoAd.d()) {
                videoAd.a();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    @Override
    public boolean isReady(AdType adType) {
        // Only AD and Video have cases; Banner and any other type report false.
        boolean hasCache = false;
        switch (adType) {
            case AD:
                hasCache = adAd!=null && adAd.d();
                break;
            case Video:
                hasCache=videoAd!=null && videoAd.d();
                break;
        }
        return hasCache;
    }

    /**
     * 初始化AdColony的插屏
     */
    @Override
    public void initAd() {
        // Mirrors initVideo with AdColonyZoneId, filling adAd instead of videoAd and reporting
        // events under AD.
        super.initAd();
        //拿到adcolony的appId
        appId = ConfigReader.getString("AdColonyAppId", "");
        zoneId = ConfigReader.getString("AdColonyZoneId", "");
        DebugLog.logWarning("AdColony \u63d2\u5c4f\u5f00\u59cb\u521d\u59cb\u5316 :adcolonyAppId=" + appId);
        DebugLog.logWarning("AdColony \u63d2\u5c4f\u5f00\u59cb\u521d\u59cb\u5316 :adcolonyZoneId=" + zoneId);
        AdColony.configure(AdManager.getActivity(), appId, zoneId);

        //初始化ad对象
        interstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void a(AdColonyInterstitial ad) { // request success
                adAd = ad;
                onLoadSuccess(AdType.AD, "adcolony");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) { // request fail
                onAdError(AdType.AD, "adcolony", -12345);
                handleFailure(AdType.AD, "no fill");
            }

            @Override
            public void b(AdColonyInterstitial ad) {
                onPlaybackComplete(AdType.AD);
                onAdClose(AdType.AD);
            }

            // Reloads from zoneId with the same listener, keeping adAd refreshed.
            @Override
            public void d(AdColonyInterstitial ad) {
                AdColony.requestInterstitial(zoneId, this); // to request next ad
            }
        };

        AdColony.requestInterstitial(zoneId, interstitialListener);
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.adcolony;
    }

    @Override
    public boolean isSupported(AdType adType) {
        // True for AD and Video only; the switch leaves Banner and any other type false.
        boolean isSupport=false;
        switch (adType) {
            case AD:
                isSupport= true;
                break;
            case Video:
                isSupport= true;
                break;
        }
        return isSupport;
    }
}
