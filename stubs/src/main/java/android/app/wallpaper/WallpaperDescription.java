/*
 * Stand-in for android.app.wallpaper.WallpaperDescription (Android 16), which android-all 15 does not
 * hold but Robolectric 4.18.1's ShadowWallpaperManager names in its fields and methods: without this
 * class WallpaperManager cannot load under Robolectric at sdk 35 (NoClassDefFoundError), so
 * BikeModeSettings.getCurrentLiveWallpaper (BGDataRestrictor.restrictBGData) could not run. Only the
 * member the shadow calls; at sdk 35 the shadow never creates one.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
