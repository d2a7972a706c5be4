/*
 * Checks the adapter-state action itself, reads the new state and calls the screen's
 * enableNfcForeground only when the adapter reaches STATE_ON. The turning-on, turning-off and off
 * states do nothing.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;

/**
 * Receives NFC adapter state changes. When the adapter turns on, the screen enables its NFC
 * foreground dispatch again, so a tag can still end bike mode.
 */
class NfcStateReceiver extends BroadcastReceiver {
    final BMONUnpinnedScreen screen;

    NfcStateReceiver(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra defaults to STATE_OFF, so it triggers nothing.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            Log.d("BMONUnpinnedScreen", "NFC adapter state: " + state);
            if (state == NfcAdapter.STATE_ON) {
                this.screen.enableNfcForeground();
            }
        }
    }
}
