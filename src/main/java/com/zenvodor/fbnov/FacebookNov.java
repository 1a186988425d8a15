/*
 * Sends app events to the Facebook SDK under fixed names with string parameters. Every public
 * method builds a Bundle and goes through logEvent. logEvent gets a logger tied to AdManager's
 * current activity and catches any exception, so callers never see a failure. Video ad clicks and
 * full-screen ad clicks both go out as "click_ad", so the event name does not tell them apart.
 */
package com.zenvodor.fbnov;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.sdk.ads.AdManager;
import com.sdk.util.DebugLog;

/**
 * Facebook 应用事件, 与 FlurryApiNov 对应的事件同名同参数
 */
public class FacebookNov {
	private static AppEventsLogger logger = null;
	private static Activity loggerActivity = null;

	/**
	 * A new logger is made whenever the current activity is a different object from the one the
	 * cached logger was built for. With no activity this returns null, and logEvent then drops the
	 * event.
	 */
	private static AppEventsLogger getLogger() {
		Activity activity = AdManager.getActivity();
		if (activity == null) {
			return null;
		}
		if (logger == null || loggerActivity != activity) {
			logger = AppEventsLogger.newLogger(activity);
			loggerActivity = activity;
		}
		return logger;
	}

	private static void logEvent(String name, Bundle params) {
		try {
			AppEventsLogger appLogger = getLogger();
			if (appLogger != null) {
				appLogger.logEvent(name, params);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public static void doCharge(int point, String price, String produceId) {
		logCharge("do_charge", point, price, produceId);
	}

	public static void chargeSuccess(int point, String price, String produceId) {
		logCharge("charge_success", point, price, produceId);
	}

	private static void logCharge(String name, int point, String price, String produceId) {
		Bundle params = new Bundle();
		// The charge point is sent as text, so 5 becomes "5". The product id is sent under the key
		// "position".
		params.putString("charge_point", String.valueOf(point));
		params.putString("charge_price", price);
		params.putString("position", produceId);
		logEvent(name, params);
	}

	public static void clickVideoAd(String position, String adType, String adName) {
		clickAd(position, adType, adName);
	}

	public static void clickFullAd(String position, String adType, String adName) {
		clickAd(position, adType, adName);
	}

	private static void clickAd(String position, String adType, String adName) {
		Bundle params = new Bundle();
		params.putString("position", position);
		params.putString("ad_type", adType);
		params.putString("ad_name", adName);
		logEvent("click_ad", params);
	}

	public static void clickVideoButton(String position) {
		Bundle params = new Bundle();
		params.putString("position", position);
		logEvent("click_video_button", params);
	}
}
