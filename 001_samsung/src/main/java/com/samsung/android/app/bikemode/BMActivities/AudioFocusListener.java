/*
 * Focus callback tied to one BMONUnpinnedScreen. Transient loss, gain and permanent loss each
 * write a debug log, and a permanent loss also releases focus through the screen's audio manager.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.media.AudioManager;
import android.util.Log;

/**
 * Only a permanent focus loss gives up focus. Other changes are just logged.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final BMONUnpinnedScreen screen;

    AudioFocusListener(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Log.d("BMONUnpinnedScreen", "AUDIOFOCUS_LOSS_TRANSIENT");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.d("BMONUnpinnedScreen", "AUDIOFOCUS_LOSS_TRANSIENT");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.d("BMONUnpinnedScreen", "AUDIOFOCUS_LOSS_TRANSIENT");
            if (this.screen.mAudioManager != null) {
                // Passes the listener stored on the screen's audioFocusListener field rather than
                // this instance. With no audio manager, nothing is released.
                this.screen.mAudioManager.abandonAudioFocus(this.screen.audioFocusListener);
            }
        }
    }
}
