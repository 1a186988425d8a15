/*
 * Sends ad statistics as JSON with report set to stats and an action of show, start, complete or
 * click, posting it to the ad event URL through EventReporter.post.
 */
package com.adsdk.core.base.ads.report;

import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.FlurryApiNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告展示、播放、点击的统计上报
 */
public class AdStatsReporter {

    public static void reportShow(String adType, String adName) {
        send("show", "", adType, adName);
    }

    /**
     * Only this variant also reports to FlurryApiNov and fills placement; the others send
     * placement as an empty string.
     */
    public static void reportShowWithPlacement(String placement, String adType, String adName) {
        FlurryApiNov.showAd(placement, adType, adName);
        send("show", placement, adType, adName);
    }

    public static void reportPlaybackStart(String adType, String adName) {
        send("start", "", adType, adName);
    }

    public static void reportPlaybackComplete(String adType, String adName) {
        send("complete", "", adType, adName);
    }

    public static void reportClick(String adType, String adName) {
        send("click", "", adType, adName);
    }

    /**
     * A JSON error is only logged, so a partly built object is still posted.
     */
    private static void send(String action, String placement, String adType, String adName) {
        JSONObject json = new JSONObject();
        try {
            json.put("report", "stats");
            json.put("action", action);
            json.put("placement", placement);
            json.put("adType", adType);
            json.put("adName", adName);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        EventReporter.post(ConfigNov.getInstance().getURL_AD_EVENT(), json);
    }
}
