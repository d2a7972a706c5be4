package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens accessibility settings and closes the off screen. Bike mode is left as it is.
 */
class BMOFFScreenAccessibilityListener2 implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenAccessibilityListener2(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i){
    final Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    screen.startActivity(intent);
    screen.finish();
  }
}
