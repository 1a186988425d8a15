/*
 * Talks to the follow-task server with form POSTs. Each request method starts its own thread,
 * sends through post, which drops an unpaired last key and throws on an empty answer, and reports
 * the outcome to a ResultListener on that background thread. fetchClientId and fetchServerData
 * parse the answer as JSON before onSuccess, while report and its wrappers ignore the answer body.
 * loadDrawable instead runs synchronously on the caller's thread.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.app.icon.storage.HttpClient;
import com.norvofen.thumbsup.ThumbsupSdk;
import com.sdk.core.base.ads.self.sprinkle.util.ImageLoader;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 关注任务服务器接口：ClientId、任务数据、展示/点击/打开上报、图片下载
 */
public class ServerApi {
    public static final String HOST = "http://thumbsup.norvofen.example";
    /**
     * Each endpoint is built from HOST, so changing it moves every request.
     */
    static final String URL_CLIENT_ID = HOST + "/api/client/id";
    static final String URL_TASK_DATA = HOST + "/api/task/data";
    static final String URL_SHOW = HOST + "/api/task/show";
    static final String URL_CLICK = HOST + "/api/task/click";
    static final String URL_OPEN = HOST + "/api/task/open";
    static final String URL_EVENT = HOST + "/api/task/event";

    /**
     * 向服务器申请 ClientId，成功时 onSuccess(String clientId)（在后台线程回调）
     */
    public static void fetchClientId(final Context context, final ResultListener listener) {
        // The network call blocks, hence the new thread; the listener runs on that thread, so UI
        // work must be posted to the main thread, e.g. through MainThread.
        new Thread() {
            public void run() {
                String clientId;
                try {
                    // A JSON answer without client_id yields an empty string, which is still
                    // passed to onSuccess, so callers must check for empty.
                    JSONObject json = new JSONObject(post(URL_CLIENT_ID, "package_name", context.getPackageName()));
                    clientId = json.optString("client_id", "");
                } catch (Exception e) {
                    ThumbsupSdk.logInfo("ClientId请求异常：" + e);
                    // Failure is reported with no arguments; the return keeps onSuccess from also
                    // running.
                    listener.onFailure();
                    return;
                }
                listener.onSuccess(clientId);
            }
        }.start();
    }

    /**
     * 拉取任务数据，成功时 onSuccess(JSONObject data)（在后台线程回调，可在回调中继续下载图片）
     */
    public static void fetchServerData(Context context, final String packageName, final String clientId, final String apps,
                                       final String locale, final String gameType, final String channel, final String sdkVersion,
                                       final String params, final ResultListener listener) {
        new Thread() {
            public void run() {
                JSONObject data;
                try {
                    // Parameters go out in the order given, since post keeps them in a
                    // LinkedHashMap.
                    data = new JSONObject(post(URL_TASK_DATA, "package_name", packageName, "client_id", clientId, "apps", apps,
                            "locale", locale, "game_type", gameType, "channel", channel, "sdk_version", sdkVersion, "params", params));
                } catch (Exception e) {
                    ThumbsupSdk.logInfo("任务数据请求异常：" + e);
                    listener.onFailure();
                    return;
                }
                listener.onSuccess(data);
            }
        }.start();
    }

    /**
     * Takes package name and client id from ThumbsupSdk fields at call time, while reportClick and
     * reportOpen receive them as arguments.
     */
    public static void reportShow(Context context, String showAid, ResultListener listener) {
        report(URL_SHOW, listener, "package_name", ThumbsupSdk.packageName, "client_id", ThumbsupSdk.clientId, "show_aid", showAid);
    }

    public static void reportClick(Context context, String packageName, String clientId, String adId, ResultListener listener) {
        report(URL_CLICK, listener, "package_name", packageName, "client_id", clientId, "a_id", adId);
    }

    public static void reportOpen(Context context, String packageName, String clientId, String adId, ResultListener listener) {
        report(URL_OPEN, listener, "package_name", packageName, "client_id", clientId, "a_id", adId);
    }

    /**
     * 下载图片（同步，须在后台线程调用），地址为空或失败时返回 null
     */
    public static Drawable loadDrawable(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        Bitmap bitmap = ImageLoader.loadBitmap(url);
        if (bitmap == null) {
            ThumbsupSdk.logInfo("图片下载失败：" + url);
            return null;
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * 后台线程上报，listener 可为 null
     */
    static void report(final String url, final ResultListener listener, final String... keysAndValues) {
        new Thread() {
            public void run() {
                try {
                    post(url, keysAndValues);
                } catch (Exception e) {
                    ThumbsupSdk.logInfo("上报失败：" + url + " " + e);
                    // listener may be null for reports whose outcome nobody waits for, such as
                    // custom events.
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }.start();
    }

    /**
     * 以表单 POST 请求，返回应答内容；请求失败、非 200 或空应答时抛出异常
     */
    static String post(String url, String... keysAndValues) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // i + 1 < length stops before an unpaired last key, e.g. five strings give two pairs and
        // the fifth is dropped.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String answer = new HttpClient().post(url, params);
        // An empty answer counts as failure, so endpoints must reply with a body even for reports.
        if (answer.length() == 0) {
            throw new Exception("no answer from " + url);
        }
        return answer;
    }
}
