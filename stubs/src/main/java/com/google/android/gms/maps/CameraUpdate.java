/*
 * Stand-in for Google Play services Maps' CameraUpdate: a camera move, here the position the
 * camera ends at.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
