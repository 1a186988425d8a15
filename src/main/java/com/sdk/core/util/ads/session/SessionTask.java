/*
 * Starts one daemon thread that sends an online report every 60 seconds while a session is open.
 * Repeated start calls are ignored, and any exception, such as an interrupt, ends the loop.
 */
package com.sdk.core.util.ads.session;

import com.sdk.util.DebugLog;

/**
 * 游戏运行中每分钟上报一次在线时长
 */
public class SessionTask {
	private static final long INTERVAL = 60 * 1000L;
	private static Thread task = null;

	public static synchronized void start() {
		if (task != null) {
			return;
		}
		task = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(INTERVAL);
						if (SessionManager.startTime != 0) {
							SessionManager.report("online");
						}
					} catch (Exception e) {
						DebugLog.logException(e);
						return;
					}
				}
			}
		};
		task.setDaemon(true);
		task.start();
	}
}
