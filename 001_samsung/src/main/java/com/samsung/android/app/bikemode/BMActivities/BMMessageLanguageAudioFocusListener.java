/*
 * Handles audio focus changes for the message language screen. Transient loss and gain are only
 * logged. A permanent loss gives focus back through the screen's audio manager, passing the
 * screen's stored focus listener.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.AudioManager;
import android.util.Log;

class BMMessageLanguageAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
  final BMMessageLanguage language;

  BMMessageLanguageAudioFocusListener(final BMMessageLanguage owner){
    language = owner;
  }

  @Override
  public void onAudioFocusChange(final int focusChange) {
    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
      Log.d(BMMessageLanguage.TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
      Log.d(BMMessageLanguage.TAG, "AUDIOFOCUS_GAIN");
    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
      Log.d(BMMessageLanguage.TAG, "AUDIOFOCUS_LOSS");
      // The guard skips abandoning focus when the screen holds no audio manager.
      if (language.mAudioManager != null) {
        language.mAudioManager.abandonAudioFocus(language.mAudioFocusListener);
      }
    }
  }
}
