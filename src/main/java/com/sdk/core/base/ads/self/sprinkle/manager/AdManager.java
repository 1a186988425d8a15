package com.sdk.core.base.ads.self.sprinkle.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.sdk.util.DebugLog;
import com.sdk.core.base.ads.self.sprinkle.listener.AdListener2;
import com.sdk.core.base.ads.self.sprinkle.model.AdItem;
import com.sdk.core.base.ads.self.sprinkle.net.AdRequester;
import com.sdk.core.base.ads.self.sprinkle.util.AdKeyGenerator;
import com.selmero.uinterfacenov.SelfAdActNovOnline;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    public static AdManager instance = null;

    private AdListener2 listener = null;
    private ArrayList<AdItem> fullScreenAds = null;
    private ArrayList<AdItem> bannerAds = null;
    private Context context = null;

    private AdManager() {
    }

    /**
     * 返回广告管理类实例对象
     * 
     * @return 广告管理类实例
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 开始任务
     * 
     * @param context
     *            上下文
     * @param listener
     *            广告事件监听器
     */
    public void start(Context context, AdListener2 listener) {
        this.context = context;
        this.listener = listener;
        new Thread() {
            @Override
            public void run() {
                // The request and all parsing below run on a new thread, so start returns at once.
                // Orientation and the saved package list are read on that thread just before the
                // request.
                fetchAdConfig(AdManager.this.context, AdManager.isLandscape(AdManager.this.context),
                        getSavedPackageList(AdManager.this.context));
            }
        }.start();
    }

    /**
     * 获取广告配置
     * 
     * @param context
     *            上下文
     * @param isLand
     *            是否横屏
     * @param packageList
     *            已安装应用的包名列表
     */
    public void fetchAdConfig(final Context context, boolean isLand, String packageList) {
        try {
            final JSONObject response = AdRequester.getInstance(context).fetch(isLand, packageList);

            DebugLog.logError(response.toString());

            // Only status 1 with a data object fills the lists. Any other status reports
            // onInitFailed. A response with no status field reports nothing.
            if (response.has("status")) {
                if (response.getInt("status") == 1 && response.has("data")) {
                    final JSONObject data = response.getJSONObject("data");

                    if (data.has("full_screen")) {
                        JSONArray fullScreenInfos = data.getJSONArray("full_screen");
                        if (fullScreenInfos != null && fullScreenInfos.length() > 0) {
                            ArrayList<AdItem> ads = new ArrayList<AdItem>();

                            for (int i = 0; i < fullScreenInfos.length(); i++) {
                                // A malformed entry is skipped on its own, and the remaining
                                // entries are still parsed.
                                try {
                                    AdItem ad = new AdItem(fullScreenInfos.getJSONObject(i));
                                    // Ads for packages already on the device are dropped. Their
                                    // package is added to the saved list, which start sends along
                                    // with every later fetch.
                                    if (isAppInstalled(AdManager.this.context, ad.getPackage())) {
                                        recordInstalledPackage(AdManager.this.context, ad.getPackage());
                                    } else {
                                        ads.add(ad);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The list is replaced even when every entry was filtered out, so it
                            // can be empty. BitmapCache keeps only the first non-null list it is
                            // given, so a later fetch does not change what it preloads.
                            fullScreenAds = ads;
                            BitmapCache.getInstance().queueFullScreen(fullScreenAds, listener);
                        }
                    }

                    if (data.has("banner_image")) {
                        JSONArray bannerImageInfos = data.getJSONArray("banner_image");
                        if (bannerImageInfos != null && bannerImageInfos.length() > 0) {
                            ArrayList<AdItem> ads = new ArrayList<AdItem>();

                            for (int i = 0; i < bannerImageInfos.length(); i++) {
                                try {
                                    AdItem ad = new AdItem(bannerImageInfos.getJSONObject(i));
                                    if (isAppInstalled(AdManager.this.context, ad.getPackage())) {
                                        recordInstalledPackage(AdManager.this.context, ad.getPackage());
                                    } else {
                                        ads.add(ad);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            bannerAds = ads;

                            BitmapCache.getInstance().queueBanner(bannerAds, listener);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onInitFailed();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the fetch or parsing is only printed, and the listener gets no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * 刷新全屏广告状态，未安装的广告重置为可显示
     * 
     * @return true, 有未安装的广告, false, 没有
     */
    public boolean updateFullScreenStatus(Context context) {
        // Installed ads get status 1 and are passed over. Uninstalled ads get status 0 and lose
        // today's shown flag, so they can be picked again the same day. Returns true if at least
        // one ad is uninstalled.
        boolean result = false;
        if (fullScreenAds != null && fullScreenAds.size() >= 0) {
            for (AdItem ad : fullScreenAds) {
                if (isAppInstalled(context, ad.getPackage())) {
                    ad.setStatus(1);
                } else {
                    clearShownToday(AdKeyGenerator.generateKey(ad.getKey()));
                    ad.setStatus(0);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 刷新banner广告状态，未安装的广告重置为可显示
     * 
     * @return true, 有未安装的广告, false, 没有
     */
    public boolean updateBannerStatus(Context context) {
        boolean result = false;
        if (bannerAds != null && bannerAds.size() >= 0) {
            for (AdItem ad : bannerAds) {
                if (isAppInstalled(context, ad.getPackage())) {
                    ad.setStatus(1);
                } else {
                    clearShownToday(AdKeyGenerator.generateKey(ad.getKey()));
                    ad.setStatus(0);
                    result = true; // 未安装
                }
            }
        }
        return result;
    }

    /**
     * Returns the first banner ad that is uninstalled, has status 0, has its bitmap already cached
     * and was not shown today. That ad is flagged as shown and set to status 1 before it is
     * returned. Returns null with no callback while bannerAds is null.
     */
    public AdItem pickBannerAd(Context context) {
        if (bannerAds != null && bannerAds.size() >= 0) {
            for (AdItem ad : bannerAds) {
                if (!isAppInstalled(context, ad.getPackage())) { // 未安装
                    if (ad.getStatus() == 0) {
                        BitmapCache.getInstance();
                        Bitmap image = BitmapCache.cache.get(ad.getKey());
                        if (image != null) {
                            String key = AdKeyGenerator.generateKey(ad.getKey());
                            if (!isShownToday(key)) {
                                markShownToday(key);
                                ad.setStatus(1);
                                if (listener != null) {
                                    listener.onCompleted("banner");
                                }
                                return ad;
                            }
                        }
                    }
                }
            }
            // This reset runs only after a failed pick, so this call still returns null. The next
            // call can then return an ad that was shown earlier.
            for (AdItem ad : bannerAds) {
                if (isAppInstalled(context, ad.getPackage())) { // 已安装
                    ad.setStatus(1);
                } else {
                    clearShownToday(AdKeyGenerator.generateKey(ad.getKey()));
                    ad.setStatus(0);
                }
            }
            if (listener != null) {
                listener.onUnavailable();
            }
        }
        return null;
    }

    /**
     * 显示下一个全屏广告
     * 
     * @param context
     *            上下文
     */
    public void showNext(Context context) {
        // The second pass runs only when updateFullScreenStatus found at least one uninstalled ad.
        if (!tryShowFullScreen(context, fullScreenAds)) {
            // 重置状态后只再试一次：未安装的广告可能还没有缓存好图片
            if (!updateFullScreenStatus(context) || !tryShowFullScreen(context, fullScreenAds)) {
                if (listener != null) { // 无广告可以显示
                    listener.onUnavailable();
                }
            }
        }
    }

    /**
     * 预加载图片
     * 
     * @param context
     *            上下文
     * @return true, 已预加载, false, 未预加载
     */
    public boolean preloadFullScreen(Context context) {
        // If no ad has status 0, statuses are refreshed first so uninstalled ads become eligible.
        // Returns true if any uninstalled ad already has a cached bitmap, whatever its status or
        // shown flag.
        if (fullScreenAds != null && fullScreenAds.size() != 0) {
            boolean isAllShowed = true;
            for (AdItem ad : fullScreenAds) {
                if (ad.getStatus() == 0) {
                    isAllShowed = false;
                    break;
                }
            }
            if (isAllShowed) {
                updateFullScreenStatus(context);
            }

            boolean preloaded = false;
            for (AdItem ad : fullScreenAds) {
                if (!isAppInstalled(context, ad.getPackage())) {
                    BitmapCache.getInstance();
                    Bitmap bitmap = BitmapCache.cache.get(ad.getKey());
                    if (bitmap != null) {
                        preloaded = true;
                        break;
                    }
                }
            }
            if (!preloaded) {
                // Passing null leaves BitmapCache's stored list and listener as they are and only
                // triggers one more load.
                BitmapCache.getInstance().queueFullScreen(null, null);
            }
            return preloaded;
        }
        return false;
    }
    
    public boolean preloadBanner(Context context) {
        if (bannerAds != null && bannerAds.size() != 0) {
            boolean isAllShowed = true;
            for (AdItem ad : bannerAds) {
                if (ad.getStatus() == 0) {
                    isAllShowed = false;
                    break;
                }
            }
            if (isAllShowed) {
                updateBannerStatus(context);
            }

            boolean preloaded = false;
            for (AdItem ad : bannerAds) {
                if (!isAppInstalled(context, ad.getPackage())) {
                    BitmapCache.getInstance();
                    Bitmap bitmap = BitmapCache.cache.get(ad.getKey());
                    if (bitmap != null) {
                        preloaded = true;
                        break;
                    }
                }
            }
            if (!preloaded) {
                BitmapCache.getInstance().queueBanner(null, null);
            }
            return preloaded;
        }
        return false;
    }

    /**
     * 横屏还是竖屏
     * 
     * @param context
     * @return true, 横屏, false, 竖屏
     */
    public static boolean isLandscape(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取保存的已安装应用包名列表
     * 
     * @param context
     *            上下文
     * @return 已安装应用包名列表
     */
    public String getSavedPackageList(Context context) {
        return context.getSharedPreferences("package_list_file", Context.MODE_PRIVATE).getString(
                "package_list_key", "");
    }

    /**
     * 记录已安装应用包名列表
     * 
     * @param context
     *            上下文
     * @param packageName
     *            包名
     */
    @SuppressLint("CommitPrefEdits")
    public void recordInstalledPackage(Context context, String packageName) {
        SharedPreferences sp = context.getSharedPreferences("package_list_file", Context.MODE_PRIVATE);
        String source = sp.getString("package_list_key", "");
        // Names are stored comma-separated. Wrapping both sides in commas matches whole names
        // only. For source "com.a,com.bc", the check looks for ",com.b," in ",com.a,com.bc,",
        // finds nothing, and appends.
        if (!"".equals(source)) {
            if (!("," + source + ",").contains("," + packageName + ",")) {
                source += "," + packageName;
            }
        } else {
            source = packageName;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("package_list_key", source);
        // commit writes synchronously. This is called from the fetch thread.
        editor.commit();
    }

    private boolean tryShowFullScreen(Context context, ArrayList<AdItem> ads) {
        if (ads != null && ads.size() >= 0) {
            for (AdItem ad : ads) {
                if (!isAppInstalled(context, ad.getPackage())) {
                    if (ad.getStatus() == 0) {
                        BitmapCache.getInstance();
                        Bitmap image = BitmapCache.cache.get(ad.getKey());
                        if (image != null) {
                            String key = AdKeyGenerator.generateKey(ad.getKey());
                            if (!isShownToday(key)) {
                                markShownToday(key);
                                if (listener != null) {
                                    listener.onCompleted("full");
                                }
                                // The ad and listener reach the activity through its static
                                // fields, so both must be set before startActivity.
                                SelfAdActNovOnline.adItem = ad;
                                SelfAdActNovOnline.adListener = listener;
                                // The activity is started from the context given to start, not the
                                // argument. Starting an activity from a non-activity context needs
                                // FLAG_ACTIVITY_NEW_TASK on Android.
                                this.context.startActivity(new Intent(this.context, SelfAdActNovOnline.class));
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("CommitPrefEdits")
    public void markShownToday(String key) {
        // context is the field set by start and stays null until start runs. All three shown-today
        // methods depend on it.
        SharedPreferences sp = context.getSharedPreferences("is_today_show_file", Context.MODE_PRIVATE);
        // The key embeds today's local date as is_today_show_<yyyy-MM-dd>_<key>. A flag from an
        // earlier day is never read again, and old keys stay in the file.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_today_show_" + today + "_" + key, true);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void clearShownToday(String key) {
        SharedPreferences sp = context.getSharedPreferences("is_today_show_file", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("is_today_show_" + today + "_" + key);
        editor.commit();
    }

    public boolean isShownToday(String key) { // 图片是否已经显示
        SharedPreferences sp = context.getSharedPreferences("is_today_show_file", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return sp.getBoolean("is_today_show_" + today + "_" + key, false);
    }

    /**
     * 判断app是否安装
     * 
     * @param context
     *            上下文
     * @param packageName
     *            包名
     * @return true, 已安装, false, 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any exception, including a missing package, is treated as not installed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
