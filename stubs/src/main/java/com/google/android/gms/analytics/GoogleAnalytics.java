/*
 * Stand-in for Google Play services Analytics' GoogleAnalytics: the one instance per process
 * that makes Trackers. Nothing is sent anywhere; each Tracker keeps its hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * Unlike Google Play services, this stub ignores the context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
