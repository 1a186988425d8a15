/*
 * Per-placement settings. The defaults are no type or channel, probability 1000 per mille, close
 * time 0 and no daily cap.
 */
package com.sdk.core.util.ads.model;

import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat.AdType;

/**
 * 服务器下发的一个广告位置的配置
 */
public class AdConfig {
	public AdType adType = AdType.Null;
	public ChannelType channel = ChannelType.Null;
	// 千分比概率
	public int probability = 1000;
	// 小于0时插屏可手动关闭
	public int closeTime = 0;
	// 每天最多播放次数, 0 为不限
	public int maxShowCount = 0;
}
