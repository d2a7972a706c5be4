/*
 * Stand-in for Google Play services Maps' BitmapDescriptor: the image a marker is drawn with,
 * here the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only this stub has getResourceId; Maps' BitmapDescriptor gives no way to read back its
     * source.
     */
    public int getResourceId() {
        return resourceId;
    }
}
