/*
 * When playback finishes, releases the MediaPlayer given at construction and logs under the
 * BMONUnpinnedScreen tag; after release that player cannot be reused, so its owner must create a
 * new one.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.MediaPlayer;
import android.util.Log;

class BMUnpinnedPlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final BMONUnpinnedScreen screen;
    
    final MediaPlayer player;

    BMUnpinnedPlayerCompletionListener(BMONUnpinnedScreen screen, MediaPlayer player2) {
        this.screen = screen;
        this.player = player2;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("BMONUnpinnedScreen", "onCompletion : MediaPlayer Released");
        this.player.release();
    }
}
