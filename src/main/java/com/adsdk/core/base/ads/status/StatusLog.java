/*
 * Logs a channel status message with its success flag and posts the same pair as a status report
 * JSON to the ad event URL.
 */
package com.adsdk.core.base.ads.status;

import com.adsdk.core.base.ads.report.EventReporter;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道状态日志（初始化、展示结果），记录并上报
 */
public class StatusLog {

    /**
     * Returns at once; the upload runs on its own thread through EventReporter.post.
     */
    public static void log(String message, boolean success) {
        DebugLog.logNotice("[Status]" + message + " " + success);
        JSONObject json = new JSONObject();
        try {
            json.put("report", "status");
            json.put("message", message);
            json.put("success", success);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        EventReporter.post(ConfigNov.getInstance().getURL_AD_EVENT(), json);
    }
}
