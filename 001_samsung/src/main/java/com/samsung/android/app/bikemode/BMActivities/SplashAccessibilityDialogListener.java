package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Listener for launching Accessibility Preferences from a dialog
 */
class SplashAccessibilityDialogListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashAccessibilityDialogListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // whichButton is ignored; NEW_TASK starts the settings screen in its own task so it
        // outlives the splash finished below.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashScreen.startActivity(intent);
        splashScreen.finish();
    }
}
