/*
 * Media session callback that logs each media button intent and returns true, so the session
 * treats it as handled and the callback's default dispatch to play, pause and skip never runs.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.media.session.MediaSession;
import android.util.Log;

class MediaButtonCallback extends MediaSession.Callback {
    final BMONUnpinnedScreen screen;

    MediaButtonCallback(BMONUnpinnedScreen activity) {
        this.screen = activity;
    }

    // Consumes every media button event
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        Log.d("BMONUnpinnedScreen", "MediaSessionCallback");
        return true;
    }
}
