/*
 * Turns an AdRecord into JSON and posts it to the ad record URL through EventReporter.post on a
 * background thread; records of kind 2 first send a load-time event through FlurryApiNov.
 */
package com.adsdk.core.base.ads.record;

import android.app.Activity;

import com.adsdk.core.base.ads.report.EventReporter;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.FlurryApiNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告记录上报；加载记录同时发Flurry的加载时间事件
 */
public class AdRecordSender {

    public static void send(Activity activity, AdRecord record) {
        if (record.kind == 2) {
            // Duration in the unit of the stored times, e.g. start 1000 and end 1450 give 450.
            FlurryApiNov.adLoadingTime(record.adType, record.adName, 1, record.endTime - record.startTime);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("kind", record.kind);
            // Keys are remapped: the ad type goes out as placement and the record's placement as
            // count.
            json.put("placement", record.adType);
            json.put("adName", record.adName);
            json.put("count", record.placement);
            json.put("timestamp", record.timestamp);
            json.put("gameStartStamp", record.gameStartStamp);
            json.put("startTime", record.startTime);
            json.put("endTime", record.endTime);
            // The package key is left out when no activity is given.
            if (activity != null) {
                json.put("package", activity.getPackageName());
            }
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        EventReporter.post(ConfigNov.getInstance().getURL_AD_RECORD(), json);
    }
}
