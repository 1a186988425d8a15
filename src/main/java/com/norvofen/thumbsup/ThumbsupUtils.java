/*
 * Static helpers for opening item links, handling mini-program strings, checking installed
 * packages and reading display and locale info. A link first passes through UrlResolver, then the
 * resolved URL is opened again with resolution off. App versus web link is chosen by whether the
 * given name or the package stored under PackageName_<name> in PrefsReader is installed. Strings
 * starting with wxMiniProgram: go to openMiniProgram, which builds a path and reports it through
 * ThumbsupSdk.reportEvent. firstLaunch and extraParams are static and shared by every caller.
 */
package com.norvofen.thumbsup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.norvofen.thumbsup.funchtion.MainThread;
import com.norvofen.thumbsup.funchtion.PrefsReader;
import com.norvofen.thumbsup.funchtion.UrlResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ThumbsupUtils {
	/**
	 * Only the first openMiniProgram call in the process schedules a repeat report.
	 */
	private static boolean firstLaunch = true;

	/**
	 * Joins extraParams as key=value pairs with "&" and drops the leading "&". Example: {a=1, b=2}
	 * gives "a=1&b=2", in HashMap iteration order. An empty map gives "". Values are not encoded.
	 */
	private static String buildQueryString() {
		String q = "";
		for (String key : extraParams.keySet())
			q += "&" + key + "=" + extraParams.get(key);
		return q.equals("") ? q : q.substring(1);
	}

	public static HashMap<String, String> extraParams = new HashMap<String, String>();

	public static String getAndroidId(Context context) {
		String android_id = Settings.System.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	private static String buildPagePath(Context context, String id, String intent_args) {
        return "page/index?ltappchannel=" + id + "&p=" + intent_args;
	}

	/**
	 * Empty entries are skipped and the leading separator is stripped. Example: ["a","","b"] with
	 * "," builds ",a,b" and returns "a,b".
	 */
	public static String join(ArrayList<String> list, String separator) {
		StringBuilder builder = new StringBuilder();
		for (String i : list) {
			if (i.equals(""))
				continue;
			builder.append(separator + i);
		}
		String s = builder.toString();
		if (s.startsWith(separator))
			s = s.substring(separator.length());
		return s;
	}

	public static void openLink(Context context, String url) {
		openLinkInternal(context, url, true);
	}

	public static void openLinkWithFallback(Context context, String apps_name,
											String appUrl, String webUrl) {
		openLinkOrFallback(context, apps_name, appUrl, webUrl, true);
	}

	/**
	 * A WRAP_CONTENT width leaves the current width unchanged, while the height is always set. The
	 * view must already have layout params.
	 */
	public static void setViewSize(View view, int width, int height) {
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			layoutParams.width = width;
		}
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}
	
	public static String getAppNames(Context context) {
		return join(getInstalledApps(context), ",");
	}

	public static void openMiniProgram(Context context, String param) {

		// 参数格式：wxMiniProgram:原始ID;页面路径;参数

		ThumbsupSdk.logInfo("param:\"" + param + "\"");
		if (param == null || param.equals(""))
			return;
		if (!param.startsWith("wxMiniProgram")) {
			return;
		}
		// Turns full-width colon into ":" and full-width semicolon, both kinds of comma into ";",
		// then drops the "wxMiniProgram:" prefix. Example: "wxMiniProgram:abc;home" becomes
		// "abc;home", giving id "abc" and page "home".
		param = param.replace("：", ":").replace("；", ";").replace("，", ";").replace(",", ";").substring("wxMiniProgram:".length());
		final String[] params = param.split(";");

		// With fewer than two fields nothing is reported.
		if (params.length < 2) {
			return;
		}

		final String id = params[0];
		final String intent_args = params[1];
		String queryParam = "";
		if (params.length >= 3){
			queryParam = params[2];
		}
		// A missing or empty third field gives a default path. Example: id "abc" and page "home"
		// give "page/index?ltappchannel=abc&p=home".
		if (queryParam.equals("")){
			queryParam = buildPagePath(context, id, intent_args);
		}
		// The path is given a "?" if it has none. Extra params then follow the "?" directly, or
		// after "&" when a query already exists. With empty extraParams this leaves a trailing
		// "&".
		if (!queryParam.contains("?")){
			queryParam += "?";
		}
		if (queryParam.endsWith("?")){
			queryParam += buildQueryString();
		}else {
			queryParam += "&" + buildQueryString();
		}

		ThumbsupSdk.logInfo("path:\"" + queryParam + "\"");

		final String path = queryParam;
		ThumbsupSdk.reportEvent(context, id, intent_args, path);
		// The first call in the process reports twice: once now and again 1000 ms later.
		if (firstLaunch) {
			firstLaunch = false;
			MainThread.postDelayed(new MainThread.MainThreadTask() {
				@Override
				public void run() {
					ThumbsupSdk.reportEvent(context, id, intent_args, path);
				}
			}, 1000L);
		}
	}

	/**
	 * The web URL is used only when neither apps_name nor its configured package is installed.
	 * With resolveFirst, the resolved URL is passed as both the app and web URL to a second call
	 * with resolution off. Any exception, such as a null or unopenable URL, shows a toast with the
	 * URL.
	 */
	private static void openLinkOrFallback(final Context context, final String apps_name,
			final String appUrl, final String webUrl, boolean resolveFirst) {
		String url = "";
		try {
			String packageName = PrefsReader
					.getString(context, "PackageName_" + apps_name, "");
			Uri uri = null;
			if (!isAppInstalled(context, apps_name)
					&& !isAppInstalled(context, packageName)) {
				uri = Uri.parse(webUrl);
				url = webUrl;
			} else {
				uri = Uri.parse(appUrl);
				url = appUrl;
			}
			if (resolveFirst) {
				UrlResolver.resolve(context, url, new UrlResolver.Callback() {
					@Override
					public void onResolved(String realUrl) {
									openLinkOrFallback(context, apps_name, realUrl,
											realUrl, false);
					}
				});
			} else {
				if(url.startsWith("wxMiniProgram:")){
					openMiniProgram(context, url);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The intent is limited to the configured package only when that package is
					// installed.
					if (isAppInstalled(context, packageName)) {
						intent.setPackage(packageName);
					}
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			ThumbsupSdk.logToast(context, "链接地址配置有误：" + url);
		}
	}

	private static void openLinkInternal(final Context context, final String url,
			boolean resolveFirst) {
		try {
			if (resolveFirst) {
				UrlResolver.resolve(context, url, new UrlResolver.Callback() {
					@Override
					public void onResolved(String realUrl) {
						openLinkInternal(context, realUrl, false);
					}
				});
			} else {
				if(url.startsWith("wxMiniProgram:")){
					openMiniProgram(context, url);
				}else{
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The scheme check ignores case. Only these links are limited to the package
					// stored under PackageName_qq.
					if (url.toLowerCase().startsWith("mqqwpa://")) {
						String packageName = PrefsReader.getString(context, "PackageName_qq",
								"");
						if (isAppInstalled(context, packageName)) {
							intent.setPackage(packageName);
						}
					}
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			ThumbsupSdk.logToast(context, "链接地址配置有误：" + url);
		}
	}

	/**
	 * Reads the AppsName list, treating "," "，" ";" "；" as separators. It returns the names, not
	 * the package names, whose configured package is installed. Example: "qq；wx" is split into
	 * "qq" and "wx".
	 */
	public static ArrayList<String> getInstalledApps(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String apps_name = PrefsReader.getString(context, "AppsName",
				"");
		apps_name = apps_name.replace("，", ",").replace(";", ",");
		apps_name = apps_name.replace("；", ",").replace(";", ",");
		for (String inst : apps_name.split(",")) {
			inst = inst.trim();
			if (inst.equals(""))
				continue;
			String name = PrefsReader.getString(context, "PackageName_" + inst,
					"");
			if (isAppInstalled(context, name)) {
				list.add(inst);
			}
		}
		return list;
	}

	private static boolean isAppInstalled(Context context, String pkg) {
		boolean installed = false;
		if (context == null || pkg == null || pkg.equals(""))
			return installed;
		// Separators are normalized so a mixed list like "a；b,c" counts as installed when any one
		// part is installed.
		pkg = pkg.replace("，", ",").replace(";", ",").replace("；", ",");
		// 多个包名，只要一个安装就行
		if (pkg.contains(",")) {
			String[] pkgs = pkg.split(",");
			for (String i : pkgs) {
				if (!i.trim().equals("") && isAppInstalled(context, i.trim())) {
					installed = true;
					break;
				}
			}
		} else {
			// getPackageInfo throws for an unknown package, which is caught and gives false.
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(pkg,
						0);
				if (pi != null)
					installed = true;
			} catch (Exception e) {
			}
		}
		return installed;
	}

	/**
	 * @return 根据上下文获取地区标示，例如：zh_CN
	 */
	public static String getLocaleTag(Context context) {
				Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Example: zh and CN give "zh_CN". An empty country gives "en_".
		String tag = language + "_" + country;
		return tag;
	}
	/**
	 * 获取短边长度
	 */
    public static int getShortSide(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The smaller of width and height in pixels, so the result is the same in portrait and
        // landscape.
        int shortSide = (width >= height) ? height : width;
        return shortSide;
    }
}
