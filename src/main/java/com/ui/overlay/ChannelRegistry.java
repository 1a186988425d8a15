package com.ui.overlay;

import android.app.Activity;

import com.online.sdk.core.ads.channel.ChannelController;
import com.online.sdk.core.ads.channel.ChannelType;
import com.online.sdk.core.ads.config.AdFormat;
import com.online.sdk.core.ads.config.AdFormat.AdType;
import com.online.sdk.core.ads.config.ChannelItem;
import com.sdk.ads.AdManager;
import com.sdk.core.util.ads.model.AdConfig;
import com.sdk.util.DebugLog;
import com.selmero.UnityCallNovOnline;
import com.urlnov.ConfigNov;
import com.zenvodor.novflurry.biz.FlurryBiz;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 从服务器取广告配置, 交给 ConfigManager, 再按配置的顺序加入各类型的渠道并开始初始化
 */
public class ChannelRegistry {
	private static ChannelRegistry instance = new ChannelRegistry();

	private static final AdType[] TYPES = { AdType.AD, AdType.Video, AdType.Banner };

	private ChannelRegistry() {
	}

	public static ChannelRegistry getInstance() {
		return instance;
	}

	/**
	 * The request runs on a background thread; the result is applied on the UI thread.
	 */
	public void init(final Activity activity) {
		new Thread() {
			public void run() {
				try {
					// Form-encoded body; only the package name is URL-encoded.
					String params = "appId=" + AdManager.appId + "&channelId=" + AdManager.channelId
							+ "&package=" + URLEncoder.encode(activity.getPackageName(), "UTF-8");
					String result = FlurryBiz.sendPost(ConfigNov.getInstance().getURL_AD_CONFIG(), params);
					DebugLog.logNotice("广告配置: " + result);

					JSONObject json = new JSONObject(result);
					// Any status other than 1 leaves all settings and channels as they were.
					if (json.optInt("status") != 1) {
						DebugLog.logWarning("广告配置获取失败");
						return;
					}
					final JSONObject data = json.getJSONObject("data");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An error while applying is only logged; any steps already done are
							// kept.
							try {
								apply(data);
							} catch (Exception e) {
								DebugLog.logException(e);
							}
						}
					});
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		}.start();
	}

	private void apply(JSONObject data) throws Exception {
		ConfigManager config = ConfigManager.getInstance();

		JSONObject settings = data.optJSONObject("settings");
		if (settings != null) {
			// Each setting keeps its current value when its key is absent.
			UnityCallNovOnline.next_show_time = settings.optInt("next_show_time", UnityCallNovOnline.next_show_time);
			UnityCallNovOnline.first_start_time = settings.optInt("first_start_time", UnityCallNovOnline.first_start_time);
			UnityCallNovOnline.video_next_show_time = settings.optLong("video_next_show_time", UnityCallNovOnline.video_next_show_time);
			UnityCallNovOnline.ad_init_amount = settings.optLong("ad_init_amount", UnityCallNovOnline.ad_init_amount);
			UnityCallNovOnline.video_init_amount = settings.optLong("video_init_amount", UnityCallNovOnline.video_init_amount);
			UnityCallNovOnline.ad_init_delay = settings.optLong("ad_init_delay", UnityCallNovOnline.ad_init_delay);
			UnityCallNovOnline.video_init_delay = settings.optLong("video_init_delay", UnityCallNovOnline.video_init_delay);
			UnityCallNovOnline.shareCount = settings.optLong("shareCount", UnityCallNovOnline.shareCount);
			UnityCallNovOnline.shareDelays = settings.optLong("shareDelays", UnityCallNovOnline.shareDelays);
			UnityCallNovOnline.evaluate_Delays = settings.optLong("evaluate_Delays", UnityCallNovOnline.evaluate_Delays);
			UnityCallNovOnline.check_install = settings.optInt("check_install", UnityCallNovOnline.check_install);
			UnityCallNovOnline.pop_attention = settings.optInt("pop_attention", UnityCallNovOnline.pop_attention);
			UnityCallNovOnline.show_atticon_type = settings.optInt("show_atticon_type", UnityCallNovOnline.show_atticon_type);
			UnityCallNovOnline.open_obb = settings.optInt("open_obb", UnityCallNovOnline.open_obb);
			// These two are reset to false when absent, unlike the settings above.
			config.rewardMode = settings.optInt("reward_mode", 0) == 1;
			config.alwaysReward = settings.optInt("always_reward", 0) == 1;
		}

		// 各类型的渠道, 按 AdType.value 取
		Map<AdType, Object> formats = new HashMap<AdType, Object>();
		JSONObject formatJson = data.optJSONObject("formats");
		for (AdType type : TYPES) {
			AdFormat format = new AdFormat();
			// Formats are keyed by AdType.value as a string: "0" AD, "1" Video, "2" Banner.
			JSONArray names = formatJson == null ? null : formatJson.optJSONArray(String.valueOf(type.value));
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					ChannelType channel = ChannelType.ParseType(names.getString(i));
					// Unknown channel names are skipped, and the server's order is kept.
					if (channel != ChannelType.Null) {
						format.getChannelItems().add(new ChannelItem(channel));
					}
				}
			}
			// Every type gets a format, even an empty one, so the cast below never meets null.
			formats.put(type, format);
		}

		// 各位置的配置
		HashMap<Integer, AdConfig> positions = new HashMap<Integer, AdConfig>();
		JSONArray positionJson = data.optJSONArray("positions");
		if (positionJson != null) {
			for (int i = 0; i < positionJson.length(); i++) {
				JSONObject item = positionJson.getJSONObject(i);
				AdConfig ad = new AdConfig();
				// The server type is shifted by one to match Parse: type 1 gives Parse(2), which
				// is Video.
				ad.adType = AdType.Parse(item.getInt("type") + 1);
				ad.channel = ChannelType.ParseType(item.optString("channel", "null"));
				ad.probability = item.optInt("probability", 1000);
				ad.closeTime = item.optInt("close_time", 0);
				ad.maxShowCount = item.optInt("max_show_count", 0);
				// If two positions share an index, the later one wins. A missing "type" or "index"
				// throws and stops apply.
				positions.put(item.getInt("index"), ad);
			}
		}

		// ConfigManager gets formats and positions before any channel is added or initialised.
		config.setConfig(formats, positions);

		// Channels are added by type in the order AD, Video, Banner, each in configured order.
		for (AdType type : TYPES) {
			for (ChannelItem item : ((AdFormat) formats.get(type)).getChannelItems()) {
				ChannelController.addChannel(type, item.getChannelType());
			}
		}
		ChannelController.initAds();
	}
}
