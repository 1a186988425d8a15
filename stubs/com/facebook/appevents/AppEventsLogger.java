// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (app events): each event is
// printed with its parameters and kept, as "name" or "name {key=value, ...}", for whoever reads it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        String event = eventName;
        if (parameters != null) {
            TreeMap<String, Object> values = new TreeMap<>();
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
            event += " " + values;
        }
        // Kept and printed only; the real logger sends events to Facebook.
        System.out.println("Facebook app event: " + event);
        synchronized (events) {
            events.add(event);
        }
    }
}
