/*
 * Shows a plain item list in an AlertDialog; the caller attaches the item click listener
 * afterwards.
 */
package com.sdk.core.util.ads.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * 列表对话框
 */
public class ListDialog {
	private AlertDialog dialog = null;

	public void show(Activity activity, ArrayList<String> items) {
		dialog = new AlertDialog.Builder(activity).setItems(items.toArray(new String[0]), null).create();
		dialog.show();
	}

	/**
	 * Valid only after show: before that, dialog is null and this call throws.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		dialog.getListView().setOnItemClickListener(listener);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
