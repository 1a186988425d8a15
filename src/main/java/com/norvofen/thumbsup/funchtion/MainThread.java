/*
 * Posts runnables to the main looper through one lazily created Handler.
 */
package com.norvofen.thumbsup.funchtion;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程（UI线程）任务投递
 */
public class MainThread {
    private static Handler handler;

    public static abstract class MainThreadTask implements Runnable {
    }

    /**
     * Synchronized so concurrent first calls from background threads create only one Handler.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(MainThreadTask task) {
        getHandler().post(task);
    }

    public static void postDelayed(MainThreadTask task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }
}
