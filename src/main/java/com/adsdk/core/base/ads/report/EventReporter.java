/*
 * Posts ad reports: report turns an AdEvent into JSON with report set to event, and post is the
 * shared sender the other reporters use. Each post starts its own thread, adds appId and channelId
 * from AdManager, sends through FlurryBiz.sendPost and logs the request with its answer.
 */
package com.adsdk.core.base.ads.report;

import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.biz.FlurryBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件上报，post 也供其它广告上报类使用
 */
public class EventReporter {

    public static void report(AdEvent event) {
        JSONObject json = new JSONObject();
        try {
            json.put("report", "event");
            json.put("eventType", event.eventType);
            json.put("adName", event.adName);
            json.put("format", event.format);
            json.put("placement", event.placement);
            json.put("channel", event.channel);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        post(ConfigNov.getInstance().getURL_AD_EVENT(), json);
    }

    /**
     * 在后台线程把json（加上appId、channelId）POST到url
     */
    public static void post(final String url, final JSONObject json) {
        // A new thread per call means posts finish in no set order and nothing comes back to the
        // caller; failures are only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The ids are read when the thread runs, not when post is called, and they are
                    // added to the caller's JSONObject itself.
                    json.put("appId", AdManager.appId);
                    json.put("channelId", AdManager.channelId);
                    String answer = FlurryBiz.sendPost(url, json.toString());
                    DebugLog.logNotice("[AdReport]" + url + " " + json + " -> " + answer);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }.start();
    }
}
