/*
 * Dialog button handler for the ride summary screen that cancels the dialog whose button was
 * pressed.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {

    final RideSummaryFragment owner;

    DialogCancelClickListener(RideSummaryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
