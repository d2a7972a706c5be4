/*
 * Dialog button handler that cancels the dialog and finishes the splash screen, leaving the bike
 * mode setting untouched.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Listener for dismissing splash on dialog cancel/dismiss
 */
class SplashDismissListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashDismissListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Calling cancel rather than dismiss also runs any cancel listener set on the dialog.
        dialog.cancel();
        splashScreen.finish();
    }
}
