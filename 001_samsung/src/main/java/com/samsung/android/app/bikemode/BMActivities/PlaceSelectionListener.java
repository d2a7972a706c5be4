package com.samsung.android.app.bikemode.BMActivities;

/**
 * Listener to get the Location name and its LatLongs
 */
interface PlaceSelectionListener {
    /**
     * Receives the chosen place's name with its latitude and longitude.
     */
    void onPlaceSelected(String location, double lat, double lon);
}
