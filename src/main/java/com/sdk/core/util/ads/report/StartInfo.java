/*
 * Holds the data for one start event. toJson, which is package-private for StartReporter, writes
 * its three fields under snake_case keys.
 */
package com.sdk.core.util.ads.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动信息
 */
public class StartInfo {
	private int type;
	private String startTime;
	private long startTimestamp;

	public void setType(int type) {
		this.type = type;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	JSONObject toJson() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("type", type);
		data.put("start_time", startTime);
		data.put("start_timestamp", startTimestamp);
		return data;
	}
}
