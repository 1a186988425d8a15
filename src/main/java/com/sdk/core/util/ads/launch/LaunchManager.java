/*
 * Singleton whose init reports the first-start and start events to the analytics wrapper, in that
 * order, on every call.
 */
package com.sdk.core.util.ads.launch;

import android.app.Activity;

import com.zenvodor.novflurry.FlurryApiNov;

/**
 * 启动事件: 首次启动 (含版本更新后首次) 与每次启动
 */
public class LaunchManager {
	private static LaunchManager instance = new LaunchManager();

	private LaunchManager() {
	}

	public static LaunchManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		FlurryApiNov.gameFirstStart();
		FlurryApiNov.gameStart();
	}
}
