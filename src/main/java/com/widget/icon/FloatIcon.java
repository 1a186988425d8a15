/*
 * Shows a cross-promotion icon on top of an activity. show runs on a background thread: it fetches
 * the promoted app, skips it if the package is already installed, reuses or downloads its image,
 * decodes it, and then posts showIcon to the main thread. hide posts removeIcon through the same
 * handler. The static iconView is the only shared state, so each new icon replaces the previous
 * one, and all changes to the view happen on the main looper.
 */
package com.widget.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.AppInfo;
import com.app.stats.IconStats;
import com.app.storage.ImageStorage;
import com.sdk.util.DebugLog;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 交叉推广浮动图标: 从图标服务器取推广应用, 未安装时显示其图标 (缓存在 /myImage/), 点击打开应用地址
 */
public class FloatIcon {
	/**
	 * At most one icon is attached at a time. This field is only read or written inside runnables
	 * posted to handler.
	 */
	private static ImageView iconView = null;
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final int x, final int y, final int width, final int height,
			final boolean animate) {
		// Network and file work stays off the main thread. A status other than 1 or a null bitmap
		// ends the flow silently, and exceptions are logged; in every such case nothing is shown.
		new Thread() {
			public void run() {
				try {
					JSONObject json = new JSONObject(IconStats.fetchIcon(context));
					if (json.optInt("status") != 1) {
						return;
					}
					final AppInfo info = new AppInfo(json.getJSONObject("data"));
					if (ImageStorage.isPackageInstalled(context, info.getPackageName())) {
						DebugLog.logNotice(info.getPackageName() + " 已安装, 不显示图标");
						return;
					}
					// decodeFile returns null for a missing file or one that is not an image, and
					// that stops the flow here.
					final Bitmap bitmap = BitmapFactory.decodeFile(cacheImage(context, info.getIconUrl()));
					if (bitmap == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							showIcon(context, info, bitmap, x, y, width, height, animate);
						}
					});
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}

	/**
	 * This runs after any showIcon already posted. A show that is still downloading can still add
	 * an icon after this call.
	 */
	public static void hide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				removeIcon();
			}
		});
	}

	private static void removeIcon() {
		if (iconView != null) {
			// The infinite scale animation is stopped before the view is detached.
			iconView.clearAnimation();
			if (iconView.getParent() != null) {
				((ViewGroup) iconView.getParent()).removeView(iconView);
			}
			// Set to null so that repeated calls do nothing.
			iconView = null;
		}
	}

	// 图片以 jpg 名缓存: 先下载为 name.temp, 完成后去掉 .temp
	private static String cacheImage(Context context, String iconUrl) throws Exception {
		String name = iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
		if (name.contains(".")) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		name = name + ".jpg";
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myImage/";
		// The cached path is returned without a download only when checkImageState gives 2. Any
		// other value downloads the image again.
		if (ImageStorage.checkImageState(name) == 2) {
			return dir + name;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(iconUrl).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		InputStream in = conn.getInputStream();
		// The download goes to a .temp file, so an interrupted download leaves only that file. The
		// returned path comes from finishImage.
		OutputStream out = new FileOutputStream(dir + name + ".temp");
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		conn.disconnect();
		return ImageStorage.finishImage(context, name + ".temp");
	}

	private static void showIcon(final Context context, final AppInfo info, Bitmap bitmap, int x, int y, int width,
			int height, boolean animate) {
		// addContentView needs an Activity, so any other context leaves nothing on screen.
		if (!(context instanceof Activity)) {
			return;
		}
		// The earlier icon is removed first, so a repeated show never stacks icons.
		removeIcon();
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setImageBitmap(bitmap);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					DebugLog.logException(e);
				}
				// The click is reported after the launch attempt, whether or not an app was found
				// to open the URL.
				IconStats.reportIconStat("0", "1", info.getPackageName());
			}
		});
		// With top-left gravity, x and y act as pixel offsets from the content area's corner.
		// width and height are used as given.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
		params.leftMargin = x;
		params.topMargin = y;
		((Activity) context).addContentView(iconView, params);
		if (animate) {
			// Pulses between 90% and 100% size around the centre, taking 2 s each way and
			// reversing forever until removeIcon clears it.
			ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnim.setInterpolator(new AccelerateInterpolator());
			scaleAnim.setDuration(2000);
			scaleAnim.setRepeatCount(Animation.INFINITE);
			scaleAnim.setRepeatMode(Animation.REVERSE);
			iconView.startAnimation(scaleAnim);
		}
	}
}
