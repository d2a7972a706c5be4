package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Listener for dismissing splash on dialog cancel/dismiss
 */
class SplashDismissOnClickListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashDismissOnClickListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Every button cancels the dialog and then finishes the splash; whichButton is not
        // consulted.
        dialog.cancel();
        splashScreen.finish();
    }
}
