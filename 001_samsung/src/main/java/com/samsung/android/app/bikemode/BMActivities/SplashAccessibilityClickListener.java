package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Listener for launching Accessibility Preferences from a dialog
 */
class SplashAccessibilityClickListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashAccessibilityClickListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK launches the accessibility settings in a separate task, which stays up after
        // the splash finishes; any button does this.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashScreen.startActivity(intent);
        splashScreen.finish();
    }
}
