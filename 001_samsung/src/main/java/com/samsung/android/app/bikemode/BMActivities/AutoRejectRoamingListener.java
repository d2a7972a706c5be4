/*
 * Mirrors the auto-reject-while-roaming switch into the secure system setting roaming_auto_reject
 * each time the user flips it, writing 1 for on and 0 for off.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.preference.Preference;
import android.provider.Settings;

class AutoRejectRoamingListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    AutoRejectRoamingListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            Settings.Secure.putInt(fragment.getActivity().getContentResolver(),
                    "roaming_auto_reject", 1);
        } else {
            Settings.Secure.putInt(fragment.getActivity().getContentResolver(),
                    "roaming_auto_reject", 0);
        }
        // Returning true lets the switch keep the new state.
        return true;
    }
}
