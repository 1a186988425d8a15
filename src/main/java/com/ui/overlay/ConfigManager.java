/*
 * Holds the server ad configuration, the daily show count for each placement and the request that
 * is currently playing. init binds an activity and restores today's counts from SharedPreferences,
 * and setConfig installs the channel order for each type and the settings for each placement. The
 * show methods pick a ready channel, store the request as current, count the show and tell that
 * channel to play; DefaultAdListener then matches events against getCurrentRequest.
 */
package com.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.online.sdk.core.ads.config.ChannelItem;
import com.sdk.core.util.ads.model.AdConfig;
import com.sdk.core.util.ads.model.AdRequest;
import com.sdk.util.DebugLog;
import com.zenvodor.novflurry.FlurryApiNov;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 服务器下发的广告配置: 各类型的渠道顺序, 各位置的配置, 每天的播放次数
 */
public class ConfigManager {
	private static ConfigManager instance = null;

	private static final String COUNT_FILE = "ad_show_count";

	// 激励插屏
	public boolean rewardMode = false;
	// 插屏播放完成也给奖励
	public boolean alwaysReward = false;

	private Activity activity = null;

	/**
	 * Values are cast to AdFormat when read; each holds the ordered channel list for one ad type.
	 */
	private Map<AdType, Object> formats = new HashMap<AdType, Object>();
	private HashMap<Integer, AdConfig> positions = new HashMap<Integer, AdConfig>();

	// 每个位置的失败信息
	private HashMap<Integer, JSONArray> failures = new HashMap<Integer, JSONArray>();

	// 当天每个位置的播放次数
	private String countDay = "";
	private HashMap<Integer, Integer> showCounts = new HashMap<Integer, Integer>();

	/**
	 * The only request that channel events are delivered to; each successful show replaces it and
	 * cancel clears it.
	 */
	private AdRequest current = null;

	private ConfigManager() {
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		showCounts.clear();
		countDay = today();
		SharedPreferences sp = activity.getSharedPreferences(COUNT_FILE, Context.MODE_PRIVATE);
		// Counts are restored only if they were saved today. Otherwise the file is wiped and
		// stamped with today, so older counts cannot come back.
		if (countDay.equals(sp.getString("day", ""))) {
			for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
				if (entry.getKey().startsWith("count_")) {
					// Keys look like count_5; substring(6) drops the six-character prefix and
					// leaves placement 5.
					showCounts.put(Integer.parseInt(entry.getKey().substring(6)), (Integer) entry.getValue());
				}
			}
		} else {
			sp.edit().clear().putString("day", countDay).commit();
		}
	}

	// ChannelRegistry 取到配置后设置
	void setConfig(Map<AdType, Object> formats, HashMap<Integer, AdConfig> positions) {
		this.formats = formats;
		this.positions = positions;
	}

	public Map<AdType, Object> getFormats() {
		return formats;
	}

	public AdConfig getConfig(int index) {
		return positions.get(index);
	}

	/**
	 * 渠道在该类型的配置中
	 */
	public boolean isEnabled(ChannelType channel, AdType type) {
		AdFormat format = (AdFormat) formats.get(type);
		if (format != null) {
			for (ChannelItem item : format.getChannelItems()) {
				if (item.getChannelType() == channel) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 有该类型的位置配置(Null: 任意位置)
	 */
	public boolean hasAd(AdType type) {
		for (AdConfig config : positions.values()) {
			// AdType.Null matches any placement, so the call then answers whether any position is
			// configured at all.
			if (type == AdType.Null || config.adType == type) {
				return true;
			}
		}
		return false;
	}

	public int getShowCount(int index) {
		// Counts are reset first if the date changed since they were loaded, so a session that
		// crosses midnight starts again from 0.
		checkDay();
		Integer count = showCounts.get(index);
		return count == null ? 0 : count;
	}

	public void showInterstitial(AdRequest req) {
		show(req, AdType.AD);
	}

	public void showVideo(AdRequest req) {
		show(req, AdType.Video);
	}

	public void showBanner(AdRequest req) {
		show(req, AdType.Banner);
	}

	public boolean isVideoReady() {
		return firstReady(AdType.Video) != ChannelType.Null;
	}

	public void cancel() {
		current = null;
	}

	public AdRequest getCurrentRequest() {
		return current;
	}

	/**
	 * 记录位置 placement 上渠道的失败信息, 上报失败时一起带上
	 */
	public void recordFailure(ChannelType channel, int placement, String text) {
		JSONArray array = failures.get(placement);
		if (array == null) {
			array = new JSONArray();
			failures.put(placement, array);
		}
		// Entries are "name:reason" strings. Repeated failures are appended, so one placement can
		// hold several.
		array.put(channel.GetName() + ":" + text);
	}

	/**
	 * 上报位置 index 的广告没有播放: 1 没有配置, 2 冷却中, 3 没有准备好的渠道
	 */
	public void notifyResult(int code, int index, JSONArray array) {
		if (array == null) {
			// remove consumes the stored failures, so each batch is sent only once; an explicit
			// array leaves them in place.
			array = failures.remove(index);
		}
		if (array == null) {
			array = new JSONArray();
		}
		FlurryApiNov.failedShowAd(code, index, array);
	}

	// 请求的渠道准备好了就用它, 否则用配置中第一个准备好的渠道
	private void show(AdRequest req, AdType type) {
		ChannelType channel = req.channel;
		// The requested channel is kept only if it is set and ready for this type. Otherwise the
		// configured order decides: with order [A, B] and only B ready, B is chosen.
		if (channel == null || channel == ChannelType.Null || !ChannelController.managerOf(channel).isReady(type)) {
			channel = firstReady(type);
		}

		if (channel == ChannelType.Null) {
			DebugLog.logNotice("位置" + req.index + "没有准备好的" + type + "广告");
			// Code 3 means nothing is ready. The callback gets onNoData, and current is left as it
			// was.
			notifyResult(3, req.index, null);
			if (req.callback != null) {
				req.callback.onNoData(type.value);
			}
			return;
		}

		DebugLog.logNotice("位置" + req.index + "的" + type + "广告由" + channel.GetName() + "播放");
		// The request is filled in before it is stored, because channel events match on its adType
		// and channel. It is counted as soon as play is requested.
		req.adType = type;
		req.channel = channel;
		current = req;
		addShowCount(req.index);

		switch (type) {
		case AD:
			ChannelController.managerOf(channel).showAd(req.index);
			break;
		case Video:
			ChannelController.managerOf(channel).showVideo(req.index);
			break;
		default:
			ChannelController.managerOf(channel).showBanner(req.index);
			break;
		}
	}

	/**
	 * Returns the first ready channel in the type's configured order, or ChannelType.Null when the
	 * type has no format or no channel is ready.
	 */
	private ChannelType firstReady(AdType type) {
		AdFormat format = (AdFormat) formats.get(type);
		if (format != null) {
			for (ChannelItem item : format.getChannelItems()) {
				if (ChannelController.managerOf(item.getChannelType()).isReady(type)) {
					return item.getChannelType();
				}
			}
		}
		return ChannelType.Null;
	}

	private void addShowCount(int index) {
		int count = getShowCount(index) + 1;
		showCounts.put(index, count);
		if (activity != null) {
			// day is written with each count, so init can tell whether the saved counts belong to
			// today.
			activity.getSharedPreferences(COUNT_FILE, Context.MODE_PRIVATE).edit().putString("day", countDay).putInt("count_" + index, count).commit();
		}
	}

	// 换了一天, 次数清零
	private void checkDay() {
		String day = today();
		if (!day.equals(countDay)) {
			countDay = day;
			showCounts.clear();
			if (activity != null) {
				activity.getSharedPreferences(COUNT_FILE, Context.MODE_PRIVATE).edit().clear().putString("day", day).commit();
			}
		}
	}

	private static String today() {
		// Locale.US keeps ASCII digits, so the string always compares equal with the values saved
		// under "day".
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
