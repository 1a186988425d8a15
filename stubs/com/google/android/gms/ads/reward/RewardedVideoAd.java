// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardedVideoAd: every load is filled
// at once (the callback comes on the main looper); show opens the ad, plays the video to its end,
// rewards (one unit, named after the ad unit) and closes it, after which it must be loaded again.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String loadedUnitId = null;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadedUnitId = adUnitId;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loadedUnitId != null;
    }

    public void show() {
        if (loadedUnitId == null) {
            return;
        }
        final RewardItem reward = new RewardItem(loadedUnitId, 1);
        loadedUnitId = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(reward);
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
