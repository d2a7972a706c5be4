/*
 * Switches the ride summary between distance and ride time on each tap of the ride data box. It
 * rewrites the title, month and total texts and the unit label, and logs a different analytics
 * event for each direction. It then flips the fragment's showDistance flag and redraws the chart,
 * which reads that flag.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.View;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

class ShareToggleListener implements View.OnClickListener {
    final RideSummaryFragment fragment;

    ShareToggleListener(RideSummaryFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        if(!fragment.showDistance) {
            AnalyticsLogger.logEvent("400", "4000");
            fragment.summaryTitleText.setText(fragment.getActivity().getResources().getString(R.string.ride_summary_distance));
            fragment.monthTimeText.setText(fragment.formatDistance(fragment.distanceKm));
            fragment.totalTimeText.setText(fragment.formatDistance(BikeModePrefs.getTotalKmDriven(fragment.getActivity())));
            fragment.unitText.setText("km");
            // The flag must change before drawSpeedChart below, which picks its series from it.
            fragment.showDistance=true;

        }
        else
        {
            AnalyticsLogger.logEvent("400", "4001");
            fragment.summaryTitleText.setText(fragment.getActivity().getResources().getString(R.string.ride_summary));
            // Month time comes from totalMillis, set in onCreateView; it is 0 when the stored
            // month is not the current one.
            fragment.monthTimeText.setText(fragment.formatDuration(fragment.totalMillis));
            fragment.totalTimeText.setText(fragment.formatDuration(BikeModePrefs.getAllTotalRideMinutes(fragment.getActivity())));
            fragment.unitText.setText(fragment.getActivity().getResources().getString(R.string.myride_minutes));
            fragment.showDistance=false;
        }
        fragment.drawSpeedChart();

    }
}
