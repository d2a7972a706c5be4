/*
 * Dismiss handler for the update card. When the owning preference has a callback, it saves the
 * server version code as the card's stored version and then notifies the callback; without a
 * callback a click does nothing.
 */
package com.samsung.android.app.bikemode.SettingPreference;

import android.view.View;

import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

class UpdateCardCloseListener implements View.OnClickListener {

    private final UpdateCardPreference preference;

    UpdateCardCloseListener(UpdateCardPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        if (preference.callback != null) {
            int serverVersionCode = BikeModePrefs.getServerVersionCode(preference.context);
            BikeModePrefs.setPreferencesUpdateCard(preference.context,serverVersionCode);
            preference.callback.onUpdateCardAction();
        }
    }
}
