/*
 * Keeps the bike mode tile in step with the secure setting "isBikeMode" by calling
 * BMTile.refreshTile whenever that setting changes. BMTile creates one observer in onCreate,
 * registers it there and unregisters it in onDestroy; the registered flag makes a repeated
 * register or unregister only log and return. The Handler made in the constructor uses the
 * creating thread's Looper, so onChange runs on that thread.
 */
package com.samsung.android.app.bikemode.BMQuickSettings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

final class SettingsObserver extends ContentObserver {
    final BMTile tile;
    private final Uri bikeModeUri = Settings.Secure.getUriFor ("isBikeMode");
    private boolean registered = false;

    public SettingsObserver(BMTile aTile) {
        super(new Handler());
        this.tile = aTile;
    }

    public void registerObserver() {
        if (registered) {
            Log.i (BMTile.TAG, "Settings Observer is already registered");
            return;
        }
        // Passing false for notifyForDescendants limits callbacks to this exact URI and not to
        // paths beneath it.
        this.tile.getApplicationContext ().getContentResolver ().registerContentObserver (this.bikeModeUri, false, this);
        registered = true;
    }

    public void unregisterObserver() {
        if (!registered) {
            Log.i (BMTile.TAG, "Settings Observer is not registered, no need to unregister");
            return;
        }
        this.tile.getApplicationContext ().getContentResolver ().unregisterContentObserver (this);
        registered = false;
    }

    @Override
    public void onChange (boolean selfChange, Uri uri) {
        // Only a change whose URI equals the bike mode setting's URI refreshes the tile.
        if (uri.equals (this.bikeModeUri)) {
            Log.d (BMTile.TAG, "BikeMode state changed");
            this.tile.refreshTile();
        }
    }
}
