// Stand-in for AppLovin's com.applovin.adview.AppLovinInterstitialAdDialog: ready when the SDK's ad
// service holds a loaded interstitial; showing one displays and then hides it (callbacks on the main looper).
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // nobody taps an ad here, so there is no click to report
    }

    public boolean isAdReadyToDisplay() {
        return sdk.getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
    }

    public void showAndRender(final AppLovinAd ad) {
        sdk.getAdService().adShown(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                    // Hidden right after display; AppLovin hides only when the user closes the ad.
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
