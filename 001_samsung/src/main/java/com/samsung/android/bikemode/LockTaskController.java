/*
 * Starts and stops system lock-task mode, which pins a task by its id. Starting goes through
 * ActivityManagerNative and stopping through the ActivityTaskManager service. Any exception is
 * logged under "BikeMode" and printed, not thrown.
 */
package com.samsung.android.bikemode;

import android.app.ActivityManagerNative;
import android.util.Log;

public class LockTaskController {
	public static void startLockTask(int taskId) {
		try {
			ActivityManagerNative.getDefault().startSystemLockTaskMode(taskId);
		} catch (Exception e) {
			Log.i("BikeMode", "caught exception while locking the device ");
			e.printStackTrace();
		}
	}

	public static void stopLockTask() {
		try {
			android.app.ActivityTaskManager.getService().stopSystemLockTaskMode();
		} catch (Exception e) {
			Log.i("BikeMode", "caught exception while locking the device ");
			e.printStackTrace();
		}
	}
}
