/*
 * Dialog button handler that opens the system location source settings in a new task. It neither
 * dismisses the dialog nor finishes the off screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;

class BMOFFScreenLocationSettingsListener implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenLocationSettingsListener(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i) {
    final Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    screen.startActivity(intent);
  }
}
