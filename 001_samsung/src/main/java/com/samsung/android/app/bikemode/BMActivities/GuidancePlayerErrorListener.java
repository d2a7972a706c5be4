/*
 * Cleans up after a guidance playback error in the same steps as on completion. It stops and
 * releases the player, clears the screen's reference, sets the music volume to mCurrentVolume when
 * bike mode is on, and abandons audio focus.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class GuidancePlayerErrorListener implements MediaPlayer.OnErrorListener {
  final BMMessageLanguage language;
  GuidancePlayerErrorListener(final BMMessageLanguage owner){
    language = owner;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, final int extra) {
    Log.d(BMMessageLanguage.TAG, "play Guidance onError: " + what);
    if (mp.isPlaying()) {
      mp.stop();
    }
    mp.release();
    language.mediaPlayer = null;

    if (language.mAudioManager != null) {
      if (language.mContext != null && BikeModeSettings.isBikeModeOn(language.mContext)) {
        language.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, language.mCurrentVolume, 0);
      }
      language.mAudioManager.abandonAudioFocus(language.mAudioFocusListener);
    }
    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener.
    return true;
  }
}
