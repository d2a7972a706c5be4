/*
 * Dialog button listener built with its BMOFFScreen owner; onClick cancels the dialog the click
 * came from.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Closes only the dialog. The off screen stays open.
 */
class BMOFFScreenDialogCloseListener implements DialogInterface.OnClickListener {
  final BMOFFScreen screen;

  BMOFFScreenDialogCloseListener(final BMOFFScreen owner){
    screen = owner;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int i){
    // cancel dismisses the dialog and fires its cancel listener, if one is set.
    dialog.cancel();
  }
}
