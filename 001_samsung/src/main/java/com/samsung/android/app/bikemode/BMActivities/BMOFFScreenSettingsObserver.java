/*
 * Content observer for the off screen, with notifications delivered through the handler passed to
 * the constructor. On each change it checks whether bike mode is now on. If it is, it posts a
 * delayed message to the screen's handler, 500 ms later.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class BMOFFScreenSettingsObserver extends ContentObserver {
  final BMOFFScreen screen;

  BMOFFScreenSettingsObserver(final BMOFFScreen owner, final Handler handler) {
    super(handler);
    screen = owner;
  }

  @Override
  public void onChange(final boolean selfChange){
    super.onChange(selfChange);
    Log.d(BMOFFScreen.TAG, "bikemode: onChange");
    if(BikeModeSettings.isBikeModeOn(screen.getApplicationContext())) {
      // message 2 finishes the off screen
      screen.handler.sendEmptyMessageDelayed(2, 500);
    }
  }
}
