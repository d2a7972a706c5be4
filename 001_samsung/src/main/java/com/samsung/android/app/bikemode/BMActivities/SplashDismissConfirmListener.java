package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Listener for dismissing splash on dialog cancel/dismiss
 */
class SplashDismissConfirmListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashDismissConfirmListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Whichever button was pressed, the dialog is cancelled before the splash finishes.
        dialog.cancel();
        splashScreen.finish();
    }
}
