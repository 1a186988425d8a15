/*
 * Holds the page header: three image URLs and a title, read from JSON with empty-string defaults.
 * Each image is loaded into a drawable during construction.
 */
package com.norvofen.thumbsup;

import android.graphics.drawable.Drawable;

import com.norvofen.thumbsup.funchtion.ServerApi;

import org.json.JSONObject;

class ThumbsupPageData {
	/**
	 * 图片地址1
	 */
	public String picture1Url;
	/**
	 * 图片地址2
	 */
	public String picture2Url;
	/**
	 * 图片地址3
	 */
	public String picture3Url;
	public String title;
	Drawable picture1Drawable;
	Drawable picture2Drawable;
	Drawable picture3Drawable;

	ThumbsupPageData() {

	}

	public ThumbsupPageData(JSONObject data) {
		super();
		// Null data leaves every field null. An exception partway leaves the later fields unset.
		if (data != null) {
			try {
				picture1Url = data.optString("picture1", "");
				picture2Url = data.optString("picture2", "");
				picture3Url = data.optString("picture3", "");
				title = data.optString("title", "");
				picture1Drawable = ServerApi.loadDrawable(picture1Url);
				picture2Drawable = ServerApi.loadDrawable(picture2Url);
				picture3Drawable = ServerApi.loadDrawable(picture3Url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
