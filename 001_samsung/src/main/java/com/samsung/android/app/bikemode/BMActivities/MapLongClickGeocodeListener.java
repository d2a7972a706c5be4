/*
 * Turns a long press on the map into the destination. The pressed point is reverse-geocoded
 * synchronously inside the callback, and the first result is used. The map is cleared and given
 * one marker titled with all address lines joined by spaces. The address's coordinates and a short
 * label are saved as the destination preferences, and the edit screen is flagged as having a
 * destination and refreshes its buttons. When no address comes back, a toast says the location
 * could not be detected.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MapLongClickGeocodeListener implements com.google.android.gms.maps.GoogleMap.OnMapLongClickListener {
    final SmartReplyEditScreen screen;

    MapLongClickGeocodeListener(SmartReplyEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        List<Address> addressList;
        Geocoder geocoder = screen.createGeocoder();
        // Starting from an empty list means a null point, a missing geocoder or an IOException all
        // end in the toast branch.
        addressList = new ArrayList<>();
        try {
            if (point != null && geocoder != null) {
                addressList = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            }
        } catch (IOException e) {
            Log.e(SmartReplyEditScreen.logTag, "MyLocationTask: doInBackground: IOException", e);
        }

        if (addressList != null && addressList.size() != 0) {

            Address address = addressList.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                Log.d(SmartReplyEditScreen.logTag, "MyLongClickMapTask : Address Line " + i + " = " + address.getAddressLine(
                        i));
                sb.append(address.getAddressLine(i)).append(" ");
            }
            // Clearing first leaves only the newest destination marker on the map.
            screen.map.clear();
            screen.marker = screen.map.addMarker(new MarkerOptions()
                    .position(point)
                    .title(sb.toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.sbike_icon_location_mtrl)));
            // The stored coordinates come from the geocoded address, not from the pressed point,
            // so they can differ slightly from where the user pressed.
            BikeModePrefs.setDestinationLatitude(screen, address.getLatitude());
            BikeModePrefs.setDestinationLongitude(screen, address.getLongitude());

            BikeModePrefs.setDestinationAddress(screen,
                    String.format("%s, %s",
                            address.getMaxAddressLineIndex()>0 ? address.getAddressLine(0) : address.getAdminArea(),
                            address.getCountryName()));

            screen.hasDestination = true;
            screen.updateButtonState();
        } else if(this != null) {
            Toast.makeText(screen, screen.getResources().getString(R.string.bm_unable_to_detect_location_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
