/*
 * Error handler that mirrors the completion listener: it stops and releases the failing player,
 * then clears the screen's mMediaPlayer field.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.MediaPlayer;
import android.util.Log;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final BMONUnpinnedScreen screen;

    MediaErrorListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        Log.d("BMONUnpinnedScreen", "Media player error came, mediaplayer: " + this.screen.mMediaPlayer);
        if (this.screen.mMediaPlayer != null) {
            Log.d("BMONUnpinnedScreen", "Media player error came, setting media player to null");
            this.screen.mMediaPlayer = null;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // OnCompletionListener for this player.
        return true;
    }
}
