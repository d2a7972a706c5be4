/*
 * Sets up SmartReplyFragment's map when it arrives: switches off the toolbar, the my-location
 * button, the zoom controls and the compass, then asks the fragment to draw the map.
 */
package com.samsung.android.app.bikemode.BMActivities;

/**
 * Stores the map in the fragment first, because updateMap reads fragment.googleMap.
 */
class SmartReplyMapReadyCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    private final SmartReplyFragment fragment;

    SmartReplyMapReadyCallback(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
        this.fragment.googleMap = googleMap;
        this.fragment.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.fragment.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.fragment.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.fragment.googleMap.getUiSettings().setCompassEnabled(false);
        // updateMap comes after the UI settings, so whatever it draws appears on the map with its
        // controls already removed.
        this.fragment.updateMap();
    }
}
