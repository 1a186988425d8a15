// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: a class whose callbacks do
// nothing until a subclass overrides them.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
