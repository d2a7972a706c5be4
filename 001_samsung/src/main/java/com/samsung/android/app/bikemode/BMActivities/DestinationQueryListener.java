/*
 * Handles search submissions on the home and work address screen by starting a GeocoderTask for
 * the query when the network is connected and showing a no-network toast otherwise.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.SearchView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class DestinationQueryListener implements SearchView.OnQueryTextListener {

    final BMSettingsHomeWorkAddress activity;

    DestinationQueryListener(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if(BikeModeSettings.isNetworkConnected(activity)) {
            Log.d(BMSettingsHomeWorkAddress.logTag, "mDestinationSearchView: " + query);
            // An empty query or a missing search view starts no task.
            if(activity.searchView != null && !TextUtils.isEmpty(query)) {
                GeocoderTask locationTask = new GeocoderTask(activity);
                locationTask.execute(query);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
        }

        // Returning false leaves the SearchView's default submit handling in place; text changes
        // are ignored the same way.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
