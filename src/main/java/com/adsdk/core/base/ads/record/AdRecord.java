/*
 * Holds the fields of one ad record for AdRecordSender, which reads them directly within the
 * package; the setters only assign.
 */
package com.adsdk.core.base.ads.record;

import java.util.HashMap;

/**
 * 一条广告记录：kind 2 加载完成(带开始、结束时间)，3 点击，4 展示
 */
public class AdRecord {
    /**
     * 已上报过加载时间的 "格式_渠道"
     */
    public static HashMap<String, String> reportedKeys = new HashMap<String, String>();
    /**
     * "格式_渠道" 开始初始化的时间
     */
    public static HashMap<String, Long> startTimes = new HashMap<String, Long>();

    /**
     * Chooses how AdRecordSender treats the record: only kind 2 also sends the load-time event,
     * computed as endTime minus startTime.
     */
    int kind;
    String adType = "";
    String adName = "";
    /**
     * Sent under the JSON key count, not placement.
     */
    String placement = "";
    long timestamp;
    long gameStartStamp;
    long startTime;
    long endTime;

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGameStartStamp(long gameStartStamp) {
        this.gameStartStamp = gameStartStamp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
