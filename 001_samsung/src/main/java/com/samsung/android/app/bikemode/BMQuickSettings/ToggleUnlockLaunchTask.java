/*
 * Runnable that starts or stops bike mode through its tile once the device is unlocked.
 */
package com.samsung.android.app.bikemode.BMQuickSettings;

class ToggleUnlockLaunchTask implements Runnable {

    final BMTile tile;

    ToggleUnlockLaunchTask (final BMTile aTile) {
        this.tile = aTile;
    }

    @Override
    public void run() {
        this.tile.launchBikeMode();
    }
}
