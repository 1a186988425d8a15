/*
 * Immutable holder of one ChannelType, the element type of an AdFormat's channel list.
 */
package com.online.sdk.core.ads.config;

import com.online.sdk.core.ads.channel.ChannelType;

/**
 * 广告类型配置里的一个渠道
 */
public class ChannelItem {
    private final ChannelType channelType;

    public ChannelItem(ChannelType channelType) {
        this.channelType = channelType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}
