/*
 * Lazily loads a JSON config from the app assets on first use and answers string lookups from it.
 * The given default is returned when the file is absent or unreadable, or when it lacks the key.
 */
package com.sdk.core.util.ads.config;

import com.sdk.ads.AdManager;
import com.sdk.ads.AssetPaths;
import com.sdk.util.DebugLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取本地广告配置 (assets 下的 appId_channelId_ad_config)
 */
public class ConfigReader {
    public static boolean loading = false;

    private static JSONObject config = null;

    public static String getString(String key, String defaultValue) {
        JSONObject json = getConfig();
        return json != null ? json.optString(key, defaultValue) : defaultValue;
    }

    /**
     * Synchronized so the file is read once. While no activity is set, or after a failed parse,
     * config stays null and the next call tries again.
     */
    private static synchronized JSONObject getConfig() {
        if (config == null && AdManager.getActivity() != null) {
            try {
                InputStream in = AdManager.getActivity().getAssets().open(AssetPaths.ImagePaths.adConfigPath);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return config;
    }
}
