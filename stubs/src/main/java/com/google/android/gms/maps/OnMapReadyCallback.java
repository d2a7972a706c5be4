/*
 * Stand-in for Google Play services Maps' OnMapReadyCallback: told when a MapView's or
 * SupportMapFragment's map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
