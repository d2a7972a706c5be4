/*
 * Geocodes an address query for SmartReplyEditScreen off the UI thread, asking for at most 3
 * matches. On the UI thread it shows a toast when nothing came back. Otherwise it clears the
 * screen's map, drops a marker for each match and moves the camera to the first. Only a single
 * match is saved as the destination in BikeModePrefs, after which the screen's buttons are
 * refreshed.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import java.io.IOException;
import java.util.List;

class SmartReplyGeocodeTask extends AsyncTask<Void, Void, List<Address>> {
    String addressQuery;
    private Context context;
    final SmartReplyEditScreen screen;

    public SmartReplyGeocodeTask(SmartReplyEditScreen screen, Context context, String addressQuery) {
        this.screen = screen;
        this.context = context;
        this.addressQuery = addressQuery;
    }

    protected List<Address> doInBackground(Void... none) {
        Log.d(SmartReplyEditScreen.logTag, "GeocoderTask: doInBackground");
        List<Address> location = null;
        // When createGeocoder gives null, or the lookup throws IOException, null is returned and
        // onPostExecute shows the no-location toast.
        Geocoder geocoder = this.screen.createGeocoder();
        if (geocoder != null) {
            try {
                location = geocoder.getFromLocationName(this.addressQuery, 3);
            } catch (IOException e) {
                Log.d(SmartReplyEditScreen.logTag, "GeocoderTask: doInBackground: Exception");
                e.printStackTrace();
            }
        }
        return location;
    }

    protected void onPostExecute(List<Address> locations) {
        Log.d(SmartReplyEditScreen.logTag, "GeocoderTask: onPostExecute");
        if (locations == null || locations.size() == 0) {
            // Without a context, the empty result is dropped silently.
            if (this.context != null) {
                Toast.makeText(this.context, this.screen.getApplicationContext().getResources().getString(R.string.no_location_found), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        // With no map, nothing is drawn, and because the save step is inside this check, no
        // destination is stored either.
        if (this.screen.map != null) {
            this.screen.map.clear();
            for (int i = 0; i < locations.size(); i++) {
                Address address = locations.get(i);
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                // The label is the first address line when the address has at least two lines,
                // else the admin area, followed by the country name.
                String s = String.format("%s, %s",
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : address.getAdminArea(), address.getCountryName());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                // A null country formats as "null", and the replace drops the trailing ", null",
                // so "Main St, null" becomes "Main St".
                markerOptions.title(s.replace(", null", ""));
                markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.sbike_icon_location_mtrl));
                this.screen.map.addMarker(markerOptions);
                Log.d(SmartReplyEditScreen.logTag, "GeocoderTask: onPostExecute: Marker added for : " + s);
                // Only the first match moves the camera, zooming to level 15.
                if (i == 0) {
                    this.screen.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15.0f).build()));
                }
            }
            // With two or three matches the user only sees markers, and hasDestination is left
            // unchanged.
            if (locations.size() == 1) {
                Address address = locations.get(0);
                BikeModePrefs.setDestinationLatitude(this.context, address.getLatitude());
                BikeModePrefs.setDestinationLongitude(this.context, address.getLongitude());
                BikeModePrefs.setDestinationAddress(this.context, String.format("%s, %s",
                        address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : address.getAdminArea(), address.getCountryName()));
                this.screen.hasDestination = true;
                this.screen.updateButtonState();
            }
        }
    }
}
