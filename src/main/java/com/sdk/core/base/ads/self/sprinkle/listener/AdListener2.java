package com.sdk.core.base.ads.self.sprinkle.listener;

/**
 * 自推广告事件监听器，msg 为 "full"（全屏）或 "banner"
 */
public interface AdListener2 {

    /** 广告列表请求失败 */
    void onInitFailed();

    /** 广告已展示 */
    void onCompleted(String msg);

    /** 广告被点击，key 为广告的标识 */
    void onClicked(String msg, String key);

    /** 没有可显示的广告 */
    void onUnavailable();

    /** 广告图片已加载 */
    void onLoaded(String msg);

    /** 广告被关闭，key 为广告的标识 */
    void onClosed(String msg, String key);
}
