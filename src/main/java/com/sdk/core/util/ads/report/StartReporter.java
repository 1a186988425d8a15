/*
 * Wraps a StartInfo under start_log and hands it to MessageSender for the start-report URL; JSON
 * errors are logged, not thrown.
 */
package com.sdk.core.util.ads.report;

import android.app.Activity;

import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import org.json.JSONObject;

/**
 * 上报启动信息
 */
public class StartReporter {
	public static void report(Activity activity, StartInfo info) {
		try {
			JSONObject start = new JSONObject();
			start.put("start_log", info.toJson());
			MessageSender.getInstance(activity).send(ConfigNov.getInstance().getURL_START_REPORT(), start);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
