package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialog button that opens the accessibility settings, just like BMOFFScreenAccessibilityListener,
 * then closes BMOFFScreen.
 */
class BMOFFScreenSettingsListener implements DialogInterface.OnClickListener {

    final BMOFFScreen screen;
    
    
    BMOFFScreenSettingsListener(BMOFFScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        screen.startActivity(intent);
        screen.finish();

    }
}
