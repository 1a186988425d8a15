// Stand-in for Mintegral's com.mintegral.msdk.MIntegralSDK: initialisation with the app id and key.
package com.mintegral.msdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Application application) {
        System.out.println("MIntegralSDK initialized: " + configuration);
    }
}
