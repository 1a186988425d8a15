/*
 * Posts the app's identity, orientation and installed promoted packages as JSON to the configured
 * ad-list URL and parses the reply. A single process-wide instance is bound to the application
 * context, so it does not keep an activity alive. On any failure the caller gets an object with
 * status 0 rather than null.
 */
package com.sdk.core.base.ads.self.sprinkle.net;

import android.content.Context;

import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.biz.FlurryBiz;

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

    /**
     * Not synchronized: the first caller's context is kept, and later contexts are ignored.
     */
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

            // 请求失败或非 200 时应答为 ""，解析失败，落到下面的 status 0
            return new JSONObject(FlurryBiz.sendPost(ConfigNov.getInstance().getURL_SELF_AD_LIST(), params.toString()));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Fallback reply, so callers can test status 0 without a null check; the nested catch
        // still guarantees that some object is returned.
        try {
            return new JSONObject().put("status", 0);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
