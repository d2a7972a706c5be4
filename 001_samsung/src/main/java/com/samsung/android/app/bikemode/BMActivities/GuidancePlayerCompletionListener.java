/*
 * When a guidance clip ends, it stops and releases the player and clears the screen's player
 * reference. If bike mode is on, it sets the music stream volume to the screen's mCurrentVolume,
 * then abandons audio focus.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class GuidancePlayerCompletionListener implements MediaPlayer.OnCompletionListener {
  final BMMessageLanguage language;
  GuidancePlayerCompletionListener(final BMMessageLanguage owner){
    language = owner;
  }

  @Override
  public void onCompletion(final MediaPlayer mp) {
    Log.d(BMMessageLanguage.TAG, "Guidance play completed");
    if (mp.isPlaying()) {
      mp.stop();
    }
    mp.release();
    // After release, the field is cleared so that the released player is not used again.
    language.mediaPlayer = null;
    if (language.mAudioManager != null) {
      if (language.mContext != null && BikeModeSettings.isBikeModeOn(language.mContext)) {
        language.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, language.mCurrentVolume, 0);
      }
      language.mAudioManager.abandonAudioFocus(language.mAudioFocusListener);
    }
  }
}
