// Stand-in for Mintegral's com.mintegral.msdk.out.MTGRewardVideoHandler: every load is filled at once
// (callbacks on the main looper); show plays the video to its end and closes it with the reward (one of
// the reward id given), or fails when nothing is loaded. A test may set completeView to false: the user then
// closes the video before its end.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;
    public static boolean completeView = true;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasReady) {
                    listener.onAdShow();
                    listener.onAdClose(completeView, rewardId, 1f);
                } else {
                    listener.onShowFail("no video loaded");
                }
            }
        });
    }
}
