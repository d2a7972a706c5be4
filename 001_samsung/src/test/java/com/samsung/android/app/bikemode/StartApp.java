/*
 * Drives the app from its launcher screen through every screen it opens on its own, printing each
 * screen's visible texts, and offers setUpDevice to other tests that need the same simulated
 * device. start() resolves the launcher activity, shows it, long-presses the activate control,
 * then follows each activity the current screen started until none is left. show() builds an
 * activity through its lifecycle, runs the clock for three seconds and prints the texts that
 * collectTexts gathers, depth first, from the screen and any showing dialog.
 */
package com.samsung.android.app.bikemode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Starts the app the way a user does, with Robolectric as the Android host: the launcher activity,
 * then a long press on the activate control, printing each screen the app moves to by itself until
 * one waits for the user. Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dbikemode.firstLaunchPassed=true the first-launch screens count as passed once before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * The device the host pretends to be: a bike-mode CSC on a SIM-based (OMC) build, whose guidance
     * clips are the app's own raw resources, a ready SIM, permissions, location on; and a fresh app
     * process, whose cached prefs and database are not yet opened.
     */
    public static void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Static caches survive between tests in one JVM; nulling them makes the next use reopen
        // prefs and database against this run's application, as a new process would.
        ReflectionHelpers.setStaticField(BikeModePrefs.class, "commonPreferences", null);
        ReflectionHelpers.setStaticField(BikeModePrefs.class, "destinationPreferences", null);
        ReflectionHelpers.setStaticField(SpeedDatabase.class, "instance", null);
        SystemProperties.set("sem.csc.CscFeature_Common_ConfigBikeMode", "bikemode");
        SystemProperties.set("ro.simbased.changetype", "OMC");
        SystemProperties.set("gsm.sim.state", "READY");
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so every permission the
        // app asks for is granted.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Media plays: any clip (the ON screen starts raw/no_sound) lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void start() throws Exception {
        setUpDevice();
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a JVM system property and gives false when it is absent, so by
        // default the app sees its first launch.
        BikeModePrefs.setFirstTimeLaunch(app, !Boolean.getBoolean("bikemode.firstLaunchPassed"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching launcher activity; the call throws if the manifest declares
        // none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the intent explicit so show() can load the activity class from its component.
        launch.setClassName(app, launcher.activityInfo.name);
        Activity screen = show(launch);
        System.out.println("-- long press on the activate control");
        screen.findViewById(R.id.activate_button).performLongClick();
        Intent next;
        // Each pass reads only the newly shown screen's queue, so if a screen started several
        // activities, only the first is followed.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = show(next);
        }
    }

    /** Starts the screen an intent names, lets the clock run and prints the screen. */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> screenClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Three seconds lets the one-second clips set up in setUpDevice complete and delayed posts
        // run, so the screen is printed in its settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        // Only the latest dialog is checked, and only while it is still showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts.append(" | dialog:"));
        }
        // Prints a line such as "== ScreenName (finished): [title] [button] | dialog: [message]".
        System.out.println("== " + screenClass.getSimpleName() + (screen.isFinishing() ? " (finished)" : "") + ":" + texts);
        return screen;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view skips its whole subtree, so text inside invisible containers never
        // prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons are TextViews, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
