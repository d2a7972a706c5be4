/*
 * Stand-in for the Samsung Analytics SDK's configuration, called by BMAnalyticsUtil only under
 * its one-letter name com.samsung.a.a.a.b: tracking id (a), app version (c(String)) and the
 * automatic device id switch (c()).
 */
package com.samsung.a.a.a;

public class b {

    private String trackingId;
    private String version;
    private boolean autoDeviceId;

    /** Sets the tracking id. */
    public b a(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    /** Sets the app version reported with the events. */
    public b c(String version) {
        this.version = version;
        return this;
    }

    /** Turns on the automatic device id. */
    public b c() {
        autoDeviceId = true;
        return this;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAutoDeviceId() {
        return autoDeviceId;
    }
}
