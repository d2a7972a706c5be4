/*
 * Click handler that opens the system application details settings screen for the hosting
 * activity's own package.
 */
package com.samsung.android.app.bikemode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Listener for the app info button on the about page: opens this app's details page in the system
 * settings.
 */
public final class AppInfoClickListener implements View.OnClickListener {
    final Activity activity;

    public AppInfoClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package scheme plus the activity's package name picks which app's details page
        // opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
