package com.sdk.core.base.ads.self.sprinkle.net;

import android.content.Context;

import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向服务器请求自推广告列表
 */
public class AdRequester {

    private static AdRequester instance = null;
    private Context context = null;

    private AdRequester(Context context) {
        this.context = context;
    }

    public static AdRequester getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequester(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 请求广告列表
     *
     * @param isLand   是否横屏
     * @param packages 已安装的推广应用包名，逗号分隔
     * @return 服务器返回的 JSON，请求失败时 status 为 0
     */
    public JSONObject fetch(boolean isLand, String packages) {
        try {
            JSONObject params = new JSONObject();
            params.put("appId", com.sdk.ads.AdManager.appId);
            params.put("channelId", com.sdk.ads.AdManager.channelId);
            params.put("package", context.getPackageName());
            params.put("land", isLand ? 1 : 0);
            params.put("packages", packages);

            HttpURLConnection conn = (HttpURLConnection) new URL(ConfigNov.getInstance().getURL_SELF_AD_LIST()).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
                conn.disconnect();
                return new JSONObject(body.toString("UTF-8"));
            }
            conn.disconnect();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        try {
            return new JSONObject().put("status", 0);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
