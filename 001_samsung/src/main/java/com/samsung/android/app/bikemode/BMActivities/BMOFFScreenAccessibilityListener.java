/*
 * Handles a dialog button by opening the system accessibility settings in a new task, then
 * finishing the BMOFFScreen that owns the dialog, so the user lands in settings rather than back
 * on that screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BMOFFScreenAccessibilityListener implements DialogInterface.OnClickListener {

    final BMOFFScreen screen;
    
    BMOFFScreenAccessibilityListener(BMOFFScreen screen) {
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
