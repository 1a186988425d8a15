// Stand-in for AdColony's com.adcolony.sdk.AdColony: configuration with the app id and zones, and
// interstitial requests, each filled at once (the callback comes on the main looper).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class AdColony {
    public static void configure(Activity activity, String appId, String... zoneIds) {
        System.out.println("AdColony configured: " + appId + " " + Arrays.toString(zoneIds));
    }

    /**
     * Always fills; AdColony requests can go unfilled.
     */
    public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
        final AdColonyInterstitial ad = new AdColonyInterstitial(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.a(ad);
            }
        });
    }
}
