// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdk: the one SDK instance of the app and its ad service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        // Only prints; AppLovin starts its SDK here.
        getInstance(context);
        System.out.println("AppLovinSdk initialized");
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
