/*
 * Watches phone state broadcasts while the message language screen is open, and closes that screen
 * when a call starts ringing. On ringing, it stops guidance playback, shows a short toast and
 * finishes the screen, in that order. Off-hook and idle states are only logged.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;

class BMMessageLanguagePhoneStateReceiver extends BroadcastReceiver {
  final BMMessageLanguage language;

  BMMessageLanguagePhoneStateReceiver(final BMMessageLanguage owner){
    super();

    language = owner;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final Bundle extras = intent.getExtras();

    // A broadcast without extras carries no state, so it is ignored.
    if (extras != null) {
      final String state = extras.getString("state");
      if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
        Log.d(BMMessageLanguage.TAG, "Incoming call exiting Answer message language setting.");
        // Playback is stopped here, before the screen is finished, rather than being left to the
        // screen's own teardown.
        language.stopGuidanceAudio();
        Toast.makeText(language.getApplicationContext(), language.getResources().getString(R.string.str_answer_message_toast), Toast.LENGTH_SHORT).show();
        language.finish();
      } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
        Log.d(BMMessageLanguage.TAG, "TelephonyManager.EXTRA_STATE_OFFHOOK");
      } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
        Log.d(BMMessageLanguage.TAG, "TelephonyManager.EXTRA_STATE_IDLE");
      }
    }
  }
}
