/*
 * Dialog button handler that dismisses the dialog, writes 0 to the secure setting "isBikeMode" and
 * finishes the off screen, in that order.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.provider.Settings;

class BMOFFScreenDisableBikeModeListener implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenDisableBikeModeListener(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i){
    dialog.cancel();
    Settings.Secure.putInt(screen.getContentResolver(), "isBikeMode", 0);
    screen.finish();
  }
}
