/*
 * Holds the ordered channel list of one ad format, together with the enum of ad types.
 */
package com.online.sdk.core.ads.config;

import java.util.ArrayList;

/**
 * 一种广告类型的配置：按顺序排列的渠道
 */
public class AdFormat {

    public enum AdType {
        Null(-1), AD(0), Video(1), Banner(2);

        public final int value;

        AdType(int value) {
            this.value = value;
        }

        public static AdType Parse(int i) {
            return values()[i];
        }
    }

    /**
     * Handed out without a copy, so changes made by callers change this format's order.
     */
    private final ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

    public ArrayList<ChannelItem> getChannelItems() {
        return channelItems;
    }
}
