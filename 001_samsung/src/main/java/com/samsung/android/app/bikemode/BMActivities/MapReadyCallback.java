package com.samsung.android.app.bikemode.BMActivities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Stores the ready map on the activity before calling setUpMap, so googleMap is already set when
 * setUpMap runs.
 */
class MapReadyCallback implements OnMapReadyCallback {

    final BMSettingsHomeWorkAddress activity;

    MapReadyCallback(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        activity.googleMap = map;
        activity.googleMap.d().d(false);
        activity.setUpMap();
    }
}
