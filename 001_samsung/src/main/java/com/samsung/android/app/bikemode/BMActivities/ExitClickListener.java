package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

/**
 * Dialog button that ends bike mode by calling exitMode on the screen.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    final BMONUnpinnedScreen screen;

    ExitClickListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.screen.exitMode();
    }
}
