/*
 * Holds one PopupWindow. Its size, touch and focus settings are read from the public fields when
 * create() runs. showAtLocation anchors it to the activity's decor view, and only a successful
 * show is recorded in dialog.
 */
package com.ui.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;

/**
 * 浮层窗口: 包装 PopupWindow, 先设置字段再 create(), 然后 showAtLocation()
 * getInstance() 返回最近创建的一个
 */
public class LoadingDialog {
	private static LoadingDialog instance = null;

	private Activity activity;

	public PopupWindow popup = null;
	public PopupWindow dialog = null;// 正在显示的窗口
	public int width = 0;
	public int height = 0;
	public boolean touchable = true;
	public boolean focusable = false;
	public View contentView = null;

	/**
	 * Every construction replaces the static instance, including objects made directly rather than
	 * through getInstance.
	 */
	public LoadingDialog(Activity act) {
		activity = act;
		instance = this;
	}

	public static LoadingDialog getInstance() {
		if (instance == null) {
			instance = new LoadingDialog(AdManager.getActivity());
		}
		return instance;
	}

	/**
	 * The fields are read only here, so changing them later needs another create(). focusable goes
	 * to the PopupWindow constructor, while touchable is applied afterwards.
	 */
	public void create() {
		// 宽高为0时按内容大小
		popup = new PopupWindow(contentView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
				height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		popup.setTouchable(touchable);
	}

	/**
	 * If create() was never called, popup is null and the exception is caught and logged. In that
	 * case dialog keeps its earlier value.
	 */
	public void showAtLocation(View view, int gravity, int x, int y) {
		try {
			// 内容视图还没有窗口, 以 activity 的根视图为锚点
			popup.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
			// This is assigned only after showAtLocation returns without throwing, so dialog
			// always names a window whose show call succeeded.
			dialog = popup;
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
