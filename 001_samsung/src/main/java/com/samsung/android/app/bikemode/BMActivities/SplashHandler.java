/*
 * Message handler for the splash screen with two cases. Message 0 moves on to the unpinned-screen
 * activity and closes the splash. Message 1 reads the top task's package. When that package is
 * this app or the in-call UI, or when a call is active or dialing, it kills background apps, pins
 * the top task and sends the restrict intent; any other top activity is only logged. Any other
 * message value does nothing.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.bikemode.BMDataBlocking.BGDataRestrictor;
import com.samsung.android.app.bikemode.BMDataBlocking.BikeModeBGHelperService;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.LockTaskController;

/**
 * Handler for the splash screen: leaves the splash (0) or pins the current task (1)
 */
class SplashHandler extends Handler {
    final BMSplashScreen splashScreen;

    SplashHandler(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            // Finishing right after starting the next screen takes the splash off the back stack.
            case 0:
                Intent pinnedScreen = new Intent(splashScreen, BMONUnpinnedScreen.class);
                splashScreen.startActivity(pinnedScreen);
                splashScreen.finish();
                break;
            case 1:
                try {
                    // Only the single topmost running task is read; an empty list or any other
                    // failure is caught below and only printed.
                    String restrictedPackageName =
                            ((ActivityManager.RunningTaskInfo) splashScreen.activityManager
                                    .getRunningTasks(1).get(0)).topActivity.getPackageName();
                    Log.d(BMSplashScreen.logTag, "onResume() Package name: " + restrictedPackageName);
                    if (restrictedPackageName.equals(splashScreen.getPackageName())
                            || restrictedPackageName.equals("com.android.incallui")
                            || BikeModeSettings.isCallActive()
                            || BikeModeSettings.isDialCallMode()) {
                        // Background apps are killed first; the top task is then fetched again
                        // through a fresh ActivityManager lookup, and its id is what gets locked.
                        BGDataRestrictor.killBackgroundApps(splashScreen);
                        ActivityManager.RunningTaskInfo taskInfo = ((ActivityManager) splashScreen.getSystemService(Context.ACTIVITY_SERVICE))
                                .getRunningTasks(1).get(0);
                        LockTaskController.startLockTask(taskInfo.id);
                        BikeModeBGHelperService.sendRestrictIntent(splashScreen);
                    } else {
                        Log.d(BMSplashScreen.logTag, "Wrong scenario detected trying to pin some other activity ");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
