/*
 * Dialog button that closes the dialog and then calls scheduleInactivityAlarm on the screen, so
 * the alarm is set again only after the dialog is gone.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BMONUnpinnedScreen screen;

    DismissClickListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.screen.scheduleInactivityAlarm();
    }
}
