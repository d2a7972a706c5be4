package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.bikemode.BMDataBlocking.BGDataRestrictor;
import com.samsung.android.app.bikemode.BMDataBlocking.BikeModeBGHelperService;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.LockTaskController;

import java.util.List;

/**
 * Handles numbered messages for the bike-mode screen, with each what value mapped to one view
 * change or a re-pin. 0 hides the mode info text, 1 swaps the warning layout for the unpinned
 * layout, 2 refreshes the motion-lock layouts, and 3 pins the task again. Unknown values are
 * ignored. It reads the screen's views and the BikeModeSettings call flags, so it has to run on
 * the thread that owns those views.
 */
class ScreenMessageHandler extends Handler {
    final BMONUnpinnedScreen screen;

    ScreenMessageHandler(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                this.screen.mModeInfoText.setVisibility(View.INVISIBLE);
                return;
            case 1:
                this.screen.mWarningLayout.setVisibility(View.GONE);
                // The action bar comes back only when motion lock is off. The unpinned layout is
                // shown either way.
                if (!this.screen.isMotionLocked) {
                    this.screen.mActionBar.show();
                }
                this.screen.mUnpinnedLayout.setVisibility(View.VISIBLE);
                return;
            case 2:
                // Without motion lock this message changes nothing. With a call active, it shows
                // the urgent-call layout, matching the receiver's urgent-key branch.
                if (this.screen.isMotionLocked) {
                    if (BikeModeSettings.isCallActive()) {
                        this.screen.mBackgroundImage.setImageResource(R.drawable.sbike_urgent_calls);
                        this.screen.mLogoText.setVisibility(View.GONE);
                        this.screen.mMotionLockLayout.setVisibility(View.GONE);
                        this.screen.mUrgentCallLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.screen.mBackgroundImage.setImageResource(R.drawable.sbike_identity);
                    this.screen.mMotionLockLayout.setVisibility(View.GONE);
                    this.screen.mUrgentCallLayout.setVisibility(View.GONE);
                    this.screen.mLogoText.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 3:
                List<ActivityManager.RunningAppProcessInfo> list = this.screen.mActivityManager.getRunningAppProcesses();
                // The first process entry is only logged and has no effect on the decision below.
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) list.get(0);
                Log.d("BMONUnpinnedScreen", "onResume() Package name: " + info.processName);
                Log.d("BMONUnpinnedScreen", "onResume() isInCallMode : " + BikeModeSettings.isCallActive() + " : isDialCallMode " + BikeModeSettings.isDialCallMode());
                int taskId = this.screen.getTaskId();
                // Re-pin the screen only while no call is in progress
                if (BikeModeSettings.isCallActive() || BikeModeSettings.isDialCallMode()) {
                    return;
                }
                Log.d("BMONUnpinnedScreen", "pin from onResume");
                BGDataRestrictor.killBackgroundApps(this.screen);
                LockTaskController.startLockTask(taskId);
                BikeModeBGHelperService.sendRestrictIntent(this.screen);
                return;
            default:
                return;
        }
    }
}
