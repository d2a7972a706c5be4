/*
 * Reacts to broadcasts while the bike-mode screen is up, choosing a branch by the action string.
 * Depending on the action, it re-pins the task, restarts the screen for panic or urgent calls,
 * swaps layouts when a call starts or ends, shows or drops the inactivity and low-battery dialogs,
 * or exits. It reads and writes the screen's fields directly. It shares call state with
 * ScreenMessageHandler through the BikeModeSettings flags for call active, dial call mode and call
 * UI drawn, so the order of those flag writes decides what later broadcasts and handler messages
 * do.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.bikemode.BMDataBlocking.BGDataRestrictor;
import com.samsung.android.app.bikemode.BMDataBlocking.BikeModeBGHelperService;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.LockTaskController;

class ScreenBroadcastReceiver extends BroadcastReceiver {
    final BMONUnpinnedScreen screen;

    ScreenBroadcastReceiver(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BMONUnpinnedScreen", " onReceive intent.getAction() " + intent.getAction());
        Intent restartAppIntent;
        if ("com.samsung.android.action.LOCK_TASK_MODE".equals(intent.getAction())) {
            try {
                // Takes the top running task. A null manager or an empty list throws, and the
                // catch below only prints the stack trace.
                ActivityManager.RunningTaskInfo taskInfo = this.screen.mActivityManager.getRunningTasks(1).get(0);
                String packageName = taskInfo.topActivity.getPackageName();
                String openActivity = taskInfo.topActivity.getClassName();
                Log.d("BMONUnpinnedScreen", "onReceive() Activity name: " + openActivity);
                Log.d("BMONUnpinnedScreen", "onReceive() Package name: " + packageName);
                Log.d("BMONUnpinnedScreen", "onReceive() isInCallMode " + BikeModeSettings.isCallActive() + " isDialCallMode " + BikeModeSettings.isDialCallMode());
                // Lock task mode is accepted when the top activity is this app or the contacts
                // picker, or when a call or dial is active. Any other top activity only gets the
                // wrong-scenario log.
                if (packageName.equals(context.getPackageName()) || openActivity.equals("com.android.contacts.activities.ContactSelectionActivity") || BikeModeSettings.isCallActive() || BikeModeSettings.isDialCallMode()) {
                    // Pin this screen again if it left lock task mode outside of a call
                    if (this.screen.mActivityManager != null && !this.screen.mActivityManager.isInLockTaskMode() && !BikeModeSettings.isCallActive() && !BikeModeSettings.isDialCallMode()) {
                        // Background apps are killed before pinning and the restrict intent is
                        // sent after. This is the same order the handler's re-pin message uses.
                        BGDataRestrictor.killBackgroundApps(context);
                        LockTaskController.startLockTask(this.screen.getTaskId());
                        BikeModeBGHelperService.sendRestrictIntent(context);
                        return;
                    }
                    return;
                }
                Log.d("BMONUnpinnedScreen", "Wrong scenario detected trying to pin some other activity ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("com.samsung.android.action.PANIC_CALL".equals(intent.getAction())) {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing screen instance forward, clearing
            // activities above it in its task. The panic extra rides along to the restarted
            // screen.
            restartAppIntent = new Intent(context, BMONUnpinnedScreen.class);
            restartAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            restartAppIntent.putExtra("panic", true);
            this.screen.startActivity(restartAppIntent);
        } else if ("com.samsung.BikeMode.UrgentKeyRecognized".equals(intent.getAction())) {
            // The call flag is set before anything else. That way the lock-task branch and the
            // handler's re-pin treat the device as in a call even when the call UI is not drawn
            // here.
            BikeModeSettings.setCallActive(true);
            // The call UI is drawn from here only when not ready yet, pinned and not motion
            // locked. isCallUiDrawn is set afterwards, so this runs once. Under motion lock only the
            // urgent-call layout is shown.
            if (BikeModeSettings.isCallUiDrawn() || !this.screen.isLockTaskActive() || this.screen.isMotionLocked) {
                if (this.screen.isMotionLocked) {
                    this.screen.mBackgroundImage.setImageResource(R.drawable.sbike_urgent_calls);
                    this.screen.mLogoText.setVisibility(View.GONE);
                    this.screen.mMotionLockLayout.setVisibility(View.GONE);
                    this.screen.mUrgentCallLayout.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            if (this.screen.mWakeLock != null) {
                // The timed acquire releases the wake lock by itself after 3000 ms.
                this.screen.mWakeLock.acquire(3000);
            }
            // The order here is: bring the screen forward, leave lock task mode, broadcast
            // DrawInCallUI with call_type true, and only then mark the UI as drawn.
            restartAppIntent = new Intent(context, BMONUnpinnedScreen.class);
            restartAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.screen.startActivity(restartAppIntent);
            LockTaskController.stopLockTask();
            Log.d("BMONUnpinnedScreen", "draw Call UI from receiver.");
            Intent call = new Intent("com.samsung.BikeMode.DrawInCallUI");
            call.putExtra("call_type", true);
            this.screen.sendBroadcast(call);
            BikeModeSettings.setCallUiDrawn(true);
        } else if (intent.getAction().equals("com.samsung.BikeMode.callDisconnect")) {
            // Both paths clear the call and dial flags. Under motion lock, the identity image and
            // logo are shown and the task stays unpinned. Otherwise, the home-button image is
            // shown and the task is pinned again.
            if (this.screen.isMotionLocked) {
                BikeModeSettings.setCallActive(false);
                BikeModeSettings.setDialCallMode(false);
                Log.d("BMONUnpinnedScreen", "ModeChangeReceiver ACTION_BIKE_MODE_CALL_DISCONNECT Motion Lock Enabled");
                this.screen.mBackgroundImage.setImageResource(R.drawable.sbike_identity);
                this.screen.mLogoText.setVisibility(View.GONE);
                this.screen.mMotionLockLayout.setVisibility(View.GONE);
                this.screen.mUrgentCallLayout.setVisibility(View.GONE);
                this.screen.mLogoText.setVisibility(View.VISIBLE);
                return;
            }
            BikeModeSettings.setCallActive(false);
            BikeModeSettings.setDialCallMode(false);
            Log.d("BMONUnpinnedScreen", "ModeChangeReceiver ACTION_BIKE_MODE_CALL_DISCONNECT ");
            this.screen.mBackgroundImage.setImageResource(R.drawable.sbm_home_button_on);
            this.screen.mLogoText.setVisibility(View.GONE);
            this.screen.mMotionLockLayout.setVisibility(View.GONE);
            this.screen.mUrgentCallLayout.setVisibility(View.GONE);
            LockTaskController.startLockTask(this.screen.getTaskId());
        } else if (intent.getAction().equals("com.samsung.android.app.bikemode.InactivityPopup")) {
            this.screen.showTurnOffDialog();
        } else if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED") && !this.screen.sessionActive) {
            int status = intent.getIntExtra("status", -1);
            int level = intent.getIntExtra("level", -1);
            // Integer division truncates. For example, level 31 with scale 200 gives 3100/200 =
            // 15, which counts as low. A missing level extra gives -1, which is also at or under
            // 15.
            int batteryLevelPercentage = (level * 100) / intent.getIntExtra("scale", 100);
            // Warn once when the battery is low and not charging
            if (batteryLevelPercentage <= 15 && status != BatteryManager.BATTERY_STATUS_CHARGING) {
                // The flag is set before the dialog is shown so that the warning appears once.
                // Nothing in this receiver sets it back to false.
                this.screen.sessionActive = true;
                this.screen.showLowBatteryDialog(batteryLevelPercentage);
            }
        } else if (intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            // Plugging in closes the dialog but leaves sessionActive set, so this receiver does
            // not warn again after unplugging.
            if (this.screen.mLowBatteryDialog != null) {
                this.screen.mLowBatteryDialog.dismiss();
            }
        } else if (intent.getAction().equals("com.samsung.android.app.bikemode.ACTION_CLOSE_APP")) {
            this.screen.exitMode();
        }
    }
}
