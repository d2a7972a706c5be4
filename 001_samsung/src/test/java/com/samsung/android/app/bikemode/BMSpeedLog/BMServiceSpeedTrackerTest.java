/*
 * Checks the speed tracker service end to end under Robolectric. setUp resets the simulated device
 * and leaves this test's list-backed listener as SpeedDispatcher's only one. start() launches the
 * service the way the start broadcast asks for it, fix() feeds a GPS location with a chosen m/s
 * speed, and idle() advances the main looper's clock so timed work fires. Each test compares the
 * collected integers, in order, with the expected km/h values and the 0 published once the wait
 * runs out.
 */
package com.samsung.android.app.bikemode.BMSpeedLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.samsung.android.app.bikemode.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J20: the speed tracker turns GPS fixes into km/h for SpeedDispatcher's listeners, and 0 after 31 s without one. */
@RunWith(RobolectricTestRunner.class)
public class BMServiceSpeedTrackerTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * Every value SpeedDispatcher hands the listener, in arrival order; JUnit builds a new test
     * object per test, so each test starts with an empty list.
     */
    private final List<Integer> speeds = new ArrayList<>();
    private final SpeedListener listener = speeds::add;

    @Before
    public void setUp() throws Exception {
        // Clears cached prefs and database, sets the system properties, grants permissions and
        // enables the GPS and network providers before the service reads any of them.
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Listeners left behind by screens of other tests in this JVM.
        ((List<?>) ReflectionHelpers.getStaticField(SpeedDispatcher.class, "listeners")).clear();
        // Added after the clear so it is the only listener, which keeps the list assertions exact.
        SpeedDispatcher.addListener(listener);
    }

    @After
    public void tearDown() {
        // The dispatcher's listener list is static and outlives the test; without removal, later
        // tests would keep filling this list.
        SpeedDispatcher.removeListener(listener);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Receivers run on the main looper, so idling it delivers the broadcast before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started as the ON screen starts it: the speed-tracker broadcast. */
    private ServiceController<BMServiceSpeedTracker> start() {
        broadcast("com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER");
        // The receiver only requests the service; Robolectric records the intent without creating
        // anything, so the test builds the service itself from that recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BMServiceSpeedTracker.class.getName(), started.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(BMServiceSpeedTracker.class, started).create().startCommand(0, 1);
    }

    private void fix(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        // Both clocks are set to now so the fix carries current timestamps.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Runs the location callbacks queued on the main looper, so the speed is published before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gpsFixesGiveWholeKmhUntilStopped() {
        ServiceController<BMServiceSpeedTracker> tracker = start();
        // 5.5 m/s is 19.8 km/h, published as 19.
        fix(5.5f);
        assertEquals(List.of(19), speeds);

        broadcast("com.samsung.android.app.bikemode.ACTION_END_SPEED_TRACKER");
        assertEquals(BMServiceSpeedTracker.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop broadcast is only recorded by Robolectric, so destroy is what actually runs
        // onDestroy.
        tracker.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // A minute with no fix would publish 0 if the timeout were still pending; the list staying
        // at [19] shows it was cancelled too.
        idle(60_000);
        assertEquals(List.of(19), speeds);
    }

    @Test
    public void noFixFor31SecondsPublishesZero() {
        start();
        fix(10f);
        // 10 m/s is 36 km/h; one millisecond short of 31 s, nothing more is published.
        idle(30_999);
        assertEquals(List.of(36), speeds);
        idle(1);
        assertEquals(List.of(36, 0), speeds);
    }

    @Test
    public void eachFixRestartsThe31SecondWait() {
        start();
        fix(10f);
        idle(20_000);
        fix(10f);
        // The second fix at 20 s moves the deadline to 51 s; at 50.999 s the list still has no 0,
        // so the first deadline at 31 s did not fire.
        idle(30_999);
        assertEquals(List.of(36, 36), speeds);
        idle(1);
        assertEquals(List.of(36, 36, 0), speeds);
    }
}
