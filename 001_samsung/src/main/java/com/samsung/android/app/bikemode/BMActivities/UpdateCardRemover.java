/*
 * Callback given to the update card that removes that card from the settings screen when the card
 * reports an action.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.preference.PreferenceScreen;

import com.samsung.android.app.bikemode.SettingPreference.UpdateCardCallback;

/**
 * Removes the update card preference from the screen when called back
 */
class UpdateCardRemover implements UpdateCardCallback {
    final SettingsFragment fragment;
    final PreferenceScreen screen;

    UpdateCardRemover(SettingsFragment fragment, PreferenceScreen screen) {
        this.fragment = fragment;
        this.screen = screen;
    }

    @Override
    public void onUpdateCardAction() {
        // The fragment's field is read at call time, so the card set at that moment is removed.
        screen.removePreference(fragment.updateCardPref);
    }
}
