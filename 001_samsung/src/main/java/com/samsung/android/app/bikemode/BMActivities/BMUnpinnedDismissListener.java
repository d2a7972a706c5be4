/*
 * Dialog button handler that only cancels the dialog, leaving the BMONUnpinnedScreen it was built
 * with open and untouched.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class BMUnpinnedDismissListener implements DialogInterface.OnClickListener {

    final BMONUnpinnedScreen screen;

    BMUnpinnedDismissListener(BMONUnpinnedScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
