/*
 * Marker click handler for SmartReplyEditScreen: saves the clicked marker's latitude, longitude
 * and title as the destination through BikeModePrefs, sets the screen's hasDestination flag when
 * both coordinates are non-zero, and then refreshes the screen's buttons.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

class DestinationMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final SmartReplyEditScreen screen;

    DestinationMarkerClickListener(SmartReplyEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng position = marker.getPosition();
        double placeLong = position.longitude;
        double placeLat = position.latitude;
        Log.d(SmartReplyEditScreen.logTag, "onmarkerclick Long " + placeLong + " Latitude " + placeLat);

        BikeModePrefs.setDestinationLatitude(screen, placeLat);
        BikeModePrefs.setDestinationLongitude(screen, placeLong);

        // The marker's title is what gets stored as the destination address.
        BikeModePrefs.setDestinationAddress(screen, marker.getTitle());
        // hasDestination is set only when both coordinates are non-zero and is never cleared here;
        // the position and title are saved either way.
        if (placeLong != 0 && placeLat != 0) {
            screen.hasDestination = true;
        }
        // Runs after the flag update, so the buttons reflect this click; with a zero coordinate
        // they keep whatever hasDestination was before.
        screen.updateButtonState();
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }
}
