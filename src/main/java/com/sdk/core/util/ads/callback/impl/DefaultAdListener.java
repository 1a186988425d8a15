/*
 * Routes channel ad events to the callback of the request ConfigManager currently holds. Failures
 * are logged and recorded per placement; start and completion become onPlaying and onSuccess;
 * closes go to AdManager; clicks are only logged. Events for a channel or type other than the
 * current request reach no callback.
 */
package com.sdk.core.util.ads.callback.impl;

import com.adsdk.core.base.ads.listener.AdListener;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.sdk.ads.AdManager;
import com.sdk.core.util.ads.callback.AdCallback;
import com.sdk.core.util.ads.model.AdRequest;
import com.sdk.util.DebugLog;
import com.ui.overlay.ConfigManager;

/**
 * 渠道的广告事件交给当前请求的回调
 */
public class DefaultAdListener implements AdListener {

	@Override
	public void onAdFailed(ChannelType channel, AdType type, String reason, int placement) {
		DebugLog.logNotice(channel.GetName() + " " + type + " 失败: " + reason);
		// Recorded even when no callback matches, so notifyResult can later attach this reason for
		// the placement.
		ConfigManager.getInstance().recordFailure(channel, placement, reason);
		AdCallback callback = callbackOf(channel, type);
		if (callback != null) {
			callback.onFail(type.value);
		}
	}

	@Override
	public void onAdStarted(ChannelType channel, AdType type, int placement) {
		AdCallback callback = callbackOf(channel, type);
		if (callback != null) {
			callback.onPlaying(type.value);
		}
	}

	@Override
	public void onAdCompleted(ChannelType channel, AdType type, int placement) {
		AdCallback callback = callbackOf(channel, type);
		if (callback != null) {
			callback.onSuccess(type.value);
		}
	}

	@Override
	public void onAdClicked(ChannelType channel, AdType type) {
		DebugLog.logNotice(channel.GetName() + " " + type + " 点击");
	}

	@Override
	public void onAdClosed(ChannelType channel, AdType type) {
		AdManager.onAdClosed(channel, type);
	}

	// 事件属于当前请求(同一渠道同一类型)时才回调
	private AdCallback callbackOf(ChannelType channel, AdType type) {
		AdRequest req = ConfigManager.getInstance().getCurrentRequest();
		// Enum constants compare by reference. A stale event, e.g. a Banner failure while a Video
		// request is current, yields null and is dropped.
		if (req != null && req.channel == channel && req.adType == type) {
			return req.callback;
		}
		return null;
	}
}
