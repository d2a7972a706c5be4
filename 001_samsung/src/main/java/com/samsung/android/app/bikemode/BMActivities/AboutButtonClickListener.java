/*
 * On each tap, whatever view was clicked, passes the owning BMAboutPageActivity's context to the
 * launch helper in BikeModeSettings.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.View;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class AboutButtonClickListener implements View.OnClickListener {
    final BMAboutPageActivity activity;

    AboutButtonClickListener(BMAboutPageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        BikeModeSettings.launchSamsungAppsMain(this.activity.context);
    }
}
