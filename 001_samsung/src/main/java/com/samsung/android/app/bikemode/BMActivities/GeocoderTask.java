/*
 * Searches for a typed place name on a background thread and shows up to three matches as markers
 * on the activity's map. geocodeQuery asks the activity's geocoder, and showResults clears the
 * map, adds one titled marker per result, zooms to the first, records it as the selected marker
 * and enables saving; an empty or failed search shows a toast.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.android.app.bikemode.R;

import java.io.IOException;
import java.util.List;

class GeocoderTask extends AsyncTask<String, Void, List<Address>> {
    final BMSettingsHomeWorkAddress activity;

    GeocoderTask(BMSettingsHomeWorkAddress addressActivity) {
        super();
        activity = addressActivity;
    }

    /**
     * Only the first query string is used; returns null when the geocoder is missing or throws
     * IOException, which showResults reports as no location found.
     */
    protected List<Address> geocodeQuery(String... locationName) {
        Log.d(BMSettingsHomeWorkAddress.logTag, "GeocoderTask: doInBackground");
        Geocoder geocoder = activity.createGeocoder();
        List<Address> searchList = null;
        if(geocoder != null) {
            try {
                searchList = geocoder.getFromLocationName(locationName[0], 3);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return searchList;
    }

    protected void showResults(List<Address> result) {
        Log.d(BMSettingsHomeWorkAddress.logTag, "GeocoderTask: onPostExecute");
        if(result != null && result.size() != 0) {
            // With no map yet, results are dropped without a toast.
            if(activity.map != null) {
                activity.map.clear();

                for(int index = 0; index < result.size(); ++index) {
                    Address address = result.get(index);
                    LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
                    StringBuilder sbValue = new StringBuilder();

                    // The marker title is the address lines joined with spaces, inclusive of the
                    // last index.
                    for(int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                        Log.d(BMSettingsHomeWorkAddress.logTag, "Address Line " + i + " = " + address.getAddressLine(i));
                        sbValue.append(address.getAddressLine(i)).append(" ");
                    }

                    String title = sbValue.toString();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(point);
                    markerOptions.title(title);
                    // This call and the listener below are repeated on every pass with the same
                    // values.
                    activity.setSaveEnabled(true);
                    activity.map.setOnMapLongClickListener(activity.markerClickListener);
                    Log.d(BMSettingsHomeWorkAddress.logTag, "GeocoderTask: onPostExecute: Marker added for : " + title);
                    // Move the camera to the first result only
                    if(index == 0) {
                        CameraPosition cp = (new CameraPosition.Builder()).target(point).zoom(15.0F).build();
                        activity.map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                        activity.selectedMarker = activity.map.addMarker(markerOptions);
                    } else {
                        activity.map.addMarker(markerOptions);
                    }
                }

            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_location_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected List<Address> doInBackground(String... params) {
        return geocodeQuery(params);
    }

    @Override
    protected void onPostExecute(List<Address> list) {
        showResults(list);
    }
}
