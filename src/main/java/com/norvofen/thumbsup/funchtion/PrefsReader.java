/*
 * Returns a meta-data value from the app's manifest as a string, or the given default.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data 配置
 */
public class PrefsReader {

    public static String getString(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Values of any type become text through String.valueOf, e.g. an integer 5 gives
                // "5"; any lookup error falls back to def.
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }
}
