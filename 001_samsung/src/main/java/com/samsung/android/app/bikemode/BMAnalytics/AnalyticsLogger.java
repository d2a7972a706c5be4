/*
 * Sends analytics events tagged with a screen id and an event name, optionally carrying a long
 * value. Both methods build the event with one chained builder call and catch any exception raised
 * while sending, so the failure is written to logcat instead of being thrown to the caller.
 */
package com.samsung.android.app.bikemode.BMAnalytics;

import android.util.Log;

import com.samsung.a.a.a.e;
import com.samsung.a.a.a.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility for sending analytics events, with and without values.
 */

public class AnalyticsLogger {
	private static ArrayList pendingEvents = new ArrayList();
	private static int maxEvents = 100;
	private static int eventCount = 0;
	private static final Map eventParams = new HashMap();

	/**
	 * Writes the debug line before sending, so the event shows in logcat even when sending it then
	 * fails.
	 */
	public static void logEvent(String screenId, String eventName) {
		Log.d("BikeMode", "Event Logging : screenId -> " + screenId
				+ ", eventName -> " + eventName);
		try {
			g.a()
					.a(((e) new e().b(screenId))
							.a(eventName).b());
		} catch (Exception e) {
			Log.d("BikeMode", "sendSAEventLog1 : " + e.getMessage());
		}
	}

	/**
	 * Works like logEvent but also attaches value to the event, and writes no debug line unless
	 * sending throws.
	 */
	public static void logEventWithValue(String screenID, String eventName,
			long value) {
		try {
			g.a()
					.a(((e) new e().b(screenID))
							.a(eventName).a(value).b());
		} catch (Exception e) {
			Log.d("BikeMode", "sendSAEventLog3 : " + e.getMessage());
		}
	}	
}
