/*
 * Callback for the start (true) or stop (false) of DTMF recognition.
 */
package com.samsung.android.app.bikemode.BMDtmf;

public interface DtmfStateListener {
    void onStateChanged(boolean newState);
}
