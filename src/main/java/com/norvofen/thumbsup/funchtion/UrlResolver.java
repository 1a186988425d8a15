/*
 * Finds where a link finally points: web links are followed hop by hop on a new thread, other
 * links are returned unchanged, and in both cases the callback runs on the main thread through
 * MainThread.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 解析链接的最终地址：http(s) 链接在后台线程跟随跳转，结果在主线程回调；其他链接（应用协议等）原样返回
 */
public class UrlResolver {
    private static final int MAX_REDIRECTS = 5;

    public interface Callback {
        void onResolved(String realUrl);
    }

    public static void resolve(Context context, final String url, final Callback callback) {
        if (!isWebUrl(url)) {
            // Even the unchanged case goes through answer, so the callback never runs inside
            // resolve itself.
            answer(url, callback);
            return;
        }
        new Thread() {
            public void run() {
                answer(follow(url), callback);
            }
        }.start();
    }

    private static void answer(final String url, final Callback callback) {
        MainThread.post(new MainThread.MainThreadTask() {
            @Override
            public void run() {
                callback.onResolved(url);
            }
        });
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    private static String follow(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS && isWebUrl(current); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are taken by hand so each Location is seen, including ones to schemes
                // the connection itself would not follow.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // Any code outside 3xx, or a 3xx without Location, ends the walk with the current
                // URL; a network error does the same through the catch.
                if (code < 300 || code >= 400 || location == null) {
                    break;
                }
                // 跳转地址可能是相对地址，也可能是应用协议（market://、fb:// 等）
                current = new URI(current).resolve(location.trim()).toString();
            } catch (Exception e) {
                break;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return current;
    }
}
