/*
 * Reverse-geocodes a given location into a single address string on a background thread and passes
 * it, with the coordinates, to a PlaceSelectionListener on the main thread. The constructor copies
 * latitude and longitude from the location, findAddresses queries the geocoder the activity
 * creates, and showAddress joins the first result's lines or shows a toast when nothing was found.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CurrentLocationTask extends AsyncTask<Void, Void, List<Address>> {

    final BMSettingsHomeWorkAddress activity;
    /**
     * Stay 0.0 when the constructor gets a null location, so the geocoder is then queried at 0,0.
     */
    double latitude = 0.0D;
    double longitude = 0.0D;
    Location location = null;
    List<Address> addresses = null;
    PlaceSelectionListener callback;
    String address;

    public CurrentLocationTask(BMSettingsHomeWorkAddress addressActivity, PlaceSelectionListener listener, Location currentLocation) {
        super();
        activity = addressActivity;
        callback = listener;
        location = currentLocation;
        if(currentLocation != null) {
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            Log.d(BMSettingsHomeWorkAddress.logTag, "Current Location : Latitude: " + latitude + " Longitude: " + longitude);
        }

    }

    protected List<Address> findAddresses(Void... params) {
        Log.d(BMSettingsHomeWorkAddress.logTag, "CurrentLocationTask: doInBackground");
        Geocoder geocoder = activity.createGeocoder();
        // Starts as an empty list so a null geocoder or an IOException yields an empty result,
        // which showAddress treats as not found.
        addresses = new ArrayList<>();
        if(geocoder != null) {
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return addresses;
    }

    protected void showAddress(List<Address> result) {
        Log.d(BMSettingsHomeWorkAddress.logTag, "CurrentLocationTask: onPostExecute");
        if(result != null && result.size() != 0) {
            Address addressResult = result.get(0);
            StringBuilder builder = new StringBuilder();

            // getMaxAddressLineIndex is inclusive, hence <=; each line is followed by a space, so
            // lines "A" and "B" give "A B " with a trailing space.
            for(int i = 0; i <= addressResult.getMaxAddressLineIndex(); ++i) {
                Log.d(BMSettingsHomeWorkAddress.logTag, "Address Line " + i + " = " + addressResult.getAddressLine(i));
                builder.append(addressResult.getAddressLine(i)).append(" ");
            }

            address = builder.toString();
            // Only the first address is used, since findAddresses asks for at most one.
            callback.onPlaceSelected(address, latitude, longitude);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.bm_unable_to_detect_location_toast), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        return this.findAddresses(params);
    }

    @Override
    protected void onPostExecute(List<Address> result) {
        this.showAddress(result);
    }

}
