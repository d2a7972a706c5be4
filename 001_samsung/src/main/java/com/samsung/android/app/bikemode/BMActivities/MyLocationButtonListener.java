/*
 * Handles the my-location button by clearing the map and reverse-geocoding the map's current
 * location through CurrentLocationTask, with the activity as the listener for the result.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {

    final BMSettingsHomeWorkAddress activity;

    MyLocationButtonListener(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        activity.map.clear();
        Location lastLocation = null;
        if(activity.map != null) {
            lastLocation = activity.map.getMyLocation();
        }

        CurrentLocationTask locationTask = new CurrentLocationTask(activity, activity, lastLocation);
        locationTask.execute();
        // Returning true consumes the click, so the map does not also move the camera to the
        // user's location.
        return true;
    }
}
