/*
 * Handles submission of the destination search box: with a network connection, a non-empty query
 * starts a geocoding task on the shared thread pool; without one, a toast reports that there is no
 * network.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.SearchView;
import android.widget.Toast;

class DestinationSearchListener implements SearchView.OnQueryTextListener {
    final SmartReplyEditScreen screen;

    DestinationSearchListener(SmartReplyEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (screen.isNetworkConnected()) {
            Log.d(SmartReplyEditScreen.logTag, "mDestinationSearchView: " + query);
            // An empty query or a missing search view is logged above but starts no task.
            if (screen.searchView != null && !query.equals("")) {
                new SmartReplyGeocodeTask(screen, screen, query).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Toast.makeText(screen, "No network connection", Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the search view's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }
}
