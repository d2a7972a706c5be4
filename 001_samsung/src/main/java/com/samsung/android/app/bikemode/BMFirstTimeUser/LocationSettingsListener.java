/*
 * Dialog button handler that opens the system location-source settings screen through the host
 * page. setFlags leaves FLAG_ACTIVITY_NEW_TASK as the intent's only flag.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final FirstTimeUserPage page;

    LocationSettingsListener(FirstTimeUserPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        page.startActivity(myIntent);
    }

}
