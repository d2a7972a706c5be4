/*
 * Dialog button handler that closes the permission dialog and then finishes the permission
 * activity; the button index passed in is ignored.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Listener for Permission Dialog Dismiss action
 */
class PermissionDismissListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    PermissionDismissListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
