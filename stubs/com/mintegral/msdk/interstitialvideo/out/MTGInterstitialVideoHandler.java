// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler: every load
// is filled at once (callbacks on the main looper); show plays the video to its end and closes it, or
// fails when nothing is loaded.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListenr listener;
    private boolean ready = false;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListenr listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasReady) {
                    listener.onAdShow();
                    listener.onAdClose(true);
                } else {
                    listener.onShowFail("no video loaded");
                }
            }
        });
    }
}
