/*
 * Represents one entry of the item list, built from one JSON object. parseItems walks a JSON array
 * and builds one item per element. Each constructor call reads string fields with empty defaults
 * and loads the game logo and button images through ServerApi. The message picture and counter are
 * loaded only when the message switch is on. The adapter later reads the drawables and flips
 * clicked.
 */
package com.norvofen.thumbsup;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norvofen.thumbsup.funchtion.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

class ThumbsupItem {
	/**
	 * 游戏logo
	 */
	public String gameLogo;
	/**
	 * 图片地址1
	 */
	public String lightImg;
	/**
	 * 图片地址2
	 */
	public String darkImg;
	/**
	 * 游戏标题
	 */
	public String title;
	/**
	 * 可玩次数
	 */
	public String timesText;
	/**
	 * 网络链接地址
	 */
	public String url;
	/**
	 * app链接地址
	 */
	public String appUrl;
	/**
	 * 包名
	 */
	public String packageName;
	/**
	 * 广告ID
	 */
	public String adId;
	/**
	 * Msg图片链接地址
	 */
	public String msgPicture;
	/**
	 * Msg功能开关
	 */
	public boolean msgEnabled = false;
	
	Drawable icon;
	Drawable lightIcon;
	Drawable darkIcon;
	Drawable msgPictureDrawable;
	
	/**
	 * 点击次数
	 */
	int counter = 0;
	/**
	 * 是否已点击
	 */
	public boolean clicked = false;

	ThumbsupItem(){
		
	}
	public ThumbsupItem(JSONObject data) {
		try {
			gameLogo = data.optString("game_logo", "");
			lightImg = data.optString("light_img", "");
			darkImg = data.optString("dark_img", "");
			title = data.optString("title", "");
			// If "times" is absent, the text is just the fixed label with nothing after it.
			timesText = "剩余次数" + data.optString("times", "");
			url = data.optString("url", "");
			appUrl = data.optString("app_url", "");
			packageName = data.optString("package_name", "");
			adId =  data.optString("a_id", "");
			msgPicture = data.optString("msg_picture","");
			icon = ServerApi.loadDrawable(gameLogo);
			lightIcon = ServerApi.loadDrawable(lightImg);
			darkIcon = ServerApi.loadDrawable(darkImg);

			String msgSwitch = data.optString("msg_switch", "0").trim();
			// Only "true" or "1" after trimming turns the switch on, so "TRUE" or "yes" leave it
			// off. A missing key falls back to "0".
			msgEnabled = msgSwitch.equals("true") || msgSwitch.equals("1");

			if (msgEnabled){
				// A non-numeric counter throws here and is caught below. That leaves
				// msgPictureDrawable null while msgEnabled stays true and the earlier fields stay
				// set.
				counter = Integer.parseInt(data.optString("counter", "0"));
				msgPictureDrawable = ServerApi.loadDrawable(msgPicture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ThumbsupItem[] parseItems(JSONArray arr) {
		// The array always has arr.length() slots. A slot stays null when its element is not a
		// JSON object, so callers can see null entries.
		ThumbsupItem[] items = new ThumbsupItem[arr.length()];
		for (int i=0; i<arr.length(); i++) {
			try {
				//解析数据
				JSONObject itemData = arr.getJSONObject(i);
				items[i] = new ThumbsupItem(itemData);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("thumbsupPage.java", "数据thumbsIteamData解析异常!");
			}
		}
		return items;
	}
}
