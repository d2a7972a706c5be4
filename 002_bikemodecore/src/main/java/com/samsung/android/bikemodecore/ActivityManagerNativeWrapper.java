/*
 * Static helpers that start and stop system lock-task mode. Each catches any exception, logs it
 * under the shared tag and prints the stack trace, so callers never see a failure.
 */
package com.samsung.android.bikemodecore;

import android.app.ActivityManagerNative;
import android.util.Log;

public class ActivityManagerNativeWrapper {
	private static final String BIKE_MODE_LOGS = "BikeMode";


	public static void startSystemLockTaskMode(int taskID)
	{
		try {
			ActivityManagerNative.getDefault().startSystemLockTaskMode(taskID);
		} catch (Exception e) {
			Log.i(BIKE_MODE_LOGS, "caught exception while locking the device ");
			e.printStackTrace();
		}

	}

	public static void stopLockTaskMode()
	{
		try {
			// Stopping uses the activity task manager service, not the service used to start
			// lock-task mode.
			android.app.ActivityTaskManager.getService().stopSystemLockTaskMode();
		} catch (Exception e) {
			Log.i(BIKE_MODE_LOGS, "caught exception while locking the device ");
			e.printStackTrace();
		}

	}

}
