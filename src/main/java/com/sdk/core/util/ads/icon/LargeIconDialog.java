/*
 * Shows a drawable, looked up by name, as a borderless floating window at a pixel position and
 * size. Tapping it closes the window and asks UnityCallNovOnline to show the ad for the stored
 * position string. Each show call builds a new dialog.
 */
package com.sdk.core.util.ads.icon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selmero.UnityCallNovOnline;

/**
 * 大图标: 在 (x, y) 处按宽高显示名为 iconName 的图片, 点击播放 position 位置的广告
 */
public class LargeIconDialog {
	private Activity activity;
	private String iconName;
	private String position;
	private int x;
	private int y;
	private int width;
	private int height;

	public LargeIconDialog(Activity activity, String iconName, String position, int x, int y, int width, int height) {
		this.activity = activity;
		this.iconName = iconName;
		this.position = position;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void show() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView iconView = new ImageView(activity);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		// getIdentifier returns 0 when no drawable has this name; the image then stays empty, but
		// the clickable window still appears.
		int id = activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
		if (id != 0) {
			iconView.setImageResource(id);
		}
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UnityCallNovOnline.showAd(activity, position);
			}
		});
		dialog.setContentView(iconView);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = window.getAttributes();
		// LEFT|TOP makes x and y offsets from the top-left corner rather than from the centre,
		// e.g. x=0, y=0 pins the icon to the corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = x;
		params.y = y;
		params.width = width;
		params.height = height;
		window.setAttributes(params);
		dialog.show();
	}
}
