/*
 * Runnable that calls the tile's launchBikeMode once the device is unlocked.
 */
package com.samsung.android.app.bikemode.BMQuickSettings;

class UnlockLaunchTask implements Runnable {
    final BMTile tile;

    UnlockLaunchTask (BMTile aTile) {
        this.tile = aTile;
    }

    @Override
    public void run() {
        this.tile.launchBikeMode();
    }
}
