/*
 * Dialog button handler that cancels the dialog, turns bike mode off by writing 0 to the secure
 * isBikeMode setting, and finishes the splash screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.provider.Settings;

/**
 * Listener for resetting BikeMode & dismissing splash
 */
class SplashResetListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashResetListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
        // Cancelling first runs any cancel listener before the flag is cleared.
        Settings.Secure.putInt(splashScreen.getContentResolver(), "isBikeMode", 0);
        splashScreen.finish();
    }
}
