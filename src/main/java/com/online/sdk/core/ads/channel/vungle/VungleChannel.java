/*
 * Kept as a single instance reached through getInstance; it answers false to isSupported and
 * isReady for every ad type, so it names ChannelType.vungle yet never serves an ad.
 */
package com.online.sdk.core.ads.channel.vungle;

import com.online.sdk.core.ads.channel.AdController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;

/**
 * Vungle渠道：没有接入Vungle的广告sdk，所有类型都不支持，请求直接交给下一个渠道
 */
public class VungleChannel extends AdController {

    private static VungleChannel instance = new VungleChannel();

    public static VungleChannel getInstance() {
        return instance;
    }

    private VungleChannel() {}

    @Override
    public boolean isReady(AdFormat.AdType adType) {
        return false;
    }

    @Override
    public ChannelType getPlatform() {
        return ChannelType.vungle;
    }

    @Override
    public boolean isSupported(AdFormat.AdType adType) {
        return false;
    }
}
