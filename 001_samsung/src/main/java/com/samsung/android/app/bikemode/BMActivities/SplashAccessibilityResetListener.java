/*
 * Dialog button handler that opens the system accessibility settings in a new task, then turns
 * bike mode off by writing 0 to the secure isBikeMode setting before finishing the splash screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Listener for invoking Accessibility Preferences & then resetting BikeMode
 */
class SplashAccessibilityResetListener implements DialogInterface.OnClickListener {
    final BMSplashScreen splashScreen;

    SplashAccessibilityResetListener(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashScreen.startActivity(settingsIntent);
        // Unlike the plain accessibility listener, this one also clears the bike mode flag.
        Settings.Secure.putInt(splashScreen.getContentResolver(), "isBikeMode", 0);
        splashScreen.finish();
    }
}
