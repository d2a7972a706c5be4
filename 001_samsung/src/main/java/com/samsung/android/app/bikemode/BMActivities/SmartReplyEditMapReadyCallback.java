/*
 * Finishes SmartReplyEditScreen's map setup once the asynchronously loaded map arrives: it
 * installs the screen's marker click listener, hides the map toolbar, and then has the screen
 * apply its map state.
 */
package com.samsung.android.app.bikemode.BMActivities;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class SmartReplyEditMapReadyCallback implements OnMapReadyCallback {
    final SmartReplyEditScreen screen;

    SmartReplyEditMapReadyCallback(SmartReplyEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored on the screen first, since the following calls all go through screen.map.
        screen.map = map;
        screen.map.setOnMarkerClickListener(screen.mapClickListener);
        screen.map.getUiSettings().setMapToolbarEnabled(false);
        // Called last, so applyMapState works on a map whose listener and toolbar are already set.
        screen.applyMapState();
    }
}
