/*
 * When playback finishes, stops the player if it is still playing, releases it and clears the
 * screen's mMediaPlayer field, so the screen keeps no released player.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.MediaPlayer;
import android.util.Log;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final BMONUnpinnedScreen screen;

    MediaCompletionListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp.isPlaying()) {
            mp.stop();
        }
        // A released MediaPlayer cannot be used again. The screen's field is cleared below whether
        // or not it refers to this same player.
        mp.release();
        Log.d("BMONUnpinnedScreen", "Media player completed, mediaplayer: " + this.screen.mMediaPlayer);
        if (this.screen.mMediaPlayer != null) {
            Log.d("BMONUnpinnedScreen", "Media player completed, setting media player to null");
            this.screen.mMediaPlayer = null;
        }
    }
}
