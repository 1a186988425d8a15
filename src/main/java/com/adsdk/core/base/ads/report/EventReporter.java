package com.adsdk.core.base.ads.report;

import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        new Thread() {
            @Override
            public void run() {
                try {
                    json.put("appId", AdManager.appId);
                    json.put("channelId", AdManager.channelId);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.toString().getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    DebugLog.logNotice("[AdReport]" + url + " " + json + " -> " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }.start();
    }
}
