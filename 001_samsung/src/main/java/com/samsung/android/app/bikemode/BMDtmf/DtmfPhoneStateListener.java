/*
 * Watches call state for the controller. When the phone goes idle, recognition stops and the
 * wide-band flag is reset, so the next session uses 8 kHz until another wide-band broadcast
 * arrives. All other states are ignored.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class DtmfPhoneStateListener extends PhoneStateListener {
    final DtmfRecognitionController controller;

    DtmfPhoneStateListener(DtmfRecognitionController controller) {
        this.controller = controller;
    }

    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                this.controller.changeState(false);
                BikeModeSettings.setWideBandEnabled(false);
                break;
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
