// Stand-in for AppLovin's com.applovin.sdk.AppLovinAd: one ad handed out by a load.
package com.applovin.sdk;

public class AppLovinAd {
}
