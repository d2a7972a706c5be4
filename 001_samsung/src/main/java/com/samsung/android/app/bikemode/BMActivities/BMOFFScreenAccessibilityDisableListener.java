/*
 * Dialog button handler that opens the system accessibility settings in a new task. It then writes
 * 0 to the secure setting "isBikeMode" and finishes the off screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BMOFFScreenAccessibilityDisableListener implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenAccessibilityDisableListener(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i){
    final Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    // NEW_TASK lets the settings screen run on its own after the off screen finishes.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    screen.startActivity(intent);
    Settings.Secure.putInt(screen.getContentResolver(), "isBikeMode", 0);
    screen.finish();
  }
}
