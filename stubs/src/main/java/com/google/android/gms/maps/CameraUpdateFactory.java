/*
 * Stand-in for Google Play services Maps' CameraUpdateFactory: makes camera moves to a position or
 * to a point at a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    public static CameraUpdate newLatLngZoom(LatLng point, float zoom) {
        return new CameraUpdate(new CameraPosition(point, zoom));
    }
}
