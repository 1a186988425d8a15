// Stand-in for AdColony's com.adcolony.sdk.AdColonyInterstitialListener (with the obfuscated names the
// code overrides): a(ad) = the request was filled, b(ad) = the ad was closed, d(ad) = the ad has
// expired (an interstitial is shown once), onRequestNotFilled(zone) = no ad for the zone.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void a(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void b(AdColonyInterstitial ad) {
    }

    public void d(AdColonyInterstitial ad) {
    }
}
