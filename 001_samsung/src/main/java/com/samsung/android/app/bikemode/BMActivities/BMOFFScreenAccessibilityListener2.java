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
  public void onClick(final DialogInterface arg0, final int i){
    final Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
    intent.setFlags(0x10000000);
    screen.startActivity(intent);
    screen.finish();
  }
}
