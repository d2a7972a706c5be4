package com.samsung.android.app.bikemode.BMActivities;

/**
 * This interface must be implemented by activities that contain
 * {@link SettingsFragment}.
 */
public interface SettingsFragmentListener {
}
