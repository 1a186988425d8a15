/*
 * Tracks one play session, with startTime as the flag: 0 means no session. init starts a session
 * and reports start; onExit reports end and resets the flag; SessionTask reads startTime to send
 * online reports in between.
 */
package com.sdk.core.util.ads.session;

import android.app.Activity;

import com.sdk.core.util.ads.report.MessageSender;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.FlurryApiNov;

import org.json.JSONObject;

/**
 * 游戏会话: 开始、在线、结束时上报游戏时长 (秒)
 */
public class SessionManager {
	private static Activity activity = null;
	static long startTime = 0;

	public static void init(Activity act) {
		activity = act;
		// Later init calls only replace the activity, so repeated calls within a session start
		// nothing new.
		if (startTime != 0) {
			return;
		}
		startTime = System.currentTimeMillis();
		FlurryApiNov.onStartSession(act);
		report("start");
	}

	public static void onExit() {
		if (startTime == 0) {
			return;
		}
		FlurryApiNov.onEndSession(activity);
		report("end");
		startTime = 0;
	}

	static void report(String status) {
		try {
			JSONObject data = new JSONObject();
			data.put("status", status);
			data.put("start_time", startTime);
			// Whole seconds since the start, e.g. 125400 ms is reported as 125.
			data.put("play_time", (System.currentTimeMillis() - startTime) / 1000);
			JSONObject session = new JSONObject();
			session.put("session_log", data);
			MessageSender.getInstance(activity).send(ConfigNov.getInstance().getURL_SESSION_REPORT(), session);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
