/*
 * Carries one ad event's fields to EventReporter.report, which reads them directly; each string
 * starts empty, so an unset field is still sent, as an empty string.
 */
package com.adsdk.core.base.ads.report;

/**
 * 一条广告事件：事件类型、广告名、广告格式、位置、渠道
 */
public class AdEvent {
    int eventType;
    String adName = "";
    String format = "";
    String placement = "";
    String channel = "";

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
