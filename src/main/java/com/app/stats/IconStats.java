/*
 * Talks to a remote icon service over HTTP POST. fetchIcon reads the cgId value from the app's
 * manifest metadata, splits it into channel and app ids, and posts them with the package name,
 * returning the response body or an empty string on any failure. reportIconStat posts a view/ok
 * stat on a new background thread and returns at once, so its caller never sees the result.
 */
package com.app.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.app.icon.storage.HttpClient;

import java.util.HashMap;

public class IconStats {
	public static String fetchIcon(Context context) {
		String response = "";
		try {
			String cgId = getCgId(context);
			cgId = cgId.trim();
			// A cgId such as "01_228" gives channelId "01" and appId "228"; a value without an
			// underscore makes items[1] throw, and the catch turns that into an empty response.
			String[] items = cgId.split("_");
			String appId = items[1];
			String channelId = items[0];

			String url = "http://ad.iconhost.example/log/geticon";
			HashMap<String, String> param = new HashMap<>();
			param.put("appId", appId);
			param.put("channelId", channelId);
			param.put("packageName", context.getPackageName());
			HttpClient httpClient = new HttpClient();
			response = httpClient.post(url, param);
			Log.i("Logger", response);
		} catch (Exception e) {
			e.printStackTrace();
			response = "";
		}
		return response;
	}

	public static void reportIconStat(String view, String ok,
			String packageName) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("view", view);
		param.put("ok", ok);
		param.put("packageName", packageName);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpClient httpClient = new HttpClient();
					String url = "http://ad.iconhost.example/Log/statIcon";
					String result = httpClient.post(url, param);
					Log.i("Logger", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private static String getCgId(Context context) {
		String ret = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			ret = appInfo.metaData.getString("cgId");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
