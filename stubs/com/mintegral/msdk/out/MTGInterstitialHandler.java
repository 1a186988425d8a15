// Stand-in for Mintegral's com.mintegral.msdk.out.MTGInterstitialHandler: every preload is filled at once
// (callbacks on the main looper); show displays and closes the ad, or fails when nothing is loaded.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {
    private InterstitialListener listener;
    private boolean loaded = false;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        final boolean wasLoaded = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasLoaded) {
                    listener.onInterstitialShowSuccess();
                    listener.onInterstitialClosed();
                } else {
                    listener.onInterstitialShowFail("no ad loaded");
                }
            }
        });
    }
}
