package com.samsung.android.app.bikemode.BMActivities;

import com.samsung.android.app.bikemode.R;

/**
 * Runnable to reCheck Missing Permissions
 */
class PermissionRecheckTask implements Runnable {
    final PermissionActivity activity;

    PermissionRecheckTask(PermissionActivity activity) {
        this.activity = activity;
    }

    /**
     * A null keyguardManager also skips the recheck; a dialog that exists but is not showing does
     * not block it.
     */
    @Override
    public void run() {
        // do not reCheck unless phone is unlocked,
        // dialog is not in use, and displaying R.layout.activity_permission
        if (activity.keyguardManager != null
                && !activity.keyguardManager.isKeyguardLocked()
                && (activity.dialog == null || !activity.dialog.isShowing())
                && activity.currentLayoutId == R.layout.activity_permission) {
            // reCheck Missing permissions
            activity.requestMissingPermissions();
        }
    }
}
