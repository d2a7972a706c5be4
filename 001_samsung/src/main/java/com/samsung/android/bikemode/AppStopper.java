/*
 * Force-stops the named package through the given ActivityManager.
 */
package com.samsung.android.bikemode;

import android.app.ActivityManager;

public class AppStopper {

    public void forceStop(ActivityManager manager, String pkgName){
        manager.forceStopPackage(pkgName);
    }
}
