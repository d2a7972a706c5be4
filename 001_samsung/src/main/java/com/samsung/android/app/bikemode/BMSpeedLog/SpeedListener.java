package com.samsung.android.app.bikemode.BMSpeedLog;

//SpeedListener interface to be implemented by classes interested in speed

public interface SpeedListener {
    /**
     * Receives whole km/h, or 0 after 31 s with no location fix.
     */
    void onSpeedChanged(int newVal);
}
