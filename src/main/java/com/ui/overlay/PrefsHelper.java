/*
 * Gives the icon code two values, both based on AdManager's current activity. One is whether a
 * timestamp stored under a key in a named preferences file is more than one day old. The other is
 * the display size in pixels.
 */
package com.ui.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.sdk.ads.AdManager;

/**
 * 关注图标用到的本地记录与屏幕尺寸
 */
public class PrefsHelper {
	private static PrefsHelper instance = new PrefsHelper();

	// 关注界面展示后一天内不再展示
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private PrefsHelper() {
	}

	public static PrefsHelper getInstance() {
		return instance;
	}

	/**
	 * 记录的时间(file 文件中的 key)距今超过一天, 或者没有记录
	 */
	public boolean isEnabled(String file, String key) {
		SharedPreferences sp = AdManager.getActivity().getSharedPreferences(file, Context.MODE_PRIVATE);
		// A missing key reads as 0, so for any current clock time an unrecorded key makes
		// isEnabled return true.
		long time = sp.getLong(key, 0);
		// The comparison is strict, so exactly 24 hours after the stored time still returns false.
		return System.currentTimeMillis() - time > ONE_DAY;
	}

	public Point getScreenSize() {
		DisplayMetrics dm = AdManager.getActivity().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
