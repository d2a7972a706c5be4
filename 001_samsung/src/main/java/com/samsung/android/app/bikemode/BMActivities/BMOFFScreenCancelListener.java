/*
 * Dialog button handler that cancels the dialog and then finishes the owning BMOFFScreen, so
 * dismissing the prompt also closes that screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class BMOFFScreenCancelListener implements DialogInterface.OnClickListener {

    final BMOFFScreen screen;
    
    
    BMOFFScreenCancelListener(BMOFFScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        screen.finish();
    }
}
