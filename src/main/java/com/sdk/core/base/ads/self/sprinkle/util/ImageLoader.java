/*
 * Downloads and decodes one image over HTTP, returning null instead of throwing on any error or
 * non-200 reply.
 */
package com.sdk.core.base.ads.self.sprinkle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sdk.util.DebugLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载广告图片
 */
public class ImageLoader {

    /**
     * @param url 图片地址
     * @return 图片，失败时为 null
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 20 seconds; the call blocks, so it cannot run on
            // the main thread.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);
            // Redirects and all other status codes yield null; decodeStream also returns null for
            // data that is not an image.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
}
