// Stand-in for AdColony's com.adcolony.sdk.AdColonyInterstitial (with the obfuscated names the code calls):
// d() = the ad can still be shown, a() = show it; it then closes and expires (callbacks on the main looper).
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean expired = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean d() {
        return !expired;
    }

    public void a() {
        if (expired) {
            return;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.b(AdColonyInterstitial.this);
                listener.d(AdColonyInterstitial.this);
            }
        });
    }
}
