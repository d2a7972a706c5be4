/*
 * Runs one update check for BMAboutPageActivity. The progress bar is shown, then checkForUpdates
 * runs off the UI thread with the app's package name. Back on the UI thread the bar is hidden, the
 * result code is stored in the activity's unusedCount, and the code picks the instruction text and
 * the buttons.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class AboutUpdateCheckTask extends AsyncTask<Void, Void, Integer> {
    final BMAboutPageActivity activity;
    ProgressBar progressBar;

    AboutUpdateCheckTask(BMAboutPageActivity activity) {
        this.activity = activity;
        // The bar is looked up once, at construction, so the task must be created after the
        // activity's layout holds this view.
        this.progressBar = (ProgressBar) activity.findViewById(R.id.progreess_bar);
    }

    protected void onPreExecute() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    protected Integer doInBackground(Void... none) {
        return this.activity.checkForUpdates(this.activity.context.getPackageName(), true);
    }

    protected void onPostExecute(Integer value) {
        this.progressBar.setVisibility(View.GONE);
        this.activity.unusedCount = value;
        // Codes 0 and 1 show the already-installed text and 2 shows the new-version text; any
        // other value, for example -1, shows the network error and the retry button.
        if (value == 1 || value == 0) {
            this.activity.instructionText.setText(this.activity.getString(R.string.about_already_installed));
            this.activity.redirectButton.setVisibility(View.GONE);
            this.activity.retryButton.setVisibility(View.GONE);
        } else if (value == 2) {
            this.activity.instructionText.setText(this.activity.getString(R.string.about_new_version_exist));
            this.activity.redirectButton.setText(this.activity.getString(R.string.about_update));
            this.activity.redirectButton.setVisibility(View.VISIBLE);
            // Sets the badge count to 1. While bike mode is on, the update button is still shown
            // but is disabled and dimmed to half opacity.
            BadgeCounter.saveAndSendBadgeCount(this.activity.getApplicationContext(), 1);
            if (BikeModeSettings.isBikeModeOn(this.activity)) {
                this.activity.redirectButton.setEnabled(false);
                this.activity.redirectButton.setAlpha(0.5f);
            }
            this.activity.retryButton.setVisibility(View.GONE);
        } else {
            this.activity.instructionText.setText(this.activity.getString(R.string.about_network_err_phone));
            this.activity.retryButton.setText(this.activity.getString(R.string.about_retry));
            this.activity.retryButton.setVisibility(View.VISIBLE);
            this.activity.redirectButton.setVisibility(View.GONE);
        }
    }
}
