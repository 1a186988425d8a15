/*
 * Callback set for channel ad events; failure, start and completion carry the placement number,
 * while click and close name only the channel and ad type.
 */
package com.adsdk.core.base.ads.listener;

import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;

/**
 * 渠道广告事件的回调，由AdController通知
 */
public interface AdListener {

    void onAdFailed(ChannelType channel, AdFormat.AdType type, String reason, int placement);

    void onAdStarted(ChannelType channel, AdFormat.AdType type, int placement);

    void onAdCompleted(ChannelType channel, AdFormat.AdType type, int placement);

    void onAdClicked(ChannelType channel, AdFormat.AdType type);

    void onAdClosed(ChannelType channel, AdFormat.AdType type);
}
