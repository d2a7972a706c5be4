/*
 * Runs as a service that subscribes to GPS fixes every 5 seconds, turns each fix's speed from
 * metres per second into whole km/h, and broadcasts it through SpeedDispatcher. Every fix re-arms
 * a 31-second timeout on the handler; if no fix arrives in time, NoLocationTimeoutTask sets speed
 * to 0 and broadcasts that instead. Updates are registered in onCreate, or again in onStartCommand
 * if the location manager was cleared. onDestroy removes the updates and every pending callback,
 * so no timeout can fire afterwards.
 */
package com.samsung.android.app.bikemode.BMSpeedLog;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.app.bikemode.helper.Permissions;

public class BMServiceSpeedTracker extends Service implements LocationListener {
    static final String LOG_TAG = BMServiceSpeedTracker.class.getSimpleName();
    private LocationManager locationManager;
    /**
     * Last speed in whole km/h; package-visible so NoLocationTimeoutTask can reset it to 0.
     */
    int speed;
    private Handler handler;
    /**
     * Counts fixes with speed from 20 to 60 km/h inclusive, and wraps back to 0 on reaching 60.
     */
    private int inRangeCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (Permissions.isAtLeastOreo()) {
            // Notification id 1 is used for the foreground promotion when
            // Permissions.isAtLeastOreo() holds.
            startForeground(1, new Notification());
        }
        handler = new Handler();
        if (locationManager != null) {
            Log.d(LOG_TAG, "location manager is available");
            // minTime 5000 ms with minDistance 0 means updates are not filtered by distance moved.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
            // Arms the timeout, so listeners get 0 if no first fix arrives within 31 s.
            restartNoLocationTimer();
        }
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (Permissions.isAtLeastOreo()) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStart");
        if (intent == null) {
            Log.d(LOG_TAG, "[onStartCommand] Intent null");
            // A null intent returns early without registering for location updates.
            return Service.START_STICKY_COMPATIBILITY;
        }

        // Skips registering when onCreate already did, so updates are not requested twice.
        if (locationManager != null) {
            Log.d(LOG_TAG, "location manager is already present");
        } else {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Log.d(LOG_TAG, "location manager is fetched");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        5000, 0, this);
            restartNoLocationTimer();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        double rawSpeedInKmh;
        Log.d(LOG_TAG, "On Location Changed...");
        if (location == null) {
            return;
        }

        Log.d(LOG_TAG, "Float Speed : " + location.getSpeed());
        // 3.6 converts m/s to km/h, and the int cast truncates: 8.5 m/s gives 30.6, reported as
        // 30.
        rawSpeedInKmh = location.getSpeed() * 3.6;
        speed = (int) rawSpeedInKmh;

        if (speed >= 20 && speed <= 60) {
            inRangeCount++;
            if (inRangeCount == 60) {
                inRangeCount = 0;
            }
        }

        Log.d(LOG_TAG, "Speed : " + speed);

        SpeedDispatcher.notifySpeedChanged(speed);

        // Each fix pushes the zero-speed deadline another 31 s forward.
        restartNoLocationTimer();
        Log.d(LOG_TAG, "onLocationChanged: No GPS timer re-started");
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(LOG_TAG, "onStatusChanged status = " + status);
    }

    public void restartNoLocationTimer() {
        // Clearing everything first leaves at most one timeout pending; it also drops any other
        // callback posted to this handler.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new NoLocationTimeoutTask(this),31000);
    }

}
