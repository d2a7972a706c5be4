/*
 * Media session callback for the splash screen that swallows every media button press: it only
 * logs and returns true, so each event counts as handled.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.media.session.MediaSession;
import android.util.Log;

/**
 * Media session callback that consumes all media button events
 */
class SplashMediaSessionCallback extends MediaSession.Callback {
    final BMSplashScreen splashScreen;

    SplashMediaSessionCallback(BMSplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        Log.d(BMSplashScreen.logTag, "MediaSessionCallback");
        return true;
    }
}
