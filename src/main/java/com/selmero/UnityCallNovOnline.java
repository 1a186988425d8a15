/*
 * Static bridge that a Unity or HTML host calls to start the ad SDK, show ads and overlays, report
 * game events and close the app. init(Activity) should run first: it stores the activity, stamps
 * start times, writes a first-login marker, initialises the SDK managers and fetches ad data on a
 * background thread. Show requests pass through timed gates. Each gate is a boolean set on entry
 * and cleared by a helper thread after 3.5 seconds, so repeated calls inside that window are
 * dropped. Ad results arrive through the shared AdCallback built by setHandleName, which forwards
 * rewards to an HtmlCallback if one is set, and otherwise to a Unity object by name.
 */
package com.selmero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.sdk.util.DebugLog;
import com.sdk.ads.AdManager;
import com.sdk.ads.SdkConfig;
import com.sdk.core.util.ads.callback.AdCallback;
import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.sdk.core.util.ads.dialog.ListDialog;
import com.sdk.core.util.ads.icon.LargeIconDialog;
import com.sdk.core.util.ads.launch.LaunchManager;
import com.ui.overlay.AttentionIcon;
import com.ui.overlay.ConfigManager;
import com.sdk.core.util.ads.overlay.RateManager;
import com.sdk.core.util.ads.overlay.ShareManager;
import com.sdk.core.util.ads.report.MessageSender;
import com.sdk.core.util.ads.report.StartInfo;
import com.sdk.core.util.ads.report.StartReporter;
import com.sdk.core.util.ads.session.SessionManager;
import com.sdk.core.util.ads.session.SessionTask;
import com.widget.icon.FloatIcon;
import com.norvofen.thumbsup.ThumbsupSdk;
import com.zenvodor.novflurry.FlurryApiNov;
import com.unity3d.player.UnityPlayer;
import com.urlnov.ConfigNov;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityCallNovOnline {
	public static String vipName;
	/**
	 * Set to true only by setVip; nothing shown here sets it back to false.
	 */
	public static boolean isVip = false;
	public static int index;
	/**
	 * Shared listener passed to every AdManager.showAd call. It stays null until
	 * setHandleName(Activity, String) runs, and is replaced each time that method runs.
	 */
	public static AdCallback callback;

	public static int next_show_time = -1;
	public static int first_start_time = -1;

	/**
	 * Stays 0 unless init finds no login marker in preferences, so it is set only on the first run
	 * that writes the marker.
	 */
	public static long firstLoginTime = 0;
	public static long adStartTime = 0;
	/**
	 * Wall-clock millis recorded by init. It is reported through StartInfo both raw and as
	 * formatted text.
	 */
	public static long game_startTimeStamp = 0;

	public static long videoStartTime = 0;
	public static long video_next_show_time = 0;

	public static long ad_init_amount = 2;
	public static long video_init_amount = 2;

	public static long ad_init_delay = 0;
	public static long video_init_delay = 0;

	public static long shareCount = 1;
	public static long shareDelays = 0;
	/**
	 * Read by onLimit: a value of 0 lets a non-video limit try to show the rate prompt.
	 */
	public static long evaluate_Delays = 0;

	public static int check_install = 1;
	public static int pop_attention = 1;
	public static int show_atticon_type = 1;
	public static int open_obb = 0;
	public static String userName;
	public static long rewardAdStartTime = 0;

	/**
	 * Makes init(Activity) run its setup once per process; nothing resets it.
	 */
	private static boolean isInit = false;

	/**
	 * Activity used by showAd(int). Each init(Activity) call reassigns it, even after the first.
	 */
	public static Activity activ;

	/**
	 * Activity that closeApp finishes; set by init(Activity) and replaced by showExitDialog.
	 */
	private static Activity unityActivity;

	/**
	 * When non-null, rewards go here instead of to Unity; set by initJava.
	 */
	private static HtmlCallback htmlCallback = null;

	/**
	 * Gate flags below are set when a request starts and cleared by a sleeping thread 3500 ms
	 * later.
	 */
	private static boolean isShowBanner = false;
	private static boolean isShowAd = false;
	private static boolean isShowVideo = false;
	private static boolean isShowShare = false;
	private static boolean isGetInfo = false;
	private static boolean isShowAttention = false;

	/**
	 * Gate shared by showAd(Activity, String) and newShowAd, so a call to either blocks both for
	 * 3.5 seconds.
	 */
	private static boolean isShowAllAd = false;

	/**
	 * Updated only by newShowAd, and only when its gate is open.
	 */
	public static int gameLevel = -1;

	/**
	 * Name of the Unity object that receives handleResult messages; initJava sets it to an empty
	 * string.
	 */
	public static String handleName = null;
	private static Context mContext = null;

	public static boolean isSuperVip = false;

	public static int vipLevel = 0;

	public void UnityCallNovOnlineStart() {
		System.out.println("Hello world!");
	}

	public static void setVip() {
		isVip = true;
	}

	/**
	 * Ignores calls for 3.5 seconds after one gets through. The follow screen opens on the UI
	 * thread only if ThumbsupSdk reports a pending task.
	 */
	public static void attention(final Activity activity) {
		if (isShowAttention) {
			return;
		}
		isShowAttention = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowAttention = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (ThumbsupSdk.HaveTask()) {
					ThumbsupSdk.Open(AdManager.thumbsupCallback);
					DebugLog.logNotice("展示关注界面ShowLink");
					// The open time is stored under key attentime in the isAttention preferences,
					// and only when the screen was actually opened.
					SharedPreferences attentionPrefs = AdManager.getActivity().getSharedPreferences("isAttention", Context.MODE_PRIVATE);
					attentionPrefs.edit().putLong("attentime", System.currentTimeMillis()).commit();
				}
			}
		});

	}

	/**
	 * Private constructors stop outside code from creating instances; every entry point except
	 * UnityCallNovOnlineStart is static.
	 */
	private UnityCallNovOnline() {
	}

	private UnityCallNovOnline(Context context) {
	}

	private UnityCallNovOnline(String applicationKey) {
	}

	/**
	 * Starts ChannelController.initSdk on a worker thread at most once per process, because
	 * isGetInfo is never cleared. Any exception is only logged.
	 */
	public static void getNetInfo() {
		if (isGetInfo) {
			return;
		}
		isGetInfo = true;

		new Thread() {
			public void run() {
				try {
					DebugLog.logError("获取下发广告数据");
					ChannelController.initSdk();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

	}

	/**
	 * The hooks from here through playLevelTime have empty bodies; calls to them return without
	 * recording anything.
	 */
	public static void homePage() {
	}

	public static void roleChange() {
	}

	public static void gameRelive() {
	}

	public static void startGameLevels(int car, int level) {
	}

	public static void startGameLevels(int car, int point, String adx) {
	}

	public static void endGameLevels(int level, int point) {
	}

	public static void quitGameLevels(int level, int point) {
	}

	public static void playLevelTime(int time, int use_nzo, int waste_props) {
	}

	/**
	 * Sends the event to FlurryApiNov, then posts {"level_log":{...}} to the game-message URL
	 * through MessageSender.
	 */
	public static void gotoGameLevels(String car, int point, int level, int playModel) {

		DebugLog.logError("关卡日志");

		FlurryApiNov.gotoGameLevels(car, point, level, playModel);

		JSONObject level_data = new JSONObject();
		JSONObject level_temp = new JSONObject();
		try {
			level_data.put("car", car);
			level_data.put("point", point);
			// Keys differ from parameter names: level is stored as n2o and playModel as level. For
			// example, gotoGameLevels("A", 3, 2, 1) sends {"car":"A","point":3,"n2o":2,"level":1}.
			level_data.put("n2o", level);
			level_data.put("level", playModel);

			level_temp.put("level_log", level_data);

		} catch (JSONException e) {
			// A failed put is only printed, and the send below still runs with whatever was filled
			// in so far.
			e.printStackTrace();
		}
		// Requires AdManager.getActivity() to supply a context for the MessageSender instance.
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), level_temp);

	}

	/**
	 * Same pattern as gotoGameLevels, with the payload wrapped under get_goods_log.
	 */
	public static void getGoods(String goodsName, int num, int position, int gameLevel) {
		DebugLog.logError("获取物品");

		FlurryApiNov.getGoods(goodsName, num, position, gameLevel);

		JSONObject goods_data = new JSONObject();
		JSONObject goods_temp = new JSONObject();
		try {
			goods_data.put("name", goodsName);
			goods_data.put("amount", num);
			goods_data.put("position", position);
			goods_data.put("level", gameLevel);

			goods_temp.put("get_goods_log", goods_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), goods_temp);

	}

	/**
	 * Same as getGoods, but wrapped under consume_goods_log, with the consumed count sent as
	 * amount.
	 */
	public static void consumeGoods(String goodsName, int consume_num, int position, int gameLevel) {
		DebugLog.logError("物品消耗");

		FlurryApiNov.consumeGoods(goodsName, consume_num, position, gameLevel);

		JSONObject goods_data = new JSONObject();
		JSONObject goods_temp = new JSONObject();
		try {
			goods_data.put("name", goodsName);
			goods_data.put("amount", consume_num);
			goods_data.put("position", position);
			goods_data.put("level", gameLevel);

			goods_temp.put("consume_goods_log", goods_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), goods_temp);

	}

	/**
	 * Empty overload; it sends nothing.
	 */
	public static void consumeGoods(String goodsName, int consume_num, String car) {

	}

	/**
	 * Sends car and user_level wrapped under user_log.
	 */
	public static void userCar(String car, int user_level) {
		DebugLog.logError("玩家日志");
		FlurryApiNov.userCar(car, user_level);

		JSONObject userCar_data = new JSONObject();
		JSONObject userCar_temp = new JSONObject();
		try {
			userCar_data.put("car", car);
			userCar_data.put("user_level", user_level);

			userCar_temp.put("user_log", userCar_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), userCar_temp);

	}

	/**
	 * The two percentage strings are passed through as-is, under gravite_percent and
	 * gesture_percent.
	 */
	public static void userControl(int user_level, String gravitySenor, String gesture) {
		DebugLog.logError("控制日志");
		FlurryApiNov.userControl(user_level, gravitySenor, gesture);

		JSONObject control_data = new JSONObject();
		JSONObject control_temp = new JSONObject();
		try {
			control_data.put("level", user_level);
			control_data.put("gravite_percent", gravitySenor);
			control_data.put("gesture_percent", gesture);

			control_temp.put("control_log", control_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), control_temp);

	}

	/**
	 * Sends the button name and position wrapped under button_log.
	 */
	public static void buttonClick(String name, int position) {
		DebugLog.logError("按钮点击");
		FlurryApiNov.buttonClick(name, position);

		JSONObject button_data = new JSONObject();
		JSONObject button_temp = new JSONObject();
		try {
			button_data.put("name", name);
			button_data.put("position", position);

			button_temp.put("button_log", button_data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageSender.getInstance(AdManager.getActivity()).send(ConfigNov.getInstance().getURL_SEND_GAME_MESSAGE(), button_temp);

	}

	/**
	 * The activity references are updated before the isInit check, so later calls can swap the
	 * activity without repeating setup.
	 */
	public static void init(Activity mainActivity) {

		activ = mainActivity;
		unityActivity = mainActivity;

		if (isInit) {
			return;
		}
		isInit = true;

		SdkConfig.getInstance().setHosts();
		SdkConfig.getInstance().initFlurry(mainActivity);

		// The three ad timers start from separate currentTimeMillis reads, a few millis apart at
		// most.
		UnityCallNovOnline.adStartTime = System.currentTimeMillis();
		UnityCallNovOnline.videoStartTime = System.currentTimeMillis();
		UnityCallNovOnline.rewardAdStartTime = System.currentTimeMillis();

		SharedPreferences loginPrefs = mainActivity.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
		String loginFlag = loginPrefs.getString("user_login_key", "");
		// The getString default of "" means no marker is stored yet. Writing "true" makes this
		// branch run only once per app data.
		if ("".equals(loginFlag)) {
			loginPrefs.edit().putString("user_login_key", "true").commit();
			UnityCallNovOnline.firstLoginTime = System.currentTimeMillis();
		}

		// All steps run in one try, so an exception from any step skips the remaining ones and is
		// only logged.
		try {
			UnityCallNovOnline.game_startTimeStamp = System.currentTimeMillis();
			// The pattern formats in the device's default time zone.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			Date date = new Date(game_startTimeStamp);
			String start_time = simpleDateFormat.format(date);// 起始时间

			StartInfo values = new StartInfo();
			values.setType(1);
			values.setStartTime(start_time);
			values.setStartTimestamp(game_startTimeStamp);

			DebugLog.initDebug(mainActivity);
			DebugLog.logNotice("init");
			AdManager.init(mainActivity);
			SessionManager.init(mainActivity);

			StartReporter.report(mainActivity, values);
			LaunchManager.getInstance().init(mainActivity);
			SdkConfig.getInstance().initAttention(mainActivity);

			// Returns immediately; the ad data fetch continues on its own thread.
			getNetInfo();

			SessionTask.start();

			FlurryApiNov.reflowUser();
		} catch (Exception e) {
			DebugLog.logException(e);
		}

	}

	/**
	 * Returns an empty string whatever the arguments are; linkTo discards the result.
	 */
	private static String MoreGame(Activity activity, String packageName) {
		String url = "";
		return url;
	}

	/**
	 * The longer init overloads ignore their key arguments. They skip the isInit guard, SdkConfig
	 * setup, the start report and getNetInfo, and they do not set activ.
	 */
	public static void init(Activity mainActivity, String applicationKey) {
		try {
			DebugLog.initDebug(mainActivity);
			DebugLog.logNotice("init");
			AdManager.init(mainActivity);
			SessionManager.init(mainActivity);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public static void init(Activity mainActivity, String applicationKey, String clientId) {
		try {
			DebugLog.initDebug(mainActivity);
			DebugLog.logNotice("init");
			AdManager.init(mainActivity);
			SessionManager.init(mainActivity);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public static void init(Activity mainActivity, String applicationKey, String clientId, String sectionId) {
		try {
			DebugLog.initDebug(mainActivity);
			DebugLog.logNotice("init");
			AdManager.init(mainActivity);
			SessionManager.init(mainActivity);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Passes through two gates: isShowAd here, then isShowAllAd inside showAd. The position string
	 * must parse as an int, because it is used as the ad type, e.g. "3" gives AdManager.showAd(3,
	 * callback).
	 */
	public static void showFullAd(Activity activity, final String position) {

		if (isShowAd) {
			return;
		}
		isShowAd = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowAd = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				UnityCallNovOnline.showAd(activity, position);
			}
		});

	}

	/**
	 * Same flow as showFullAd, with its own isShowBanner gate; the ad type again comes from
	 * parsing the position.
	 */
	public static void showBanner(Activity activity, final String position) {

		if (isShowBanner) {
			return;
		}
		isShowBanner = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowBanner = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				UnityCallNovOnline.showAd(activity, position);
			}
		});

	}

	/**
	 * Each closeBannerAd overload ignores its extra arguments and releases the ad through
	 * AdManager.
	 */
	public static void closeBannerAd(Activity activity) {
		DebugLog.logNotice("closeBannerAd");
		AdManager.releaseAd();
	}

	public static void closeBannerAd(Activity activity, String position) {
		DebugLog.logNotice("closeBannerAd");
		AdManager.releaseAd();
	}

	public static void closeBannerAd(Activity activity, String position, String handName) {
		DebugLog.logNotice("closeBannerAd");
		AdManager.releaseAd();
	}

	public static void closeBannerAd(Activity activity, String position, String handName, String sectionId) {
		DebugLog.logNotice("closeBannerAd");
		AdManager.releaseAd();
	}

	/**
	 * Same flow as showFullAd, gated by isShowVideo.
	 */
	public static void showVideo(Activity activity, final String position) {

		if (isShowVideo) {
			return;
		}
		isShowVideo = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowVideo = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				UnityCallNovOnline.showAd(activity, position);
			}
		});

	}

	/**
	 * If sharing is unavailable and a share has already been recorded, a toast is shown. If
	 * sharing is unavailable and no share has been recorded, nothing happens.
	 */
	public static void shareFb(Activity activity) {

		if (isShowShare) {
			return;
		}
		isShowShare = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowShare = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!ShareManager.getInstance().isAvailable() && ShareManager.lastShareTime != 0) {
					toast("Completed today’s sharing!");
				} else if (ShareManager.getInstance().isAvailable()) {
					ShareManager.getInstance().show(activity);
				}
			}
		});

	}

	/**
	 * Passes the request straight to FloatIcon with the given position and size.
	 */
	public static void showIcon(Context context, int posX, int posY, int width, int height, boolean show) {
		FloatIcon.show(context, posX, posY, width, height, show);
	}

	public static void hiddenIcon() {
		FloatIcon.hide();
	}

	public static void linkTo(Activity activity, String link) {
		MoreGame(activity, link);
	}

	/**
	 * The builder is created on the calling thread, and only show() is posted to the UI thread.
	 * Storing the activity lets closeApp finish it later.
	 */
	public static void showExitDialog(Activity activity, String message) {
		unityActivity = activity;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setMessage(message);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The session is closed first. Then the UI thread sleeps for 1000–1999 ms,
					// because nextInt(1000) yields 0–999, before the process exits.
					SessionManager.onExit();
					Thread.sleep(1000 + new Random().nextInt(1000));
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.finish();
				System.exit(0);
			}
		});
		// Cancel has no action of its own; the standard dialog button dismisses the dialog.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		activity.runOnUiThread(new Runnable() {
			public void run() {
				builder.show();
			}
		});
	}

	/**
	 * Posts to the main looper so finish runs on the UI thread. It does nothing if no activity was
	 * ever stored by init or showExitDialog.
	 */
	public static void closeApp() {
		Handler handler = new Handler(Looper.getMainLooper()) {
		};
		handler.post(new Runnable() {
			@Override
            public void run() {
				
				if(unityActivity != null)
				{
					unityActivity.finish();
					System.exit(0);
				}
			}
		});
	}

	/**
	 * htmlCallback is set before the callback is built. Rewards therefore reach the HTML side, and
	 * the Unity object name is left empty.
	 */
	public static void initJava(Activity activity, HtmlCallback callback) {
		htmlCallback = callback;
		UnityCallNovOnline.setHandleName(activity, "");
		init(activity);
	}

	/**
	 * Each call replaces the shared callback. The callback reads htmlCallback and handleName when
	 * an event fires, not when it is built.
	 */
	public static void setHandleName(Activity activity, String name) {
		handleName = name;
		callback = new AdCallback() {
			@Override
			public void onSuccess(int type) {
				DebugLog.logNotice("success ---> " + type);
				// With alwaysReward, a success of any ad type rewards; otherwise only the Video
				// type does.
				if (ConfigManager.getInstance().alwaysReward) {
					if (htmlCallback != null) {
						htmlCallback.onSuccess();
					} else {
						// Sends "1" to the handleResult method of the Unity object named by
						// handleName.
						UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
					}
				} else {
					if (type == AdType.Video.value) {

						if (htmlCallback != null) {
							htmlCallback.onSuccess();
						} else {
							UnityPlayer.UnitySendMessage(handleName, "handleResult", "1");
						}
					}
				}

			}

			@Override
			public void onFail(int type) {
				DebugLog.logNotice("fail ---> " + type);
			}

			@Override
			public void onNoData(int type) {
				DebugLog.logNotice("nodata ---> " + type);
			}

			@Override
			public void onPlaying(int type) {
				DebugLog.logNotice("playing ---> " + type);
			}

			// A video limit shows a retry toast only when sharing is also unavailable. For other
			// types, the rate prompt is tried only while evaluate_Delays is 0, and its result is
			// not used.
			@Override
			public void onLimit(int type) {
				DebugLog.logNotice("OnLimit ---> " + type);
				if (type == AdType.Video.value) {
					if (!ShareManager.getInstance().isAvailable()) {
						toast("please try later!");
					}
				} else {
					if (UnityCallNovOnline.evaluate_Delays == 0) {
						if (RateManager.getInstance().tryShowRate()) {
							
						}
					}
				}
			}
		};
	}

	/**
	 * The setHandleName overloads below leave the shared callback and handleName unchanged.
	 */
	public static void setHandleName(Activity activity, String name, String sectionId) {
	}

	public static void setHandleName(Activity activity, String name, String sectionId, int localCache ) {
	}

	public static void toast(String msg) {
		AdManager.showToast(msg);
	}

	/**
	 * The toast overloads ignore every argument except the first message.
	 */
	public static void toast(String message, String str7) {
		AdManager.showToast(message);
	}

	public static void toast(String message, String str7, int liY) {
		AdManager.showToast(message);
	}

	public static void toast(String message, String str7, String str8) {
		AdManager.showToast(message);
	}

	public static void buyGoods(String goodsName, int num, String applicationId) {

	}

	/**
	 * Needs AdManager.getActivity() to return an activity; no null check guards this call. The
	 * dialog lists the single message, and tapping it dismisses the dialog.
	 */
	public static void showAlertDialog(final String msg) {
		AdManager.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				ArrayList<String> items;
				items = new ArrayList<String>();
				items.add(msg);
				final ListDialog dialog = new ListDialog();
				dialog.show(AdManager.getActivity(), items);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Uses the activity stored by init. The int becomes a string and is parsed back, so 2 reaches
	 * AdManager.showAd(2, callback).
	 */
	public static void showAd(int type) {
		showAd(activ, "" + type);
	}

	public static void showAd(final Activity activity, String adType) {

		if (isShowAllAd) {
			DebugLog.logError("点击间隔中");
			return;
		}
		isShowAllAd = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowAllAd = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		DebugLog.logNotice("showAd() ---> " + adType);

		int type;
		// A non-numeric adType throws NumberFormatException after the gate is already set, so the
		// gate stays closed for the full 3.5 seconds.
		type = Integer.parseInt(adType);
		AdManager.showAd(type, callback);
	}

	/**
	 * The showAd overloads with extra arguments skip the isShowAllAd gate and ignore those extra
	 * arguments.
	 */
	public static void showAd(final Activity activity, String adType, int gameLevel) {
		DebugLog.logNotice("showAd() ---> " + adType);
		int type;
		type = Integer.parseInt(adType);
		AdManager.showAd(type, callback);
	}

	public static void showAd(final Activity activity, String adType, String sectionId) {
		DebugLog.logNotice("showAd() ---> " + adType);
		int type;
		type = Integer.parseInt(adType);
		AdManager.showAd(type, callback);
	}

	public static void showAd(final Activity activity, String adType, String sectionId, String handName) {
		DebugLog.logNotice("showAd() ---> " + adType);
		int type;
		type = Integer.parseInt(adType);
		AdManager.showAd(type, callback);
	}

	/**
	 * Shares the isShowAllAd gate with showAd. A blocked call also leaves gameLevel unchanged.
	 */
	public static void newShowAd(int adType, int level) {

		if (isShowAllAd) {
			return;
		}
		UnityCallNovOnline.gameLevel = level;
		DebugLog.logError("Flurrylevel" + UnityCallNovOnline.gameLevel);
		isShowAllAd = true;

		new Thread() {
			public void run() {
				try {
					Thread.sleep(3500);
					isShowAllAd = false;
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();

		DebugLog.logNotice("showAd() ---> " + adType);
		AdManager.showAd(adType, callback);
	}

	/**
	 * Skipped silently when AdManager has no activity; otherwise the dialog is built and shown on
	 * the UI thread.
	 */
	public static void showLargeIcon(final String iconName, final String position, final int posX, final int posY, final int width,
			final int height) {

		DebugLog.logError("showVideoIcon");
		if (AdManager.getActivity() != null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new LargeIconDialog(AdManager.getActivity(), iconName, position, posX, posY, width, height).show();
				}
			});
		}

	}

	/**
	 * Passes position arguments in the order posX, posY, width, height, then isRight.
	 */
	public static void showVideoIcon(final String iconName, final String position, final int posX, final int posY, final int width,
			final int height, final boolean isRight) {
		DebugLog.logError("showVideoIcon");
		if (AdManager.getActivity() != null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionIcon.getInstance(AdManager.getActivity()).showTaskIcon(iconName, position, posX, posY, width, height, isRight);
				}
			});
		}
	}

	/**
	 * Unlike showVideoIcon, showImageAt takes width and height before posX and posY, and isRight
	 * is not passed on.
	 */
	public static void showVideoIcon2(final String iconName, final String position, final int posX, final int posY, final int width,
			final int height, final boolean isRight) {
		DebugLog.logError("showVideoIcon2");
		if (AdManager.getActivity() != null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionIcon.getInstance(AdManager.getActivity()).showImageAt(iconName, position, width, height, posX, posY);
				}
			});
		}
	}

	/**
	 * Reports the video readiness held by ConfigManager.
	 */
	public static boolean checkVideoIsReadyToPlay() {
		return ConfigManager.getInstance().isVideoReady();
	}

	/**
	 * Recycles the icon images on the UI thread, but only if AdManager has an activity.
	 */
	public static void hiddenVideoIcon() {
		DebugLog.logError("hiddenVideoIcon");
		if (AdManager.getActivity() != null) {
			AdManager.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttentionIcon.getInstance(AdManager.getActivity()).recycleImages();
				}
			});
		}
	}

	/**
	 * Returns false when AdManager has no activity; otherwise AttentionIcon decides whether the
	 * point hits the icon.
	 */
	public static boolean checkVideoIconClick(float x, float y) {

		DebugLog.logError("点击区域:[" + x + "," + y + "]");

		if (AdManager.getActivity() != null) {
			return AttentionIcon.getInstance(AdManager.getActivity()).checkTouch(x, y);
		}

		return false;
	}

	/**
	 * Same guard as checkVideoIconClick, but the hit test goes through checkTouchAreas.
	 */
	public static boolean checkVideoIconClickDouble(float x, float y) {
		DebugLog.logError("点击区域:[" + x + "," + y + "]");
		if (AdManager.getActivity() != null) {
			return AttentionIcon.getInstance(AdManager.getActivity()).checkTouchAreas(x, y);
		}
		return false;
	}

	/**
	 * Same guard; the package name is passed on to checkTouchAndShow along with the touch point.
	 */
	public static boolean checkVideoIconClickAttention(float x, float y, String pkgName) {

		DebugLog.logError("点击区域:[" + x + "," + y + "]");

		if (AdManager.getActivity() != null) {
			return AttentionIcon.getInstance(AdManager.getActivity()).checkTouchAndShow(x, y, pkgName);
		}

		return false;
	}
}
