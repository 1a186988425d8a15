/*
 * Mutable request record. ConfigManager.show fills in adType and channel before play, and index
 * keys the daily show count.
 */
package com.sdk.core.util.ads.model;

import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.sdk.core.util.ads.callback.AdCallback;

/**
 * 一次播放广告的请求
 */
public class AdRequest {
	public AdType adType = AdType.Null;
	public AdCallback callback;
	public ChannelType channel = ChannelType.Null;
	public boolean closable = false;
	public int index;
}
