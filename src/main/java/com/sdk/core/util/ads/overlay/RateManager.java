/*
 * Decides when to offer a five-star rating prompt and builds it from asset images. tryShowRate
 * checks a rated flag and the last offer time in SharedPreferences, saves the new offer time, then
 * posts the dialog to the UI thread. Tapping any star marks the app as rated and opens its store
 * page. The static helpers showWithClose and loadImage are also used by ShareManager.
 */
package com.sdk.core.util.ads.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.ads.AdManager;
import com.sdk.ads.AssetPaths;
import com.sdk.util.DebugLog;

import java.io.InputStream;

/**
 * 评价提示: 五颗星, 点星打开本应用的商店页面并记住已评价; 未评价时每天最多提示一次
 */
public class RateManager {
	private static RateManager instance = new RateManager();

	private static final String RATE_FILE = "rate_file";
	/**
	 * Milliseconds in 24 hours. The gap runs from the last offer, not from a calendar day.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private RateManager() {
	}

	public static RateManager getInstance() {
		return instance;
	}

	/**
	 * 显示了评价提示时返回 true
	 */
	public boolean tryShowRate() {
		final Activity activity = AdManager.getActivity();
		if (activity == null) {
			return false;
		}
		SharedPreferences sp = activity.getSharedPreferences(RATE_FILE, Context.MODE_PRIVATE);
		// A missing offer_time reads as 0, so the first check passes; an offer at 10:00 blocks the
		// next one until 10:00 the following day.
		if (sp.getBoolean("rated", false) || System.currentTimeMillis() - sp.getLong("offer_time", 0) < ONE_DAY) {
			return false;
		}
		// Saved before the dialog appears, so a prompt that is dismissed without a rating still
		// counts as the day's offer.
		sp.edit().putLong("offer_time", System.currentTimeMillis()).commit();
		// Views are built on the UI thread, and this method returns true at once without waiting
		// for the dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRateDialog(activity);
			}
		});
		return true;
	}

	private void showRateDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(activity);
		LinearLayout stars = new LinearLayout(activity);
		stars.setOrientation(LinearLayout.HORIZONTAL);
		// Loaded once and shared by every star; if the asset fails, it is null and the pressed
		// stars go blank.
		final Bitmap pressed = loadImage(activity, AssetPaths.ImagePaths.starPressPath);
		final ImageView[] starViews = new ImageView[5];
		for (int i = 0; i < starViews.length; i++) {
			// How many stars this one stands for; tapping the third star (i=2) lights stars 0 to
			// 2.
			final int count = i + 1;
			starViews[i] = new ImageView(activity);
			starViews[i].setImageBitmap(loadImage(activity, AssetPaths.ImagePaths.starRelaxPath));
			starViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < count; j++) {
						starViews[j].setImageBitmap(pressed);
					}
					// Any star counts as a rating. commit writes the flag synchronously before the
					// store page opens.
					activity.getSharedPreferences(RATE_FILE, Context.MODE_PRIVATE).edit().putBoolean("rated", true).commit();
					openStorePage(activity);
					dialog.dismiss();
				}
			});
			stars.addView(starViews[i]);
		}
		root.addView(stars, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		showWithClose(activity, dialog, root, AssetPaths.ImagePaths.evaluationCrossPath);
	}

	/**
	 * 在 root 右上角加上关闭图 (点了关掉对话框), 以透明背景显示对话框; 评价和分享提示共用
	 */
	static void showWithClose(Activity activity, final Dialog dialog, FrameLayout root, String closePath) {
		ImageView close = new ImageView(activity);
		close.setImageBitmap(loadImage(activity, closePath));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Added last, so in the FrameLayout it draws above the content and receives taps first.
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		dialog.setContentView(root);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	private void openStorePage(Activity activity) {
		try {
			// The market scheme needs an installed store app; without one, startActivity throws
			// and the web store page is opened instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		}
	}

	// AssetPaths 的路径以 assets/ 开头; 分享提示也用
	static Bitmap loadImage(Activity activity, String path) {
		try {
			// AssetManager paths are relative to the assets folder, so the 7-character prefix is
			// cut: assets/a.png becomes a.png.
			InputStream in = activity.getAssets().open(path.substring("assets/".length()));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		}
	}
}
