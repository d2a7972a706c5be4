/*
 * Drives the Bike Mode quick settings tile service: tap handling in both bike-mode states, the
 * lock-screen path, the Knox restriction and the sem detail-view hooks. The tile reads bike mode
 * from the isBikeMode secure setting and asks the Knox policy provider whether settings may
 * change. setUp registers KnoxPolicy at that authority, resets its answer to "true" and creates
 * the service. Results are read from the tile's state and label and from the activities the
 * application was asked to start.
 */
package com.samsung.android.app.bikemode.BMQuickSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import com.samsung.android.app.bikemode.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the Bike Mode quick settings tile. */
@RunWith(RobolectricTestRunner.class)
public class BMTileTest {
    private static final String PKG = "com.samsung.android.app.bikemode.BMActivities.";

    /** The device's Knox restriction policy, answering whether settings changes are allowed. */
    public static class KnoxPolicy extends ContentProvider {
        /**
         * Static so a case can change the answer before tapping; setUp resets it because it
         * outlives each case.
         */
        static String allowed = "true";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"isSettingsChangesAllowed"});
            cursor.addRow(new Object[] {allowed});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private BMTile tile;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        KnoxPolicy.allowed = "true";
        Robolectric.setupContentProvider(KnoxPolicy.class, "com.sec.knox.provider");
        tile = Robolectric.buildService(BMTile.class).create().get();
    }

    private void setBikeMode(int on) {
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", on);
        // Idling lets the tile's content observer on isBikeMode run and refresh the tile.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapWhileOffStartsSplash() {
        // Refreshes the tile's label and state; since isBikeMode was never written, the state is
        // inactive.
        tile.onStartListening();
        assertEquals("Bike Mode", tile.getQsTile().getLabel().toString());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + "BMSplashScreen", next.getComponent().getClassName());
    }

    @Test
    public void tapWhileOnClosesBikeMode() {
        // No onStartListening call here, so the active state below can only come from the
        // observer.
        setBikeMode(1); // the observer refreshes the tile
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + "BMONUnpinnedScreen", next.getComponent().getClassName());
        // Starting the on-screen activity with the close action is how a tap ends bike mode.
        assertEquals("com.samsung.android.app.bikemode.ACTION_CLOSE_APP", next.getAction());
    }

    @Test
    public void tapOnLockScreenLaunchesAfterUnlock() {
        shadowOf(tile).setLocked(true);
        tile.onClick();
        // The tap runs through the unlock path, which leaves the tile unlocked before the splash
        // starts.
        assertFalse(tile.isLocked());
        assertEquals(PKG + "BMSplashScreen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapBlockedWhenSettingsChangesNotAllowed() {
        // The string "false" from the provider blocks the tap and also removes the settings
        // intent.
        KnoxPolicy.allowed = "false";
        tile.onClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(tile.semGetSettingsIntent());
    }

    @Test
    public void detailViewHooks() {
        assertEquals("Bike Mode", tile.semGetDetailViewTitle().toString());
        assertTrue(tile.semIsToggleButtonExists());
        // The toggle state follows isBikeMode, which is still unset here.
        assertFalse(tile.semIsToggleButtonChecked());
        // The settings intent points at the off screen while bike mode is off and at the on screen
        // once it is on.
        assertEquals(PKG + "BMOFFScreen", tile.semGetSettingsIntent().getComponent().getClassName());
        assertEquals(app.getPackageName(), tile.semGetDetailView().getPackage());
        // Checking the toggle only starts the splash; bike mode itself is switched on by the
        // setBikeMode call below.
        tile.semSetToggleButtonChecked(true);
        assertEquals(PKG + "BMSplashScreen", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        setBikeMode(1);
        assertTrue(tile.semIsToggleButtonChecked());
        assertEquals(PKG + "BMONUnpinnedScreen", tile.semGetSettingsIntent().getComponent().getClassName());
    }
}
