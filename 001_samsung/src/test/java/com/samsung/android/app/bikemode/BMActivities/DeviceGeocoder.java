/*
 * Answers geocoder lookups from one static address list shared by every Geocoder instance: reverse
 * lookups return the nearest addresses first, name lookups those whose first line contains the
 * name, ignoring case. Tests fill and clear the list themselves.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's geocoder for the tests (use with @Config(shadows = DeviceGeocoder.class)).
 * Robolectric's ShadowGeocoder keeps its answers per Geocoder instance and leaves the blocking
 * getFromLocationName to the framework, while the screens make a new Geocoder for each lookup;
 * this shadow answers every instance from one list of addresses: a point gets the nearest ones,
 * a name the ones whose first line contains it.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /**
     * Static, so it outlives each test; callers clear it before adding.
     */
    static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(addresses);
        // Distance is planar in degrees; from 12.931, 77.621 an address at 12.93, 77.62 sorts
        // before one at 12.97, 77.59. Sorting a copy leaves the shared list's order untouched.
        found.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            String line = address.getAddressLine(0);
            // Matching stops adding once maxResults is reached, keeping the list's order.
            if (found.size() < maxResults && line != null && line.toLowerCase().contains(locationName.toLowerCase())) {
                found.add(address);
            }
        }
        return found;
    }
}
