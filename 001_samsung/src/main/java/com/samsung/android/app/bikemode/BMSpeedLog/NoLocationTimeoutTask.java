package com.samsung.android.app.bikemode.BMSpeedLog;

import android.util.Log;

/*
 * Resets the reported speed to zero when no location has arrived for a while.
 */
class NoLocationTimeoutTask implements Runnable {
    final BMServiceSpeedTracker tracker;

    NoLocationTimeoutTask(BMServiceSpeedTracker owner) {
        tracker = owner;
    }

    @Override
    public void run() {
        Log.d(BMServiceSpeedTracker.LOG_TAG, "No location found for some time");
        // Runs on the handler's looper after 31 s without a fix and publishes 0 to every listener.
        tracker.speed = 0;
        SpeedDispatcher.notifySpeedChanged(tracker.speed);
    }
}
