/*
 * Handles the broadcasts that drive bike-mode DTMF recognition. A wide-band broadcast stores
 * whether the call uses 16 kHz audio. A start broadcast creates the controller once and asks
 * registered listeners to start. A received-digit broadcast is ignored while a call is marked
 * active; otherwise it maps the digit, and on 1 it sends the urgent-key broadcast and asks
 * listeners to stop.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class DTMFBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = DTMFBroadcastReceiver.class.getSimpleName();
    private DtmfRecognitionController controller;

    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: Intent received : " + intent.getAction());
        if ("com.samsung.intent.action.WB_AMR".equals(intent.getAction())) {
            BikeModeSettings.setWideBandEnabled(intent.getIntExtra("EXTRA_STATE", 0) == 1);
            Log.d(TAG, "isWideBandEnabled: " + BikeModeSettings.isWideBandEnabled());
        }
        if ("com.samsung.BikeMode.StartDTMFRecognition".equals(intent.getAction())) {
            // The controller registers itself with DtmfListenerRegistry when built, so the
            // notification below reaches it, and its recording begins after a 500 ms delay.
            if (this.controller == null) {
                this.controller = new DtmfRecognitionController(context);
            }
            DtmfListenerRegistry.notifyStateChanged(true);
        } else if ("com.samsung.ims.DTMF_RX_DIGI".equals(intent.getAction()) && !BikeModeSettings.isCallActive()) {
            char recognizedKey;
            int key = intent.getIntExtra("dtmf_digit", 0);
            // Digits outside 0-9 become '0': for example 7 gives '7' while 12 gives '0'. Only the
            // raw value 1 triggers the urgent key.
            if (key < 0 || key > 9) {
                recognizedKey = '0';
            } else {
                recognizedKey = Character.forDigit(key, 10);
            }
            Log.d(TAG, "Recognized Key : " + key + " char: " + recognizedKey);
            if (key == 1) {
                Intent keyEvent = new Intent("com.samsung.BikeMode.UrgentKeyRecognized");
                keyEvent.putExtra("key", recognizedKey);
                context.sendBroadcast(keyEvent);
                DtmfListenerRegistry.notifyStateChanged(false);
            }
        }
    }
}
