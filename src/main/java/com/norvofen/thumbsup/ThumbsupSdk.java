/*
 * Holds process-wide state for an SDK that obtains a client id and fetches a task description from
 * a server, then either opens a game page or opens an app link and reports show and open events.
 * initSdk stores the context and device values and resolves the client id from memory, storage or
 * the server. It then calls loadServerData, whose parsed fields feed Open and Showing.
 * notifyResult sets ready only at the end of that chain, so Open and Showing act only after it
 * succeeds. The other helpers size views against a 720x1280 design and post log and toast output
 * to the main thread.
 */
package com.norvofen.thumbsup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvofen.thumbsup.funchtion.ActionCallback;
import com.norvofen.thumbsup.funchtion.EventReporter;
import com.norvofen.thumbsup.funchtion.LocalDataStore;
import com.norvofen.thumbsup.funchtion.MainThread;
import com.norvofen.thumbsup.funchtion.PrefsHelper;
import com.norvofen.thumbsup.funchtion.PrefsReader;
import com.norvofen.thumbsup.funchtion.ResultListener;
import com.norvofen.thumbsup.funchtion.ServerApi;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThumbsupSdk {
    /**
     * Sent to the server with every loadServerData request.
     */
    public static String sdkVersion = "v20181115_15.20";
    public static Context context;
    public static String packageName = "";
    public static String clientId = "";
    public static String locale = "";
    public static String gameType = "";
    public static String androidId = "";
    public static String logTag = "norvofen_thumbsup.SDK";
    public static boolean debugToast = false;
    public static boolean logEnabled = true;
    static ThumbsupPageData gameInfo;
    static ThumbsupItem[] dataItems;
    static Drawable msgPicture;
    private static String appNames = "";
    /**
     * Set only by notifyResult, which makes it true only when both the client id step and the
     * server data step succeed.
     */
    private static boolean ready = false;
    /**
     * Replaced in initSdk by ThumbsupUtils.getShortSide. scaleWidth and scaleHeight multiply by
     * it, so before init they scale against 720.
     */
    private static int designWidth = 720;
    private static LocalDataStore localDataStore;
    public static boolean hasTask = false;
    static String showAid = "";
    static boolean gameMode = true;
    static String appUrl = "";
    static String appId = "";
    static int msgCounter = 0;
    static boolean msgEnabled = false;
    static int showRetryCount = 0;

    public static void initSdkWithParams(Context context, HashMap<String, String> param) {
        ThumbsupSdk.initSdk(context, null, param);
    }

    public static void initSdkWithDefaults(Context context) {
        ThumbsupSdk.initSdk(context, null, null);
    }

    /**
     * Exceptions thrown during setup call callback.onFailure directly on the calling thread and
     * leave ready unchanged. Failures later in the chain go through notifyResult instead.
     */
    public static void initSdk(final Context context, final ThumbsupCallback callback, final HashMap<String, String> param) {
        try {
            localDataStore = new LocalDataStore(context, "LocalDB.data");
            designWidth = ThumbsupUtils.getShortSide(context);
            ThumbsupSdk.context = context;
            packageName = context.getPackageName();
            appNames = ThumbsupUtils.getAppNames(context);
            locale = ThumbsupUtils.getLocaleTag(context);
            gameType = PrefsReader.getString(context, "GameType", "");
            androidId = ThumbsupUtils.getAndroidId(context);
            // Registers the device id under the name "u" in the extra parameters before any server
            // call is made.
            ThumbsupSdk.putParam("u", androidId);
            checkClientId(new ResultListener() {
                @Override
                public void onFailure(final Object... args) {
                    logInfo("ClientId -> 获取失败！");
                    notifyResult(callback, false);
                }

                @Override
                public void onSuccess(final Object... args) {
                    ResultListener listener = new ResultListener() {
                        @Override
                        public void onFailure(final Object... args2) {
                            notifyResult(callback, false);
                        }

                        @Override
                        public void onSuccess(final Object... args2) {
                            notifyResult(callback, true);
                        }
                    };
                    loadServerData(param, listener);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Records the outcome in ready before posting, so Open sees the new state even before the
     * callback runs on the main thread.
     */
    private static void notifyResult(final ThumbsupCallback callback, final boolean success) {
        ready = success;
        if (callback != null) {
            MainThread.post(new MainThread.MainThreadTask() {
                @Override
                public void run() {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    private static void loadServerData(HashMap<String, String> param, ResultListener listener) {
        // A null map is replaced by an empty one, so params is always the HashMap string form, for
        // example "{}" or "{k=v}".
        if (param == null) {
            param = new HashMap<String, String>();
        }
        String params = param.toString();
        final ResultListener callback = listener;
        ResultListener listenerProxy = new ResultListener() {
            @Override
            public void onFailure(final Object... result) {
                logInfo("InitServerData -> 失败！");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(final Object... result) {
                logInfo("InitServerData -> 成功！");
                try {
                    JSONObject data = (JSONObject) result[0];
                    ThumbsupSdk.showAid = data.optString("show_aid", "");
                    // The "task" value is compared case-insensitively with "true". When hasTask is
                    // false, nothing else is parsed and the call still reports success.
                    hasTask = data.optString("task", "").toLowerCase().equals("true");
                    if (ThumbsupSdk.hasTask) {
                        // Mode "1" selects the game path, which needs a "game" object and a "data"
                        // array. Any other mode reads a "data" object holding the link fields.
                        ThumbsupSdk.gameMode = data.optString("mode", "").equals("1");
                        if (ThumbsupSdk.gameMode) {
                            String token = "game";
                            JSONObject dataObj = data.getJSONObject(token);
                            if (dataObj == null || dataObj.toString().equals("")) {
                                throw new Exception(token + "不应为空 ！");
                            }
                            ThumbsupSdk.gameInfo = new ThumbsupPageData(dataObj);
                            token = "data";
                            JSONArray dataArray = data.getJSONArray(token);
                            if (dataArray == null || dataArray.toString().equals("")) {
                                throw new Exception(token + "不应为空 ！");
                            }
                            ThumbsupSdk.dataItems = ThumbsupItem.parseItems(dataArray);
                        } else {
                            String token = "data";
                            JSONObject dataObj = data.optJSONObject(token);
                            ThumbsupSdk.appUrl = dataObj.optString("app_url");
                            ThumbsupSdk.appId = dataObj.optString("a_id");
                            String msgPictureUrl = dataObj.optString("msg_picture");
                            // msg_switch counts as on only for "true" or "1" after trimming. Only
                            // then are the picture loaded and the counter parsed.
                            String msgSwitch = dataObj.optString("msg_switch", "0").trim();
                            ThumbsupSdk.msgEnabled = msgSwitch.equals("true") || msgSwitch.equals("1");
                            if (ThumbsupSdk.msgEnabled) {
                                ThumbsupSdk.msgPicture = ServerApi.loadDrawable(msgPictureUrl);
                                // A counter that is not an integer makes parseInt throw. The catch
                                // below then reports failure.
                                ThumbsupSdk.msgCounter = Integer.parseInt(dataObj.optString("counter", "0"));
                            }
                            if (dataObj == null || dataObj.toString().equals("")) {
                                throw new Exception(token + "不应为空 ！");
                            }
                            if (ThumbsupSdk.appUrl == null || ThumbsupSdk.appUrl.equals("")) {
                                throw new Exception("app_url不应为空 ！");
                            }
                            if (ThumbsupSdk.appId == null || ThumbsupSdk.appId.equals("")) {
                                throw new Exception("a_id不应为空 ！");
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    logInfo("InitServerData信息解析异常");
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        };
        ServerApi.fetchServerData(context, packageName, clientId, appNames, locale, gameType, androidId, ThumbsupSdk.sdkVersion, params, listenerProxy);
    }

    /**
     * Looks up the id in the static field first, then in PrefsHelper when it is available,
     * otherwise in localDataStore, and only asks the server when both give an empty string.
     */
    private static void checkClientId(final ResultListener callback) {
        if (clientId.equals("")) {
            if (PrefsHelper.isAvailable()) {
                clientId = PrefsHelper.read("ClientId");
            } else {
                clientId = localDataStore.read("ClientId");
            }
            if (clientId.equals("")) {
                ResultListener listener = new ResultListener() {
                    @Override
                    public void onFailure(final Object... param) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onSuccess(final Object... param) {
                        String id = (String) param[0];
                        // A server id is written to the same store that was read, so the next run
                        // finds it without a network call. An empty id counts as failure.
                        if (!id.equals("")) {
                            clientId = id;
                            if (PrefsHelper.isAvailable()) {
                                PrefsHelper.write("ClientId", id);
                            } else {
                                localDataStore.write("ClientId", id);
                            }
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    }
                };
                ServerApi.fetchClientId(context, listener);
            } else if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Names that are null or empty are ignored. A null value is stored as an empty string.
     */
    public static void putParam(String name, String value) {
        if (name != null && !name.equals("")) {
            if (value == null || value.equals("")) {
                value = "";
            }
            ThumbsupUtils.extraParams.put(name, value);
        }
    }

    public static void reportEvent(Context context, String label, String event_id, String value) {
        EventReporter.report(context, label, event_id, value);
    }

    public static boolean HaveTask() {
        return ThumbsupSdk.hasTask;
    }

    /**
     * Fits an image to the screen by the larger of its two design ratios. Landscape swaps the base
     * dimensions. Example: a 360x200 image on a 1080x1920 portrait screen gives percentW 0.5 and
     * percentH 0.15625, so width is 540 and height is 540*200/360 = 300.
     */
    public static void fitViewToScreen(View view, int imageWidth, int imageHeight, int baseWidth, int baseHeight) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        boolean portrait = screenHeight > screenWidth;
        float percentW = (float) imageWidth / (portrait ? baseWidth : baseHeight);
        float percentH = (float) imageHeight / (portrait ? baseHeight : baseWidth);
        int width;
        int height;
        if (percentW >= percentH) {
            width = (int) (percentW * screenWidth);
            // The other side follows the image aspect ratio in integer arithmetic, so the result
            // is truncated.
            height = width * imageHeight / imageWidth;
        } else {
            height = (int) (percentH * screenHeight);
            width = height * imageWidth / imageHeight;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void fitViewToDrawable(View view, Drawable drawable, int baseWidth, int baseHeight) {
        // drawable must be a BitmapDrawable or this cast throws.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int pictureWidth = bitmap.getWidth();
        int pictureHeight = bitmap.getHeight();
        fitViewToScreen(view, pictureWidth, pictureHeight, baseWidth, baseHeight);
    }

    /**
     * Does nothing, including no callback, unless ready and hasTask are both true. After a link
     * has been opened, hasTask becomes false, so later calls are no-ops until init runs again.
     */
    public static void Open(final ThumbsupCallback callback) {
        if (ready && ThumbsupSdk.hasTask) {
            if (ThumbsupSdk.gameMode) {
                ServerApi.reportShow(ThumbsupSdk.context, showAid, null);
                thumbsupPage.start(ThumbsupSdk.context, gameInfo, dataItems, callback);
            } else if (appUrl.equals("")) {
                logInfo("服务器返回linkUrl为空");
                if (callback != null) {
                    callback.onFailure();
                }
            } else {
                // Opens the link, clears hasTask, reports the open event and then signals success.
                // It runs either directly or later, when the message page is clicked.
                ActionCallback actionCallback = new ActionCallback() {
                    @Override
                    public void onAction() {
                        ThumbsupUtils.openLink(context, appUrl);
                        ThumbsupSdk.hasTask = false;
                        ServerApi.reportOpen(context, packageName, clientId, appId, null);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                };
                if (ThumbsupSdk.msgEnabled) {
                    MsgPage.launch(ThumbsupSdk.context, msgPicture, msgCounter, actionCallback);
                } else {
                    actionCallback.onAction();
                }
            }
        }
    }

    /**
     * Only applies outside game mode. If ready or hasTask is not yet true, it calls itself again 5
     * seconds later. After five delayed retries the sixth call resets the counter and stops. A
     * successful report also resets the counter.
     */
    public static void Showing() {
        if (!ThumbsupSdk.gameMode) {
            if (ready && ThumbsupSdk.hasTask) {
                ServerApi.reportShow(ThumbsupSdk.context, showAid, null);
                showRetryCount = 0;
            } else if (showRetryCount++ >= 5) {
                showRetryCount = 0;
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ThumbsupSdk.Showing();
                    }
                };
                MainThread.getHandler().postDelayed(runnable, 5000);
            }
        }
    }

    // -1 stands for the full base size, -2 is passed through unchanged
    private static int scaleWidth(float value, float base) {
        // MATCH_PARENT (-1) means the full base size and WRAP_CONTENT (-2) passes through
        // unchanged. Example: designWidth 1080, value 360, base 720 gives 540.
        if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
            value = base;
        } else if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) (designWidth * value / base);
    }

    // Same as scaleWidth, but derives the height from the width with a 16:9 ratio
    private static int scaleHeight(float value, float base) {
        if (value == ViewGroup.LayoutParams.MATCH_PARENT) {
            value = base;
        } else if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Example: designWidth 1080, value 640, base 1280 gives 1080*640*1.777/1280 = 959.58,
        // which truncates to 959.
        return (int) (designWidth * value * 1.777 / base);
    }

    public static void setScaledSize(View view, int width, int height) {
        // Width scales against 720 and height against 1280. A width of WRAP_CONTENT is passed
        // through here, and scaleHeight passes through a WRAP_CONTENT height itself.
        ThumbsupUtils.setViewSize(view, width != ViewGroup.LayoutParams.WRAP_CONTENT ? scaleWidth(width, 720.0F) : width, scaleHeight(height, 1280.0F));
    }

    public static void logInfo(final String message) {
        // Posts to the main thread so log lines keep the order of their calls. When logEnabled is
        // false nothing is logged.
        if (ThumbsupSdk.logEnabled) {
            MainThread.post(new MainThread.MainThreadTask() {
                @Override
                public void run() {
                    Log.d(ThumbsupSdk.logTag, message);
                }
            });
        }
    }

    /**
     * Always logs and shows the message, whatever logEnabled or debugToast are set to.
     */
    public static void showToast(final Context context, final String message) {
        MainThread.post(new MainThread.MainThreadTask() {
            @Override
            public void run() {
                Log.d(ThumbsupSdk.logTag, message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void logToast(final Context context, final String message) {
        if (ThumbsupSdk.logEnabled) {
            MainThread.post(new MainThread.MainThreadTask() {
                @Override
                public void run() {
                    Log.d(ThumbsupSdk.logTag, message);
                    // The toast appears only when both logEnabled and debugToast are true;
                    // otherwise the message is only logged.
                    if (ThumbsupSdk.debugToast) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
