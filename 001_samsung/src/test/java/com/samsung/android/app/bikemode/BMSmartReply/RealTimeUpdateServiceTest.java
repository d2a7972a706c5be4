/*
 * Follows a missed call from a priority contact through to the smart-reply SMS. The missed-call
 * broadcast starts RealTimeUpdateService. The service needs smart reply on, the caller's contact
 * _ID in the priority list and a GPS location. It then asks the local directions server for a
 * route from an AsyncTask and texts the caller the arrival time, or a plain message if no route
 * comes back within 10 s. AsyncTask work is parked on a paused executor so each case decides
 * whether the route answer arrives before or after the timeout. Static state is reset around every
 * case: the message log, the SMS shadow, the listeners and the directions URL property.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.samsung.android.app.bikemode.BMActivities.SmartReplyFragment;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.stubs.DirectionsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J18: a call from a priority contact while smart reply is on is answered by SMS with the arrival time. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeUpdateServiceTest {

    private static final String PRIORITY = "+911234567890";
    private static final String OTHER = "+919876543210";

    /** The device's contacts: PhoneLookup answers the contact _ID of a known number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.PhoneLookup._ID});
            // The phone number is the last path segment of the PhoneLookup URI; unknown numbers
            // get an empty cursor.
            String number = uri.getLastPathSegment();
            // PRIORITY resolves to contact 7, which setUp puts in the priority list; OTHER
            // resolves to 8, which is not listed.
            if (PRIORITY.equals(number)) cursor.addRow(new Object[] {"7"});
            if (OTHER.equals(number)) cursor.addRow(new Object[] {"8"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private DirectionsServer directions;
    private final PausedExecutorService background = new PausedExecutorService();
    private final List<String> told = new ArrayList<>();
    /**
     * Records each number the service reports a route time for.
     */
    private final RouteTimeListener listener = (number, time) -> told.add(number);

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        // Background AsyncTask work waits here until a case calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The phone's SMS service (Robolectric registers none): subscription 1, no IMS/CDMA format.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false
                        : method.getName().equals("asBinder") ? new Binder() : null));
        // The app finds this local server through the bikemode.directions.url property set next;
        // tearDown clears the property before stopping the server.
        directions = new DirectionsServer(40).start();
        System.setProperty("bikemode.directions.url", directions.getUrl());
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Settings.Secure.putInt(app.getContentResolver(), "isSmartReplyEnabled", 1);
        // A priority list with one entry: index 0 holds contact _ID "7".
        BikeModePrefs.setUriList(app, 1);
        BikeModePrefs.setUriAt(app, 0, "7");
        // The destination lies 0.1 degree of latitude north of the position that gpsFix sends.
        BikeModePrefs.setDestinationLatitude(app, 13.0716);
        BikeModePrefs.setDestinationLongitude(app, 77.5946);
        // The static log and the SMS shadow carry over between cases, so both start empty.
        SmartReplyFragment.messageLog.clear();
        shadowSms().clearLastSentMultipartTextMessageParams();
        RealTimeUpdateService.addListener(listener);
    }

    @After
    public void tearDown() {
        RealTimeUpdateService.removeListener(listener);
        System.clearProperty("bikemode.directions.url");
        directions.stop();
    }

    private static ShadowSmsManager shadowSms() { return shadowOf(SmsManager.getDefault()); }

    /** The broadcast the telephony side sends for a missed call; returns the service it started. */
    private ServiceController<RealTimeUpdateService> call(String number) {
        app.sendBroadcast(new Intent("com.samsung.BikeMode.notificationCountUpdated")
                .setPackage(app.getPackageName()).putExtra("callerNumber", number).putExtra("bmCallLogType", 5));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RealTimeUpdateService.class.getName(), started.getComponent().getClassName());
        // Started by hand with the intent the receiver asked for, with no flags and startId 1; the
        // returned controller lets a case check stopSelf.
        return Robolectric.buildService(RealTimeUpdateService.class, started).create().startCommand(0, 1);
    }

    /** A GPS fix 11.1 km south of the destination (0.1 degree of latitude). */
    private void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling delivers the location to whatever is listening on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void priorityCallerGetsSmsWithArrivalTime() {
        ServiceController<RealTimeUpdateService> service = call(PRIORITY);
        gpsFix();
        // Runs the route request; the idle that follows delivers its result on the main thread.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // 11.1 km at 40 km/h is 0.2775 h, about 16.7 minutes, which the message reads as 17.
        ShadowSmsManager.TextMultipartParams sms = shadowSms().getLastSentMultipartTextMessageParams();
        assertEquals(PRIORITY, sms.getDestinationAddress());
        // 11.1 km at the stand-in's 40 km/h is 17 minutes.
        assertEquals("I'm riding right now. I should arrive in about 17 mins.", String.join("", sms.getParts()));
        // The log entry begins with the caller's number and a colon.
        assertTrue(SmartReplyFragment.messageLog.get(0).toString().startsWith(PRIORITY + ":"));
        // Sending stamps last_sms_sent and raises the smart-reply count from 0 to 1.
        assertTrue(Settings.Secure.getLong(app.getContentResolver(), "last_sms_sent", 0) > 0);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "smartReplyNotificationCount", 0));
        // Exactly one route-time report, for this caller.
        assertEquals(List.of(PRIORITY), told);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noRouteWithinTimeoutSendsSmsWithoutTime() {
        call(PRIORITY);
        gpsFix();
        // The route request has not come back when the 10 s timeout runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        ShadowSmsManager.TextMultipartParams sms = shadowSms().getLastSentMultipartTextMessageParams();
        assertEquals(PRIORITY, sms.getDestinationAddress());
        // The fallback text carries no arrival time.
        assertEquals("I'm riding right now and will call you back.", String.join("", sms.getParts()));
        // The late route answer sends nothing more.
        shadowSms().clearLastSentMultipartTextMessageParams();
        // The pending route request now completes, but the timeout has already answered.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowSms().getLastSentMultipartTextMessageParams());
    }

    @Test
    public void contactNotInPriorityListGetsNoSms() {
        ServiceController<RealTimeUpdateService> service = call(OTHER);
        gpsFix();
        // Both the timeout and the route run, so neither path may text an unlisted caller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowSms().getLastSentMultipartTextMessageParams());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void smartReplyOffSendsNothing() {
        // Turned off before the broadcast arrives.
        Settings.Secure.putInt(app.getContentResolver(), "isSmartReplyEnabled", 0);
        ServiceController<RealTimeUpdateService> service = call(PRIORITY);
        gpsFix();
        // The full 10 s passes and the route task is never run, yet nothing is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertNull(shadowSms().getLastSentMultipartTextMessageParams());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
