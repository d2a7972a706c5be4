package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

/**
 * Closes the dialog and shows the quick panel info only while this is still the first launch.
 */
class BMOFFScreenRetryListener implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenRetryListener(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i) {
    dialog.cancel();
    if(BikeModePrefs.isFirstTimeLaunch(screen, true)) {
      screen.showQuickPanelInfo();
    }
  }
}
