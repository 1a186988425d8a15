// Stand-in for Flurry's com.flurry.android.FlurryAgent (analytics): set up with the API key, sessions,
// and events; each event is printed with its parameters and kept, as "name" or
// "name {key=value, ...}" (with " (timed)" for a timed event), for whoever reads it.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
    public static final List<String> events = new ArrayList<>();

    private static FlurryAgentListener listener;

    public static void logEvent(String eventId) {
        record(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        record(eventId + " " + new TreeMap<>(parameters) + (timed ? " (timed)" : ""));
    }

    private static void record(String event) {
        System.out.println("Flurry event: " + event);
        synchronized (events) {
            events.add(event);
        }
    }

    public static void onStartSession(Context context) {
        System.out.println("Flurry session started");
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        System.out.println("Flurry session ended");
    }

    public static class Builder {
        private boolean logEnabled = false;
        private FlurryAgentListener agentListener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener agentListener) {
            this.agentListener = agentListener;
            return this;
        }

        public void build(Context context, String apiKey) {
            // Only stores the listener and prints; Flurry starts its agent and sessions here.
            listener = agentListener;
            System.out.println("Flurry set up with key " + apiKey + (logEnabled ? ", log enabled" : ""));
        }
    }
}
