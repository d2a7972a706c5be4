/*
 * Immutable holder of the values a tracker attaches to each hit: tracking id, device id, IP
 * anonymisation flag with its override IP, user id, version and auid type. Every field is final
 * and set once by the constructor, which stores the arguments as given without checks, so the
 * rules on what gets sent live in the code that reads them.
 */
package com.samsung.analytics.sdk.tracker;

/**
 * The settings a tracker's senders put into every hit (see BaseSender.addCommonParams).
 */
public class TrackerConfig {
    private final String trackingId;
    private final String deviceId;
    private final boolean anonymizeIpEnabled;
    private final String overrideIp;
    private final String userId;
    private final String version;
    /**
     * Kept as any int; nothing here restricts its range.
     */
    private final int auidType;

    /**
     * overrideIp is sent only when anonymizeIpEnabled is set; a null or empty userId is not sent.
     */
    public TrackerConfig(String trackingId, String deviceId, boolean anonymizeIpEnabled, String overrideIp,
                         String userId, String version, int auidType) {
        this.trackingId = trackingId;
        this.deviceId = deviceId;
        this.anonymizeIpEnabled = anonymizeIpEnabled;
        this.overrideIp = overrideIp;
        this.userId = userId;
        this.version = version;
        this.auidType = auidType;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isAnonymizeIpEnabled() {
        return anonymizeIpEnabled;
    }

    public String getOverrideIp() {
        return overrideIp;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public int getAuidType() {
        return auidType;
    }
}
