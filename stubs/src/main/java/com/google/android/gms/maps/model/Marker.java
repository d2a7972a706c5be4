/*
 * Stand-in for Google Play services Maps' Marker: a marker placed on a map, holding the options
 * it was added with.
 */
package com.google.android.gms.maps.model;

/**
 * Fixed once made, whereas Maps' Marker can be moved or retitled through setPosition and setTitle.
 */
public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; the options are copied, as a later change to them does not move the marker. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
