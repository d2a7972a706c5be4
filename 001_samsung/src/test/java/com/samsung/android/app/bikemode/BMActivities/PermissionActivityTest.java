/*
 * Checks the permission screen reached from the splash: setUp denies two permissions, the splash
 * routes to this screen, and the screen requests exactly those permissions after a short delay.
 * The tests then feed the request result by hand, granted or denied, and follow the screen back to
 * the splash or, through a dialog listing the refused permissions, to the app's details page in
 * system settings.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** J3: the permission gate the splash opens when a required permission is missing. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Order matters: the request is asserted to list them in this order, and the dialog's first
     * row is the contacts one.
     */
    private static final String[] MISSING = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO};

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        BikeModePrefs.setFirstTimeLaunch(app, false);
        shadowOf(app).denyPermissions(MISSING);
    }

    /** The splash finds permissions missing and opens this screen, which asks for them 200 ms after it resumes. */
    private PermissionActivity openFromSplash() {
        BMSplashScreen splash = Robolectric.buildActivity(BMSplashScreen.class, new Intent(app, BMSplashScreen.class)).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        // Moving the clock 200 ms fires the delayed request; request code 1 is what the result
        // calls below pass back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(MISSING, request.requestedPermissions);
        return screen;
    }

    @Test
    public void allGrantedOpensTheSplash() {
        PermissionActivity screen = openFromSplash();
        // The shadow grants the permissions before the result arrives, so the device state agrees
        // with the grant codes.
        shadowOf(app).grantPermissions(MISSING);
        screen.onRequestPermissionsResult(1, MISSING, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(BMSplashScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedWithDontAskAgainListsThemAndSettingsOpensAppDetails() {
        PermissionActivity screen = openFromSplash();
        // Both denied while the shadow still denies them: the screen shows a dialog listing each
        // refused permission instead of returning to the splash.
        screen.onRequestPermissionsResult(1, MISSING, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.permission_list);
        assertEquals(MISSING.length, list.getAdapter().getCount());
        // The adapter count is known at once, but the list lays out its child rows only after the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MISSING.length, list.getChildCount());
        TextView firstRow = list.getAdapter().getView(0, null, list).findViewById(R.id.permission_text);
        // Rows follow the request order, so READ_CONTACTS comes first and is labelled Contacts.
        assertEquals("Contacts", firstRow.getText().toString());

        // The positive button opens the system app-details page for this package and finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        assertTrue(screen.isFinishing());
    }
}
