/*
 * Dialog button handler that opens this app's system details screen, where its permissions can be
 * changed, then dismisses the dialog and finishes the permission activity.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Listener to launch "Permission Settings" screen for BikeMode app
 */
class PermissionSettingsListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    PermissionSettingsListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI built from the activity's own package name points the details screen at
        // this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        dialog.dismiss();
        activity.finish();
    }
}
