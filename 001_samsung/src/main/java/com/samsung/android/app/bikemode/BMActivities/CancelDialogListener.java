/*
 * Handles Cancel on the contest registration dialog by returning the fragment to status 1, which
 * shows the registration banner again.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final RideSummaryFragment fragment;

    CancelDialogListener(RideSummaryFragment fragment) {
       this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.updateBanner(1);
    }
}
