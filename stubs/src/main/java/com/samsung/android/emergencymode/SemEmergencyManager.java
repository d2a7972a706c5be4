/*
 * Stand-in for Samsung's com.samsung.android.emergencymode.SemEmergencyManager. Whether emergency
 * (safety / ultra power saving) mode is on is the device's state, read from the Settings.System
 * value "emergency_mode" (1 = on), which a run sets.
 */
package com.samsung.android.emergencymode;

import android.content.Context;
import android.provider.Settings;

public class SemEmergencyManager {

    /** The Settings.System name that holds the state: 1 while emergency mode is on. */
    public static final String SETTING_EMERGENCY_MODE = "emergency_mode";

    private static SemEmergencyManager instance;

    private SemEmergencyManager() {
    }

    public static synchronized SemEmergencyManager getInstance(Context context) {
        if (instance == null) {
            instance = new SemEmergencyManager();
        }
        return instance;
    }

    public static boolean isEmergencyMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), SETTING_EMERGENCY_MODE, 0) == 1;
    }
}
