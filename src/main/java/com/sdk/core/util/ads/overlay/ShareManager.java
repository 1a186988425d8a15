/*
 * Limits and launches shares of this app's store link. isAvailable compares the stored daily count
 * and last share time with the limits in UnityCallNovOnline. show draws the share image with a
 * close button, and tapping the image calls share, which sends the text and then updates the same
 * stored values. lastShareTime mirrors the stored time after either call.
 */
package com.sdk.core.util.ads.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.ads.AdManager;
import com.sdk.ads.AssetPaths;
import com.sdk.util.DebugLog;
import com.selmero.UnityCallNovOnline;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Facebook 分享: 每天最多 shareCount 次, 两次之间至少间隔 shareDelays 秒
 */
public class ShareManager {
	private static ShareManager instance = new ShareManager();

	private static final String SHARE_FILE = "share_file";

	public static long lastShareTime = 0;

	private ShareManager() {
	}

	public static ShareManager getInstance() {
		return instance;
	}

	private static String today() {
		// Calendar day in the default time zone; a different string means a new day.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public boolean isAvailable() {
		SharedPreferences sp = AdManager.getActivity().getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		lastShareTime = sp.getLong("last_share_time", 0);
		// A count stored under another day is ignored, e.g. 3 shares yesterday read as 0 today.
		int count = today().equals(sp.getString("share_day", "")) ? sp.getInt("share_count", 0) : 0;
		// The delay is in seconds: with shareDelays 60, a share at 12:00:00 allows the next one
		// from 12:01:00.
		return count < UnityCallNovOnline.shareCount
				&& System.currentTimeMillis() - lastShareTime >= UnityCallNovOnline.shareDelays * 1000L;
	}

	/**
	 * 分享对话框: 点分享图发送 Facebook 分享, 点叉关闭
	 */
	public void show(final Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Portrait when the screen is narrower than it is tall; a square screen uses the landscape
		// images.
		boolean vertical = dm.widthPixels < dm.heightPixels;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(activity);
		ImageView shareView = new ImageView(activity);
		shareView.setImageBitmap(RateManager.loadImage(activity,
				vertical ? AssetPaths.ImagePaths.fbShareVerticalPath : AssetPaths.ImagePaths.fbSharePath));
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				share(activity);
			}
		});
		root.addView(shareView);
		RateManager.showWithClose(activity, dialog, root,
				vertical ? AssetPaths.ImagePaths.fbCrossVerticalPath : AssetPaths.ImagePaths.fbCrossPath);
	}

	private void share(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// Targets the Facebook app first. If it is missing, startActivity throws and a system
		// chooser offers any app that can share text.
		intent.setPackage("com.facebook.katana");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			DebugLog.logException(e);
			intent.setPackage(null);
			activity.startActivity(Intent.createChooser(intent, "Share"));
		}
		SharedPreferences sp = activity.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		// Counted when the share is launched, not when it finishes; on a new day the count
		// restarts at 1.
		int count = today().equals(sp.getString("share_day", "")) ? sp.getInt("share_count", 0) : 0;
		lastShareTime = System.currentTimeMillis();
		sp.edit().putString("share_day", today()).putInt("share_count", count + 1)
				.putLong("last_share_time", lastShareTime).commit();
	}
}
