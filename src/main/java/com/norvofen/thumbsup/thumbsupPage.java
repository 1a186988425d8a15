/*
 * Activity that shows the header and item list. start stores page data, items and callback in
 * static fields and launches the activity. onViewCreated reads them back, sets the layout and the
 * close button, and bindPage fills the header and builds rows through ThumbsupItemAdapter. Because
 * the data lives in statics, the adapter reads items and callback directly. A later start call
 * replaces what any open page reads.
 */
package com.norvofen.thumbsup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvofen.thumbsup.funchtion.ActivityComponent;

/**
 * 点赞积分墙主窗口
 *
 */
public class thumbsupPage extends ActivityComponent {
	// 上一个活动传入参数
	private static ThumbsupPageData pageData;
	/**
	 * Read by ThumbsupItemAdapter to decide when every task is clicked.
	 */
	public static ThumbsupItem[] items;
	public static ThumbsupCallback callback;
	private Activity activity;

	/**
	 * Must be called before the launch, since onViewCreated reads these statics.
	 */
	public static void start(Context context, ThumbsupPageData pageData, ThumbsupItem[] items,
			ThumbsupCallback callback) {
		thumbsupPage.pageData = pageData;
		thumbsupPage.items = items;
		thumbsupPage.callback = callback;
		context.startActivity(new Intent(context, thumbsupPage.class));
	}

	private void bindPage(final ThumbsupPageData pageData, final ThumbsupItem[] items) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The header background is set only when the first picture loaded.
				if (pageData.picture1Drawable != null) {
					RelativeLayout tittleBg = findRelativeLayout("thumbsup_tittle_bg");
					ThumbsupSdk.fitViewToDrawable(tittleBg, pageData.picture1Drawable, 720 , 1280);
					tittleBg.setBackground(pageData.picture1Drawable);
				}
				// The width is forced to MATCH_PARENT after fitViewToDrawable, overriding whatever
				// width it set.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findRelativeLayout("thumbsup_tittle_bg").getLayoutParams();
				param.width = ViewGroup.LayoutParams.MATCH_PARENT;
				findRelativeLayout("thumbsup_tittle_bg").setLayoutParams(param);

				TextView tittleNote = findTextViewByName("thumbsup_tittle_note");
				tittleNote.setText(pageData.title);
				LinearLayout contentLayout = findLinearLayout("thumbsup_list_content");
				new ThumbsupItemAdapter(activity, "thumbsup_list_iteam_layout", items).fillLayout(contentLayout);
			}
		});
	}

	@Override
	public void onViewCreated(Bundle savedInstanceState) {
		activity = this;
		// 未经 start 打开，或进程被回收后重建：没有页面数据，直接关闭
		if (pageData == null) {
			finish();
			return;
		}
		setContentLayout("thumbsup_page_layout");
		Drawable pageCloseImg = getDrawableByName(this, "thumbsup_close");
		if (pageCloseImg != null) {
			findImageView("thumbsup_close").setBackground(pageCloseImg);
			ThumbsupSdk.fitViewToDrawable(findImageView("thumbsup_close"), pageCloseImg, 720, 1280);
		}
		bindPage(pageData, items);
	}

	@Override
	public void onViewClicked(String viewName) {
		// Only the close view is handled; other clicks are ignored.
		if (viewName.equals("thumbsup_close")) {
			finish();
		}
	}

	@Override
	public void onLayoutViews() {
		// The header height comes from the base value 234 through the same helper the rows use
		// with 155.
		ThumbsupSdk.setScaledSize(findRelativeLayout("thumbsup_tittle_bg"), ViewGroup.LayoutParams.WRAP_CONTENT, 234);
	}
}
