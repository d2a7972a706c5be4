/*
 * Stand-in for Google Play services Analytics' Tracker: keeps, in order, every hit it is asked to
 * send (a map of hit parameters), instead of sending it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void send(Map<String, String> hit) {
        sentHits.add(new HashMap<>(hit));
    }

    public String getTrackingId() {
        return trackingId;
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
