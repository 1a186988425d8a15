/*
 * Keeps one instance per activity that lays a drawable icon over that activity's content, sizes
 * and places it from percentages and config values, and reports whether a touch point falls inside
 * it. showIcon or showDelayed picks the image name, switching to "atticon" when the click count
 * reaches UnityCallNovOnline.pop_attention and the preference allows it, then posts showTaskIcon
 * to the UI thread of AdManager.getActivity(). showTaskIcon detaches the previous icon layout,
 * computes size and margins, records the icon rectangle, adds the image through addImageToLayout
 * and can start a pulse animation. The check methods compare a y-flipped touch point against the
 * stored rectangles, and recycleImages clears them and frees the bitmap.
 */
package com.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvofen.thumbsup.ThumbsupSdk;
import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.sdk.core.util.ads.config.ConfigReader;
import com.selmero.UnityCallNovOnline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionIcon {
	/**
	 * Replaced whenever getInstance receives a different activity, so all layout state, rectangles
	 * and taskId start over for the new activity.
	 */
	private static AttentionIcon instance = null;
	private Activity activity;

	private FrameLayout iconLayout = null;// 图标容器
	private WindowManager windowManager = null;// 窗口管理器
	private FrameLayout.LayoutParams layoutParams = null;// layout参数
	private ViewGroup iconParent;
	private int startX = 0;// 图标x轴起始坐标
	private int endX = 0;// 图标x轴结束坐标
	private int startY = 0;// 图标y轴起始坐标
	private int endY = 0;// 图标y轴结束坐标
	private int posX = -1;// 后台的x坐标
	private int posY = -1;// 后台的y坐标
	private int iconWidth = -1;
	private int iconHeight = -1;
	private boolean showAnimation = false;
	/**
	 * Parsed from the action in showTaskIcon; showDelayed passes it back as the action, and every
	 * touch hit reports it with event 8.
	 */
	private int taskId = -1;
	/**
	 * Static and refreshed from the "icon_click" config on each showTaskIcon; when it equals "on"
	 * the image view gets a click listener and both single-rectangle checks return false.
	 */
	private static String iconClickMode = "off";
	private ImageView iconView;
	private AnimationSet animationSet;
	/**
	 * Compared with UnityCallNovOnline.pop_attention to decide when the "atticon" image replaces
	 * the requested one; nothing in this class changes it.
	 */
	public static int clickCount = 1;
	private static boolean taskDone = false;
	public static String imageName = "";
	/**
	 * Only read here: when true, showIcon and checkTouchAndShow skip their attention branches.
	 */
	public static boolean attentionShown = false;
	public static boolean touchedIcon = false;

	private HashMap<String, String> iconNames = null;

	/**
	 * 容器
	 */
	private FrameLayout container = null;
	/**
	 * 多组布局信息
	 */
	private List<Map<String, FrameLayout>> layoutsByName = null;
	/**
	 * 单个布局信息
	 */
	private Map<String, FrameLayout> layoutByName = null;
	/**
	 * 当前图片
	 */
	private String currentName = "";
	/**
	 * 可点击区域
	 */
	private List<Integer[]> touchAreas = new ArrayList<Integer[]>();
	/**
	 * 当前任务图标的可点击区域 (新图标替换旧图标时一并替换)
	 */
	private Integer[] taskArea = null;
	private Bitmap bitmap = null;


	/**
	 * 当前图片
	 */
	private Bitmap currentBitmap = null;

	/**
	 * 当前视图对象
	 */
	private List<Map<String, ImageView>> imageHistory = new ArrayList<Map<String, ImageView>>();
	private Map<String,ImageView> imageViews=null;
	private AttentionIcon(Activity act) {
		activity = act;
	}

	/**
	 * Looks the name up in the application's own package; the catch leaves 0, so callers get 0
	 * both when the name is unknown and when the lookup throws.
	 */
	private int getResourceId(Context context, String resName, String resType)
	{
		int id = 0;
		try
		{
			id = context.getApplicationContext().getResources().getIdentifier(resName, resType, context.getPackageName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return id;
	}

	
	/**
	 * A call with a new activity discards the previous instance, so icon, rectangles and stored
	 * position are not carried across activities.
	 */
	public static AttentionIcon getInstance(Activity activity) {

		if (instance == null || instance.activity != activity) {

			instance = new AttentionIcon(activity);

		}

		return instance;

	}

	/**
	 * Wraps the view in a touchable, non-focusable LoadingDialog anchored at the top-left corner,
	 * so posX and posY are pixel offsets from that corner.
	 */
	private void showPopupAt(View view, int width, int height, int posX, int posY){
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.popup = null;
		dialog.width = width;
		dialog.height = height;
		dialog.touchable = true;
		dialog.contentView = view;
		dialog.focusable = false;
		dialog.create();
		dialog.showAtLocation(view, Gravity.LEFT| Gravity.TOP, posX, posY);
	}


	/**
	 * Scales iconLayout between 90% and 100% around its centre, two seconds each way, reversing
	 * forever; iconLayout must already exist, so this only works after showTaskIcon has created
	 * it.
	 */
	public void startPulseAnimation() {

		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnim.setDuration(2000);
		scaleAnim.setRepeatCount(Animation.INFINITE);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scaleAnim);
		iconLayout.setVisibility(View.VISIBLE);
		iconLayout.startAnimation(animationSet);

	}
 
	/**
	 * Same pulse as startPulseAnimation, applied to any view; both share the animationSet field,
	 * so the later call replaces the stored set.
	 */
	public void animateView(View v) {

		animationSet = new AnimationSet(true);
		animationSet.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(2000);
		scaleAnim.setRepeatCount(Animation.INFINITE);
		scaleAnim.setRepeatMode(Animation.REVERSE);
		animationSet.addAnimation(scaleAnim);
		v.setVisibility(View.VISIBLE);
		v.startAnimation(animationSet);
	}


	/**
	 * 显示图片
	 * @param view
	 * @param width
	 * @param height
	 * @param posX
	 * @param posY
	 * @param gravity
	 */
	public void showPopupWithGravity(View view, int width, int height, int posX, int posY, int gravity) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.popup = null;
		dialog.width = width;
		dialog.height = height;
		dialog.touchable = false;
		dialog.contentView = view;
		dialog.focusable = false;
		dialog.create();
		dialog.showAtLocation(view, gravity,posX,posY);
	}

	/**
	 * Waits half a second on a background thread, then reuses the last taskId as the action;
	 * showIcon posts the view work to the UI thread, so nothing here touches views directly.
	 */
	public void showDelayed(final String imgName)
	{
		new Thread()
		{

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(500);
					AttentionIcon.this.showIcon(imgName,String.valueOf(taskId));
				}
				catch(Exception e)
				{
					DebugLog.logException(e);
				}

			}

		}.start();
	}


	/**
	 * The icon is shown with the position, size and animation flag stored by the last showTaskIcon
	 * call, or the -1 and false defaults before any call.
	 */
	public void showIcon(final String imgName, final String action) {
		boolean isAttention = PrefsHelper.getInstance().isEnabled("isAttention", "attentime");
		try {
			// Example: pop_attention 3 and clickCount 2 give 3, which matches; when pop_attention
			// is 1 the value is forced to 1, so that setting matches on every call.
			int nextClickCount = UnityCallNovOnline.pop_attention != 1 ?clickCount+1:1;
			// 达到后台设置的展示位置且有任务时显示关注图标
			if (UnityCallNovOnline.pop_attention > 0
					&& (UnityCallNovOnline.pop_attention==nextClickCount) && isAttention && ThumbsupSdk.HaveTask()) {
				imageName = "atticon";
				DebugLog.logNotice("atticon点击图片");
			}
			else
			{
				// Once the click count has passed the setting, "atticon" is used until
				// attentionShown is set; while it is set, the static imageName keeps whatever it
				// held before.
				if (UnityCallNovOnline.pop_attention > 0
						&& UnityCallNovOnline.pop_attention<clickCount && isAttention) {
					if (!attentionShown) {
						currentBitmap = BitmapFactory.decodeResource(this.activity.getResources(), getResourceId(this.activity, "atticon", "drawable"));

						imageName = "atticon";
					}
				} else
				{
					imageName = imgName;
				}
				DebugLog.logNotice(imgName + "点击图片");
			}
			// The runnable reads the static imageName when it runs, so a later call that changes
			// it before then decides which image appears.
			AdManager.getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
						showTaskIcon(imageName, action, posX, posY, iconWidth, iconHeight, showAnimation);			
				}
			});
		} catch (Exception e) {
			DebugLog.logException(e);
			UnityCallNovOnline.showAlertDialog("图片显示失败");
		}
	}

	/**
	 * Each call appends its rectangle to touchAreas, and only recycleImages removes it; tapping
	 * the image calls showAd with the given action.
	 */
	public void showImageAt(String resName,final String action,int width,int height, int x, int y)
	{
		int id = getResourceId(activity, resName, "drawable");
		this.currentBitmap = BitmapFactory.decodeResource(this.activity.getResources(), id);
		iconView = new ImageView(activity);
		if(currentBitmap!=null) {
			iconView.setImageBitmap(currentBitmap);
		}

		iconView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					UnityCallNovOnline.showAd(activity, action);
			}
		});
		showPopupAt(iconView, width, height, x, y);
		touchAreas.add(new Integer[] {x, y, x + width, y + height});
	}
	
	/**
	 * The action must parse as an integer; otherwise the tracking call throws before any state
	 * below changes.
	 */
	public void showTaskIcon(String imgName, String action, int posx, int posy,
			int width, int height, boolean isShowAni)
	{
        EventTracker.getInstance().track(7, Integer.parseInt(action), null);

		taskId = Integer.parseInt(action);
		taskDone = false;
		posX = posx;//后台的x坐标
		posY = posy;//后台的y坐标
		iconWidth = width;//图片的宽
		iconHeight = height;//图片的高
		showAnimation = isShowAni;
		DebugLog.logError("后台关注展示位置为：" + UnityCallNovOnline.pop_attention);
		DebugLog.logError("点击视频的次数为：" + AttentionIcon.clickCount);
		DebugLog.logError("是否有任务" + ThumbsupSdk.HaveTask());
		boolean isAttention = PrefsHelper.getInstance().isEnabled("isAttention", "attentime");
		DebugLog.logError("是否能展示" + isAttention);
		// Compares clickCount itself, not the incremented count used in showIcon, and also calls
		// ThumbsupSdk.Showing when it switches to "atticon".
		if (UnityCallNovOnline.pop_attention > 0
				&& (UnityCallNovOnline.pop_attention==AttentionIcon.clickCount) && isAttention && ThumbsupSdk.HaveTask()) {
			imgName = "atticon";
			ThumbsupSdk.Showing();

		}
		
		imageName = imgName;
		DebugLog.logError("imgName=" + imgName + ",posx=" + posx + ",posy="
				+ posy + ",width=" + width + ",height=" + height + ",isShowAni="
				+ isShowAni);

		// The image view is assumed present whenever the layout exists, since addImageToLayout
		// assigns it right after the layout is created.
		if (iconLayout != null)
		{
			iconParent = (ViewGroup) iconLayout.getParent();
				iconParent.removeView(iconLayout);
				iconView.setImageDrawable(null);
				iconLayout.removeAllViews();
		}
		// Removes the previous icon rectangle by identity, leaving rectangles added by showImageAt
		// in place.
		touchAreas.remove(taskArea);

		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Portrait when width is less than height; the two branches differ only in which config
		// keys give the reference width and height.
		Point p = PrefsHelper.getInstance().getScreenSize();
		int screenWidth = p.x;
		int screenHeight = p.y;
		DebugLog.logError("X:" + p.x + "Y:" + p.y);
		iconClickMode = ConfigReader.getString("icon_click","off");
		//竖屏
		if(screenWidth < screenHeight)
		{
			// A zero position falls back to a positive "screen_posx" value; a missing or
			// non-numeric value leaves it at 0.
			if (posx == 0)
			{
				String horizontalPosStr = ConfigReader.getString("screen_posx", "");
				try
				{
					int horizontalPosInt = Integer.parseInt(horizontalPosStr);
					if (horizontalPosInt > 0)
						posx = horizontalPosInt;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (posy == 0)
			{
				String verticalPosStr = ConfigReader.getString("screen_posy", "");
				try
				{
					int verticalPosInt = Integer.parseInt(verticalPosStr);
					if (verticalPosInt > 0)
						posy = verticalPosInt;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// In portrait the reference width is read from "screen_height" and the reference
			// height from "screen_width", swapped against the landscape branch.
			String maxWidthStr = ConfigReader.getString("screen_height", "");
			String maxHeightStr = ConfigReader.getString("screen_width", "");

			String fixedWidthStr = ConfigReader.getString("icon_width", "");
			String fixedHeightStr = ConfigReader.getString("icon_height", "");
			try
			{
				// Given sizes are scaled from reference to real pixels, e.g. 200 × 1080 / 720 =
				// 300; a non-numeric config is caught and the passed sizes stay.
				if (width != 0 && height != 0)
				{
					int maxWidthInt = Integer.parseInt(maxWidthStr);
					int maxHeightInt = Integer.parseInt(maxHeightStr);
					// 自动计算宽高
					width = width * screenWidth / maxWidthInt;
					height = height * screenHeight / maxHeightInt;
				}
				else
				{
					// With a zero width or height, the configured icon size is scaled instead, and
					// only if it and the reference width are positive.
					int fixedWidthInt = Integer.parseInt(fixedWidthStr);
					int maxWidthInt = Integer.parseInt(maxWidthStr);
					int maxHeightInt = Integer.parseInt(maxHeightStr);
					int fixedHeightInt = Integer.parseInt(fixedHeightStr);
					if (fixedWidthInt > 0 && maxWidthInt > 0)
					{
						// 固定值宽高
						width = fixedWidthInt * screenWidth / maxWidthInt;
						height = fixedHeightInt * screenHeight / maxHeightInt;
					}
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Positions are percentages of the free space, e.g. (1080 − 300) × 50 / 100 = 390, so
			// 0 is flush left or top and 100 flush right or bottom.
			layoutParams.setMargins((int) ((screenWidth - width) * posx / 100.0),
					(int) ((screenHeight - height) * posy / 100.0), 0, 0);

			layoutParams.width = width;
			layoutParams.height = height;
			// 可触摸区域
			startX = (int) ((screenWidth - width) * (posx / 100.0));
			startY = (int) (posy / 100.0 * (screenHeight - height));
			endX = startX + width;
			endY = startY + height;
			// A fresh array is stored so the next call can remove exactly this rectangle from
			// touchAreas.
			taskArea = new Integer[] {startX, startY, endX, endY};
			touchAreas.add(taskArea);
			if (iconLayout == null)
				iconLayout = new FrameLayout(activity);

			// 显示图片
			addImageToLayout(imgName, action);

			try
			{
				// A failure is only printed, so the rectangle stays registered even if the layout
				// was not attached.
				activity.addContentView(iconLayout, layoutParams);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Without animation any earlier pulse is cleared, since the same layout object is
			// reused across calls.
			if (isShowAni)
			{
				startPulseAnimation();
			}
			else
			{

				iconLayout.setVisibility(View.VISIBLE);
				iconLayout.clearAnimation();

			}
		}
		else
		{
			if (posx == 0)
			{
				String horizontalPosStr = ConfigReader.getString("screen_posx", "");
				try
				{
					int horizontalPosInt = Integer.parseInt(horizontalPosStr);
					if (horizontalPosInt > 0)
						posx = horizontalPosInt;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (posy == 0)
			{
				String verticalPosStr = ConfigReader.getString("screen_posy", "");
				try
				{
					int verticalPosInt = Integer.parseInt(verticalPosStr);
					if (verticalPosInt > 0)
						posy = verticalPosInt;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			String maxWidthStr = ConfigReader.getString("screen_width", "");
			String maxHeightStr = ConfigReader.getString("screen_height", "");

			String fixedWidthStr = ConfigReader.getString("icon_width", "");
			String fixedHeightStr = ConfigReader.getString("icon_height", "");
			try
			{
				if (width != 0 && height != 0)
				{
					int maxWidthInt = Integer.parseInt(maxWidthStr);
					int maxHeightInt = Integer.parseInt(maxHeightStr);
					width = width * screenWidth / maxWidthInt;
					height = height * screenHeight / maxHeightInt;
				}
				else
				{
					int fixedWidthInt = Integer.parseInt(fixedWidthStr);
					int maxWidthInt = Integer.parseInt(maxWidthStr);
					int maxHeightInt = Integer.parseInt(maxHeightStr);
					int fixedHeightInt = Integer.parseInt(fixedHeightStr);
					if (fixedWidthInt > 0 && maxWidthInt > 0)
					{
						// 固定值宽高
						width = fixedWidthInt * screenWidth / maxWidthInt;
						height = fixedHeightInt * screenHeight / maxHeightInt;
					}
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Same percentage placement as portrait, written with the factors in the other order.
			layoutParams.setMargins((int) (posx / 100.0 * (screenWidth - width)),
					(int) (posy / 100.0 * (screenHeight - height)), 0, 0);

			layoutParams.width = width;
			layoutParams.height = height;
			// 可触摸区域
			startX = (int) ((screenWidth - width) * (posx / 100.0));
			startY = (int) (posy / 100.0 * (screenHeight - height));

			endX = startX + width;
			endY = startY + height;
			taskArea = new Integer[] {startX, startY, endX, endY};
			touchAreas.add(taskArea);

			if (iconLayout == null)
				iconLayout = new FrameLayout(activity);

			// 显示图片
			addImageToLayout(imgName, action);
			try
			{
				activity.addContentView(iconLayout, layoutParams);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (isShowAni)
			{
				startPulseAnimation();
			}
			else
			{

				iconLayout.setVisibility(View.VISIBLE);
				iconLayout.clearAnimation();

			}
		}
	}
	/**
	 * The incoming y is taken as measured from the bottom and flipped, e.g. height 1920 and y 1500
	 * give 420; bounds are inclusive, and a hit reports event 8 with taskId.
	 */
	public boolean checkTouch(float posX, float posy)
	{
		boolean isInAdArea =false;
		if(!"on".equals(iconClickMode)){
			DebugLog.logError("startX=" + startX + ",endX=" + endX + ",startY="+ startY + ",endY=" + endY);
			
				int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
				DebugLog.logError("posY=" + posy);
				DebugLog.logError("y=" + screenHeight);
				posy = screenHeight - posy;
			DebugLog.logError("posY=" + posy);
			DebugLog.logError("posX=" + posX);
			// 检测点击位置
			if(startX==0&&startY==0&&endX==0&&endY==0) {
				isInAdArea = false;
			}
				if (posX >= startX
						&& posX <= endX
						&& posy >= startY
						&& posy <= endY)
				{
					EventTracker.getInstance().track(8, taskId, null);
					isInAdArea = true;
				}
				

			

			DebugLog.logError("点击结果:[" + isInAdArea + "]");
			
		}
		return isInAdArea;
	}
	/**
	 * Returns false when iconClickMode is "on" or the point misses; on a hit it sets touchedIcon
	 * and may schedule showDelayed.
	 */
	public boolean checkTouchAndShow(float posX, float posy,String action)
	{
		boolean isInAdArea =true;
		if(!"on".equals(iconClickMode)){
			DebugLog.logError("startX=" + startX + ",endX=" + endX + ",startY="+ startY + ",endY=" + endY);
			
				int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
				DebugLog.logError("posY=" + posy);
				DebugLog.logError("y=" + screenHeight);
				posy = screenHeight - posy;
			DebugLog.logError("posY=" + posy);
			// 检测点击位置
			if(startX==0&&startY==0&&endX==0&&endY==0) {
				isInAdArea = false;
			}
				if (posX >= startX
						&& posX <= endX
						&& posy >= startY
						&& posy <= endY)
				{
					boolean isAttention = PrefsHelper.getInstance().isEnabled("isAttention", "attentime");
					// With attention not yet shown and the preference off, the action is passed to
					// showDelayed, which uses it as the image name.
					if (!attentionShown) {
						if(isAttention) {

						}
						else {
							showDelayed(action);

						}



					}
					EventTracker.getInstance().track(8, taskId, null);
					touchedIcon=true;
					isInAdArea = true;
				}
				else {
					isInAdArea = false;
				}
				

			

			DebugLog.logError("点击结果:[" + isInAdArea + "]");
			
		}
		else {
			isInAdArea = false;
		}
		return isInAdArea;
	}



	/**
	 * Clears every rectangle in touchAreas, but startX to endY keep their values, so checkTouch
	 * and checkTouchAndShow still test the old icon rectangle.
	 */
	public void recycleImages() {
		touchAreas.clear();
		try {
			if (currentBitmap != null) {
				currentBitmap.recycle();
				iconView.setImageDrawable(null);
				iconView.setVisibility(View.GONE);
			}
			// Dismisses only the popup held by the LoadingDialog singleton and drops it so a later
			// check sees none.
			if (LoadingDialog.getInstance().popup != null&&LoadingDialog.getInstance().popup.isShowing()) {
				LoadingDialog.getInstance().popup.dismiss();
				LoadingDialog.getInstance().popup = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * iconLayout must already exist; a new image view is made on each call but added only when the
	 * bitmap decodes, and a click listener is set only in "on" mode.
	 */
	public void addImageToLayout(String resName, final String action)
	{
		DebugLog.logNotice("调用show方法");

			try {
				int id = this.getResourceId(this.activity, resName, "drawable");

				this.currentBitmap = BitmapFactory.decodeResource(
						this.activity.getResources(),
						id);
				iconView = new ImageView(this.activity);
				if(currentBitmap != null) {
					iconView.setImageBitmap(currentBitmap);
					this.iconLayout.addView(iconView);
					DebugLog.logNotice("图片已经添加至layout");
				}
				if("on".equals(iconClickMode)){

					iconView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							UnityCallNovOnline.showAd(activity, action);
						}
					});

				}
			} catch (Exception e) {
				DebugLog.logException(e);
				UnityCallNovOnline.showAlertDialog("图片显示失败");
			}
	}

	// 逐个检查可点击区域，区域格式为 [起始x, 起始y, 结束x, 结束y]
	public boolean checkTouchAreas(float posX, float posy)
	{
		boolean isInAdArea = false;
		for (int i = 0; i < touchAreas.size(); i++) {
			int areaStartX = touchAreas.get(i)[0];
			int areaStartY = touchAreas.get(i)[1];
			int areaEndX = touchAreas.get(i)[2];
			int areaEndY = touchAreas.get(i)[3];
			int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
			DebugLog.logError("posY=" + posy);
			DebugLog.logError("y=" + screenHeight);
			float positionY = screenHeight - posy;
			DebugLog.logError("positionY=" + positionY);
			if (posX >= areaStartX
					&& posX <= areaEndX
					&& positionY >= areaStartY
					&& positionY <= areaEndY)
			{
				EventTracker.getInstance().track(8, taskId, null);
				isInAdArea = true;
				break;
			}
			DebugLog.logError("点击结果:[" + false + "]");
		}
		return isInAdArea;
	}
}
