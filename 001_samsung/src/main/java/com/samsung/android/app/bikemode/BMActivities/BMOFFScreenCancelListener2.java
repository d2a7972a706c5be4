package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Closes both the dialog and the off screen.
 */
class BMOFFScreenCancelListener2 implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenCancelListener2(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i){
    dialog.cancel();
    screen.finish();
  }
}
