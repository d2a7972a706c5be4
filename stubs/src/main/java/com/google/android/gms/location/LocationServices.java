/*
 * Stand-in for Google Play services' LocationServices: the location API a GoogleApiClient is
 * built with, and the fused provider, which hands on to the device's LocationManager (the newest
 * last known fix of its enabled providers).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            if (!client.hasApi(API)) {
                throw new IllegalStateException("GoogleApiClient was not built with LocationServices.API.");
            }
            return newestLastKnownLocation(client.getContext());
        }
    };

    /**
     * The newest last known fix of the device's enabled location providers, or null; the fused
     * provider and the map's my-location layer both answer with it.
     */
    public static Location newestLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission gives null in this stub, whereas the real fused
            // provider's getLastLocation throws SecurityException.
            return null;
        }
        return newest;
    }

    private LocationServices() {
    }
}
