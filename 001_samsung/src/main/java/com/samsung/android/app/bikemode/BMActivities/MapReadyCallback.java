package com.samsung.android.app.bikemode.BMActivities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Stores the ready map on the activity before calling showSavedAddress, so map is already set when
 * showSavedAddress runs.
 */
class MapReadyCallback implements OnMapReadyCallback {

    final BMSettingsHomeWorkAddress activity;

    MapReadyCallback(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        activity.map = map;
        activity.map.getUiSettings().setMapToolbarEnabled(false);
        activity.showSavedAddress();
    }
}
