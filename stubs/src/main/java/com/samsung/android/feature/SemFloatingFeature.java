/*
 * Stand-in for Samsung's com.samsung.android.feature.SemFloatingFeature: the device model's
 * feature switches. Each is read from the system property "sem.floating.<feature name>" (e.g.
 * sem.floating.SEC_FLOATING_FEATURE_COMMON_SUPPORT_SAFETYCARE = true), so a run sets the device it
 * pretends to be; a feature that is not set is off.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {

    /** The system property that holds a feature is this prefix followed by the feature name. */
    public static final String PROPERTY_PREFIX = "sem.floating.";

    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    private SemFloatingFeature() {
    }

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String feature) {
        return SystemProperties.getBoolean(PROPERTY_PREFIX + feature, false);
    }
}
