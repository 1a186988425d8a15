/*
 * Provides the fallback AdController that ChannelType.Manager returns for Null and mopub; it
 * forwards showAd, initVideo and showVideo to the base class and logs each call, but reports no ad
 * type as ready or supported and names Null as its platform.
 */
package com.online.sdk.core.ads.channel;

import com.sdk.util.DebugLog;
import com.online.sdk.core.ads.config.AdFormat;

/**
 * 默认渠道,所有渠道均未配置或渠道配置失败的时候，直接走DefaultChannel
 */

public class DefaultChannel extends AdController {

    /**
     * Created eagerly when the class loads, so getInstance returns the same object each time.
     */
    private static DefaultChannel instance = new DefaultChannel();

    public static  DefaultChannel getInstance() {
        return instance;
    }

    @Override
    public void showAd(int placement) {
        super.showAd(placement);
        DebugLog.logError("DefaultChannel ShowAd");
    }

    @Override
    public void initVideo() {
        super.initVideo();
        DebugLog.logError("DefaultChannel InitVideo");
    }

    @Override
    public void showVideo(int placement) {
        super.showVideo(placement);
        DebugLog.logError("DefaultChannel ShowVideo");
    }

    @Override
    public boolean isReady(AdFormat.AdType adType) {
        return false;
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.Null;
    }

    @Override
    public boolean isSupported(AdFormat.AdType adType) {
        return false;
    }

}
