package com.samsung.android.app.bikemode.BMActivities;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

/**
 * Watches a settings value and leaves bike mode via exitMode once ultra power saving is on. The
 * value is read again on every change.
 */
class UpsmObserver extends ContentObserver {
    final BMONUnpinnedScreen screen;

    UpsmObserver(BMONUnpinnedScreen activity, Handler handler) {
        super(handler);
        this.screen = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Log.d("BMONUnpinnedScreen", "mUpsmObserver: onChange");
        if (BikeModeSettings.isUltraPowerSaving(this.screen)) {
            this.screen.exitMode();
        }
    }
}
