/*
 * Sends one system or app broadcast per case to the app's own receivers and checks what each
 * branch leaves behind. That includes secure settings, preferences and BikeModeSettings flags, the
 * tile component's enabled state, started activities, and the broadcasts the receiver sends in
 * turn. A missed call is followed across the 2 s delay before it lands in SpeedDatabase, read
 * against an in-memory call log. setUp starts every case with the enabled-by-user flag false. The
 * phone-state cases depend on the order of states fed in, because an off-hook state is judged by
 * what came before it.
 */
package com.samsung.android.app.bikemode.BMReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen;
import com.samsung.android.app.bikemode.BMQuickSettings.BMTile;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateListener;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** J19 (a missed call logged 2 s after the broadcast) and J22 (the system events), one branch a test. */
@RunWith(RobolectricTestRunner.class)
public class BMBroadcastReceiverTest {

    /** The device's call log: content://call_log/calls over SQLite. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase db;
        @Override public boolean onCreate() {
            // A null path gives an in-memory SQLite database, one per provider instance.
            db = SQLiteDatabase.create(null);
            // The columns cover the CallLog.Calls fields that call() writes, plus name and
            // photo_id.
            db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, name TEXT, photo_id INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every URI maps to the single calls table; selection and sort pass straight through.
            return db.query("calls", projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // The returned URI carries the new row id, as a content insert normally does.
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        BikeModeSettings.setEnabledByUser(false);
    }

    private void receive(Intent intent) {
        // Limiting the intent to the app's package keeps it to the app's own receivers; idling
        // then runs onReceive and whatever it posts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 when the key was never written, so a 0 proves the receiver wrote it.
     */
    private int secure(String key) { return Settings.Secure.getInt(app.getContentResolver(), key, -1); }

    private int tileState() { return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BMTile.class)); }

    /**
     * Each row is a missed call at the given epoch-millisecond date.
     */
    private void call(String number, long date) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    @Test
    public void missedCallOfThisSessionLoggedTwoSecondsLater() {
        // Registered only here, since only this case reads the call log.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The session started ten minutes (600,000 ms) ago; the first call falls a minute before
        // it and the second a minute after, so only the second belongs to this session.
        long start = System.currentTimeMillis() - 600_000;
        BikeModePrefs.setCurrentStartTime(app, String.valueOf(start));
        BikeModeSettings.setBikeMode(app, 1);
        call("+911111111111", start - 60_000);
        call("+912222222222", start + 60_000);
        int[] told = {0};
        // Counts notifications; it is removed in finally so a failed assertion does not leave it
        // registered.
        NotificationUpdateListener listener = () -> told[0]++;
        NotificationUpdateNotifier.addListener(listener);
        try {
            receive(new Intent("com.samsung.BikeMode.notificationCountUpdated")
                    .putExtra("callerNumber", "+912222222222").putExtra("bmCallLogType", 5));
            // At 1900 ms of virtual time nothing may be logged yet; the next 100 ms reach the 2 s
            // mark.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals(0, SpeedDatabase.getInstance(app).getCurrentCallLogs(String.valueOf(start)).getCount());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Cursor logged = SpeedDatabase.getInstance(app).getCurrentCallLogs(String.valueOf(start));
            // Exactly one row: the in-session call, never the earlier one.
            assertEquals(1, logged.getCount());
            logged.moveToFirst();
            assertEquals("+912222222222", logged.getString(logged.getColumnIndex("number")));
            // The type column holds the broadcast's bmCallLogType as text, not the provider row's
            // missed-call type.
            assertEquals("5", logged.getString(logged.getColumnIndex("type")));
            assertTrue(told[0] > 0);
        } finally {
            NotificationUpdateNotifier.removeListener(listener);
        }
    }

    @Test
    public void shutdownClosesBikeMode() {
        BikeModeSettings.setBikeMode(app, 1);
        receive(new Intent(Intent.ACTION_SHUTDOWN));
        assertEquals(0, secure("isBikeMode"));
    }

    @Test
    public void packageReplacedClearsBadgeWhenUpToDate() {
        // With a server version code of 1, the replaced package is treated as up to date.
        BikeModePrefs.setServerVersionCode(app, 1);
        receive(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(-1, BikeModePrefs.getAboutBikeMode(app));
        // The about-bike-mode preference and the badge count sent out must both become -1.
        assertEquals(-1, lastBroadcast("com.sec.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", 0));
    }

    /**
     * Keeps the last matching intent, so a repeated broadcast is judged by its newest copy;
     * returns null when none matches.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) found = sent;
        }
        return found;
    }

    private void phoneState(int state) {
        // The broadcast carries no state extra, so the receiver's decision rests on the call state
        // set on the shadow TelephonyManager.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        receive(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Test
    public void dialingFromIdleMarksOutgoingCall() {
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        // Going off-hook straight after idle means the user dialled.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(BikeModeSettings.isOutgoingCallMode());
    }

    @Test
    public void answeringARingingCallIsNotOutgoing() {
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        // Passing through ringing before off-hook marks an answered call, so the outgoing flag
        // stays false.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(BikeModeSettings.isOutgoingCallMode());
    }

    @Test
    public void idleClearsCallFlags() {
        BikeModeSettings.setOutgoingCallMode(true);
        BikeModeSettings.setCallActive(true);
        BikeModeSettings.setCallUiDrawn(true);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        // A single idle state must clear all three call flags.
        assertFalse(BikeModeSettings.isOutgoingCallMode() || BikeModeSettings.isCallActive() || BikeModeSettings.isCallUiDrawn());
    }

    @Test
    public void dateChangedMarksPointsNotUpdated() {
        BikeModePrefs.setPointUpdated(app, true);
        receive(new Intent(Intent.ACTION_DATE_CHANGED));
        assertFalse(BikeModePrefs.isPointUpdated(app));
    }

    @Test
    public void timeSetADayAfterLastUpdateMarksPointsNotUpdated() {
        BikeModePrefs.setPointUpdated(app, true);
        // 25 hours (90,000,000 ms) before the time change is more than a day, so the points are
        // marked not updated.
        BikeModePrefs.setLastUpdateTime(app, System.currentTimeMillis() - 25 * 3600_000L);
        receive(new Intent(Intent.ACTION_TIME_CHANGED));
        assertFalse(BikeModePrefs.isPointUpdated(app));
    }

    @Test
    public void emergencyModeOnDisablesTileAndClosesBikeMode() {
        BikeModeSettings.setBikeMode(app, 1);
        // With reason 2, the receiver disables the tile and starts the close action on the on
        // screen; reason 4 in the next case re-enables the tile.
        receive(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", 2));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, tileState());
        Intent close = shadowOf(app).getNextStartedActivity();
        assertEquals(BMONUnpinnedScreen.class.getName(), close.getComponent().getClassName());
        assertEquals("com.samsung.android.app.bikemode.ACTION_CLOSE_APP", close.getAction());
    }

    @Test
    public void emergencyModeOffEnablesTile() {
        BikeModeSettings.setBikeTileEnabled(app, false);
        receive(new Intent("com.samsung.intent.action.EMERGENCY_STATE_CHANGED").putExtra("reason", 4));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, tileState());
    }

    @Test
    public void bootEnablesTileAndClearsBikeMode() {
        // Starting with the tile disabled and bike mode on shows boot resetting both.
        BikeModeSettings.setBikeTileEnabled(app, false);
        BikeModeSettings.setBikeMode(app, 1);
        receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, tileState());
        assertEquals(0, secure("isBikeMode"));
    }

    @Test
    public void localeChangedUpdatesWidgetWhenMfiInstalled() {
        PackageInfo mfi = new PackageInfo();
        mfi.packageName = "com.samsung.android.mfi";
        // The locale branch is checked with this package installed.
        shadowOf(app.getPackageManager()).installPackage(mfi);
        BikeModePrefs.setTotalKmDriven(app, 12.5f);
        receive(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Intent widget = lastBroadcast("com.samsung.android.yuva_feature.update_data");
        // 12.5 km is formatted with two decimals and a trailing space: "12.50 Kms ".
        assertEquals("12.50 Kms ", widget.getStringExtra("com.samsung.android.yuva_feature.extra_value"));
        assertTrue(widget.getBooleanExtra("extra_locale_changed", false));
    }
}
