/*
 * Sends a custom event with ThumbsupSdk's package name and client id to the event URL through
 * ServerApi.report, on a background thread with no listener.
 */
package com.norvofen.thumbsup.funchtion;

import android.content.Context;

import com.norvofen.thumbsup.ThumbsupSdk;

/**
 * 自定义事件上报到关注任务服务器
 */
public class EventReporter {

    public static void report(Context context, String label, String eventId, String value) {
        ServerApi.report(ServerApi.URL_EVENT, null, "package_name", ThumbsupSdk.packageName, "client_id", ThumbsupSdk.clientId,
                "label", label, "event_id", eventId, "value", value);
    }
}
