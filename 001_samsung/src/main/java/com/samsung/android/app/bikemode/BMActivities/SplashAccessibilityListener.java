/*
 * Dialog button handler that sends the user to the system accessibility settings and then closes
 * the splash screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Listener for launching Accessibility Preferences
 */
class SplashAccessibilityListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashAccessibilityListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // The settings screen opens in a new task, apart from the splash, which is finished next.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashScreen.startActivity(intent);
        splashScreen.finish();
    }
}
