/*
 * Lets the user pick a place by long-pressing the map: the pressed point is reverse-geocoded
 * synchronously inside the callback, and if an address comes back the map is cleared, one marker
 * titled with the address lines replaces any earlier ones and becomes the selected marker, and
 * saving is enabled.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MapLongClickListener implements GoogleMap.OnMapLongClickListener {

    final BMSettingsHomeWorkAddress activity;

    MapLongClickListener(BMSettingsHomeWorkAddress addressActivity) {
        activity = addressActivity;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Geocoder geocoder = activity.createGeocoder();
        // Starts empty so a null point, a missing geocoder or an IOException all lead to the toast
        // below.
        List<Address> addresses = new ArrayList<>();
        if(latLng != null && geocoder != null) {
            try {
                Log.d(BMSettingsHomeWorkAddress.logTag, "mOnMapLongClickListener : latitude ->" + latLng.latitude + " : longitude ->" + latLng.longitude);
                addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();

            // Inclusive upper bound; each line is followed by a space.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                Log.d(BMSettingsHomeWorkAddress.logTag, "mOnMapLongClickListener : Address Line " + i + " = " + address.getAddressLine(i));
                builder.append(address.getAddressLine(i)).append(" ");
            }

            // Clearing first leaves this as the only marker on the map.
            activity.map.clear();
            activity.selectedMarker = activity.map.addMarker((new MarkerOptions()).position(latLng).title(builder.toString()));
            activity.setSaveEnabled(true);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.bm_unable_to_detect_location_toast), Toast.LENGTH_SHORT).show();
        }

    }
}
