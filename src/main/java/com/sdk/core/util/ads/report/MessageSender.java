package com.sdk.core.util.ads.report;

import android.app.Activity;
import android.content.Context;

import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
		if (instance == null || (activity != null && instance.context != activity)) {
			instance = new MessageSender(activity);
		}
		return instance;
	}

	public void send(final String url, JSONObject json) {
		final JSONObject message;
		try {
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
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(message.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						result.write(buffer, 0, len);
					}
					in.close();
					conn.disconnect();
					DebugLog.logNotice("send " + url + " " + message + " -> " + result.toString("UTF-8"));
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}
}
