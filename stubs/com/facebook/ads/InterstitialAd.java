// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: every load is filled at once
// (the callback comes on the main looper); show displays it, logs the impression and dismisses it,
// after which it must be loaded again.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class InterstitialAd implements Ad {
    /** A loaded ad stays valid for an hour. */
    static final long VALID_MILLIS = 60 * 60 * 1000L;

    private final String placementId;
    private InterstitialAdListener listener;
    private long loadedAt = -1;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadedAt = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return isAdLoaded() && SystemClock.elapsedRealtime() - loadedAt > VALID_MILLIS;
    }

    public void show() {
        if (!isAdLoaded()) {
            return;
        }
        loadedAt = -1;
        // Dismissed at once; Audience Network dismisses only when the user closes it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
