/*
 * Click handler for the about page that opens the terms screen, building the intent from the about
 * activity's base context and starting it from that activity.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.view.View;

class AboutTermsClickListener implements View.OnClickListener {

    final BMAboutPageActivity activity;

    AboutTermsClickListener(BMAboutPageActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getBaseContext(), BMTermsScreen.class);
        activity.startActivity(intent);
    }
}
