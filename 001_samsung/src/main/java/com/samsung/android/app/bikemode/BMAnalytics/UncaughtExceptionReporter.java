/*
 * Forwards every uncaught exception, with its thread, to the BMAnalyticsUtil that installed this
 * reporter as the default handler.
 */
package com.samsung.android.app.bikemode.BMAnalytics;

class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler{

	final BMAnalyticsUtil util;

	UncaughtExceptionReporter(BMAnalyticsUtil util) {
		this.util = util;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	   this.util.handleUncaughtException (thread, ex);
	}
	
}
