package com.sdk.core.util.ads.callback;

/**
 * 一次广告请求的结果回调, 参数是广告类型 (AdType.value)
 */
public interface AdCallback {
	// 播放完成
	void onSuccess(int type);

	// 播放失败
	void onFail(int type);

	// 没有广告可以播放
	void onNoData(int type);

	// 开始播放
	void onPlaying(int type);

	// 达到播放次数上限
	void onLimit(int type);
}
