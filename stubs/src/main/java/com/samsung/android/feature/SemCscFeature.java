/*
 * Stand-in for Samsung's com.samsung.android.feature.SemCscFeature: the device's CSC (country /
 * carrier) feature values. Each feature is read from the system property "sem.csc.<feature name>"
 * (e.g. sem.csc.CscFeature_Common_ConfigBikeMode), so a run sets the device it pretends to be.
 */
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {

    /** The system property that holds a feature is this prefix followed by the feature name. */
    public static final String PROPERTY_PREFIX = "sem.csc.";

    private static final SemCscFeature INSTANCE = new SemCscFeature();

    private SemCscFeature() {
    }

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    /** The feature's value, or "" when the device does not have it. */
    public String getString(String feature) {
        return SystemProperties.get(PROPERTY_PREFIX + feature, "");
    }

    /** The feature's value, or def when the device does not have it. */
    public String getString(String feature, String def) {
        return SystemProperties.get(PROPERTY_PREFIX + feature, def);
    }
}
