/*
 * Dialog click listener with an empty handler, so a button given it runs no code of its own.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final BMONUnpinnedScreen screen;

    NoOpClickListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
