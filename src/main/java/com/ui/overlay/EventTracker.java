/*
 * Sends one icon event to the ad event endpoint. track puts the type, the task id and an optional
 * extra into an "icon_log" object and passes it to the shared MessageSender. The sender is taken
 * from AdManager's current activity.
 */
package com.ui.overlay;

import com.sdk.ads.AdManager;
import com.sdk.core.util.ads.report.MessageSender;
import com.sdk.util.DebugLog;
import com.urlnov.ConfigNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图标事件上报 (7 展示, 8 点击)
 */
public class EventTracker {
	private static EventTracker instance = new EventTracker();

	private EventTracker() {
	}

	public static EventTracker getInstance() {
		return instance;
	}

	public void track(int type, int taskId, String extra) {
		JSONObject data = new JSONObject();
		JSONObject event = new JSONObject();
		try {
			data.put("type", type);
			data.put("task_id", taskId);
			if (extra != null) {
				data.put("extra", extra);
			}
			event.put("icon_log", data);
		} catch (JSONException e) {
			DebugLog.logException(e);
		}
		// This runs after the catch, so the event is still sent if a put failed. The URL is read
		// from ConfigNov on each call, so it follows the most recent buildUrls.
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_AD_EVENT(), event);
	}
}
