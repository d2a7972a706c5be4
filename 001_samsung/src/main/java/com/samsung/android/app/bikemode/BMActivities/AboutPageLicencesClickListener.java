/*
 * Starts the open-source licences screen when the about page's licences button is tapped,
 * launching it through the about activity held in the field.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.view.View;

/**
 * Listener for licenses button on about page
 */
class AboutPageLicencesClickListener implements View.OnClickListener {
    final BMAboutPageActivity activity;

    AboutPageLicencesClickListener(BMAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.getBaseContext(), BMOpenSourceLicences.class));
    }
}
