// Stand-in for AppLovin's com.applovin.sdk.AppLovinAdService: every load is filled at once (the callback
// comes on the main looper) and the ad is kept for its size until an interstitial dialog shows it;
// a test may ask for the next load to get no fill.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdService {
    private final Map<AppLovinAdSize, AppLovinAd> loaded = new HashMap<>();

    /** The next load gets no fill (AppLovin's error 204); set by a test. */
    public boolean noFillNext = false;

    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        final boolean noFill = noFillNext;
        noFillNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Only this test flag gives no fill; real AppLovin loads can fail anytime.
                if (noFill) {
                    listener.failedToReceiveAd(204);
                    return;
                }
                AppLovinAd ad = new AppLovinAd();
                loaded.put(size, ad);
                listener.adReceived(ad);
            }
        });
    }

    /** Whether a loaded ad of this size is waiting to be shown (asked by the interstitial dialog). */
    public boolean hasPreloadedAd(AppLovinAdSize size) {
        return loaded.get(size) != null;
    }

    /** The ad has been shown, so it is no longer waiting (told by the interstitial dialog). */
    public void adShown(AppLovinAd ad) {
        loaded.values().remove(ad);
    }
}
