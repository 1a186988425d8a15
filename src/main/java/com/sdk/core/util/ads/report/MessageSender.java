/*
 * Keeps one instance tied to the last non-null activity passed in. send copies the caller's JSON,
 * adds identity fields and posts it on a new thread, then logs the reply.
 */
package com.sdk.core.util.ads.report;

import android.app.Activity;
import android.content.Context;

import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;
import com.zenvodor.novflurry.biz.FlurryBiz;

import org.json.JSONObject;

/**
 * 把游戏消息以 json POST 到服务器 (后台线程), 附带 appId、channelId 和包名
 */
public class MessageSender {
	private static MessageSender instance = null;

	private Context context;

	private MessageSender(Context context) {
		this.context = context;
	}

	public static MessageSender getInstance(Activity activity) {
		// A different activity replaces the instance. Passing null keeps the current one, or on
		// the first call creates one with no context and so no package_name.
		if (instance == null || (activity != null && instance.context != activity)) {
			instance = new MessageSender(activity);
		}
		return instance;
	}

	public void send(final String url, JSONObject json) {
		final JSONObject message;
		try {
			// Copied through toString, so the caller's object is left unchanged and the thread
			// gets its own snapshot.
			message = new JSONObject(json.toString());
			message.put("app_id", AdManager.appId);
			message.put("channel_id", AdManager.channelId);
			if (context != null) {
				message.put("package_name", context.getPackageName());
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			return;
		}
		new Thread() {
			public void run() {
				String answer = FlurryBiz.sendPost(url, message.toString());
				DebugLog.logNotice("send " + url + " " + message + " -> " + answer);
			}
		}.start();
	}
}
