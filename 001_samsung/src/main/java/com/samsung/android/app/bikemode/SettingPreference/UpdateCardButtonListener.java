/*
 * Click handler for the update card's button that opens the store main screen through
 * BikeModeSettings, using the context held by the owning UpdateCardPreference.
 */
package com.samsung.android.app.bikemode.SettingPreference;

import android.view.View;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class UpdateCardButtonListener implements View.OnClickListener {

    private final UpdateCardPreference preference;

    UpdateCardButtonListener(UpdateCardPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View view) {
        BikeModeSettings.launchSamsungAppsMain(preference.context);
    }
}
