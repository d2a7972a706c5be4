/*
 * Restarts the about page's update check on each click: cancels and forgets any running task,
 * hides both buttons, then starts a fresh AboutUpdateCheckTask kept in the activity so the next
 * click can cancel it.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.View;

class AboutUpdateClickListener implements View.OnClickListener {
    final BMAboutPageActivity activity;

    AboutUpdateClickListener(BMAboutPageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.updateTask != null) {
            this.activity.updateTask.cancel(true);
            this.activity.updateTask = null;
        }
        this.activity.redirectButton.setVisibility(View.GONE);
        this.activity.retryButton.setVisibility(View.GONE);
        this.activity.updateTask = new AboutUpdateCheckTask(this.activity);
        this.activity.updateTask.execute();
    }
}
