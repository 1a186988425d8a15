/*
 * One shared instance through getInstance; isSupported and isReady return false for every ad type,
 * so the channel reports ChannelType.unity but never serves an ad.
 */
package com.online.sdk.core.ads.channel.unity;

import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;

/**
 * Unity渠道：没有接入Unity的广告sdk，所有类型都不支持，请求直接交给下一个渠道
 */
public class UnityChannel extends AdController {

    private static UnityChannel instance = new UnityChannel();

    public static UnityChannel getInstance() {
        return instance;
    }

    private UnityChannel() {}

    @Override
    public boolean isReady(AdFormat.AdType adType) {
        return false;
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.unity;
    }

    @Override
    public boolean isSupported(AdFormat.AdType adType) {
        return false;
    }
}
