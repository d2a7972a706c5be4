/*
 * Instance helpers that pass force-stop, lock-task checks and uid kills to an ActivityManager
 * supplied by the caller. Only the per-user force stop catches and logs exceptions; the other
 * methods let exceptions reach the caller.
 */
package com.samsung.android.bikemodecore;

import android.app.ActivityManager;
import android.os.Build;
import android.util.Log;

public class ActivityManagerWrapper {
	private static final String TAG = "BMActivityManagerWrapper";

	public void forceStopPackage(ActivityManager am, String pkgName) {
		am.forceStopPackage(pkgName);
	}

	public void forceStopPackageAsUser(ActivityManager am, String pkgName, int userId) {
		try {
			am.forceStopPackageAsUser(pkgName, userId);
		} catch (Exception e) {
			Log.d(TAG, "Exception in forceStopPackageAsUser :"+pkgName+" : " +e);
		}
	}

	public boolean isInLockTaskMode(ActivityManager am) {
		return am.isInLockTaskMode();
	}

	public void killUid(ActivityManager am, int uid, String pkgName) {

		// On SDK levels below M the call is skipped, so nothing is killed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			am.killUid(uid, "Permission related app op changed");
	}
}
