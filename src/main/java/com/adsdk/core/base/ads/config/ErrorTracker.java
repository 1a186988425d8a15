/*
 * Builds an error report JSON with report set to error and the ad name, type, code and detail,
 * then hands it to EventReporter.post for the ad event URL. The reportError overloads differ only
 * in how code and detail are supplied.
 */
package com.adsdk.core.base.ads.config;

import com.adsdk.core.base.ads.report.EventReporter;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载失败的错误上报
 */
public class ErrorTracker {

    private static ErrorTracker instance = new ErrorTracker();

    public static ErrorTracker getInstance() {
        return instance;
    }

    private ErrorTracker() {}

    public void reportError(String adName, String adType, int code) {
        // An int code is sent as its decimal text and a missing detail as an empty string, so
        // every report carries the same four fields.
        send(adName, adType, "" + code, "");
    }

    public void reportError(String adName, String adType, int code, String detail) {
        send(adName, adType, "" + code, detail);
    }

    public void reportError(String adName, String adType, String code) {
        send(adName, adType, code, "");
    }

    private void send(String adName, String adType, String code, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("report", "error");
            json.put("adName", adName);
            json.put("adType", adType);
            json.put("code", code);
            json.put("detail", detail);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        EventReporter.post(ConfigNov.getInstance().getURL_AD_EVENT(), json);
    }
}
