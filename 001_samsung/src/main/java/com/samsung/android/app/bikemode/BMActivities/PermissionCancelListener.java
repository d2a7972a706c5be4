/*
 * When the permission dialog is cancelled, for example by a back press, it is dismissed and the
 * permission activity is finished, so the flow ends there.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Permission Dialog Cancel Listener
 */
class PermissionCancelListener implements DialogInterface.OnCancelListener {
    final PermissionActivity activity;

    PermissionCancelListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
