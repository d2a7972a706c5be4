/*
 * Records a tapped marker as the activity's selected marker; returning false lets the map still
 * run its default marker handling, such as showing the info window.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final BMSettingsHomeWorkAddress activity;

    MarkerClickListener(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(BMSettingsHomeWorkAddress.logTag, "OnMarkerClickListener called");
        if(marker != null) {
            activity.selectedMarker = marker;
        }

        return false;
    }
}
