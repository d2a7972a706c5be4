/*
 * Exercises the ON screen with Robolectric after starting it from a plain intent, covering entry,
 * speed-based locking, exit, and the control events that end or change the mode. Call flags,
 * remembered radio states and common preferences are held statically and outlive a test, so setUp
 * resets them each time. tearDown destroys any screen a test left alive, so that its listeners and
 * receivers do not reach the next test. Most tests call start(), act through SpeedDispatcher,
 * broadcasts, clicks or new intents, and then read the secure settings, the shadow alarm manager
 * and the recorded broadcasts. assertExited bundles the three signs of leaving: mode 0, finishing,
 * and the end-tracker broadcast.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDispatcher;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.metrics.MetricRecord;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.view.IWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

/** J6-J10: the ON screen as the splash starts it (a plain intent naming the screen), and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BMONUnpinnedScreenTest {
    /**
     * These actions are looked for among the sent broadcasts; the start action marks entry and the
     * end action marks exit.
     */
    static final String START_TRACKER = "com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER";
    static final String END_TRACKER = "com.samsung.android.app.bikemode.ACTION_END_SPEED_TRACKER";

    Application app;
    /**
     * Set by start() or by tests that build the screen themselves; tearDown uses it only when it
     * is non-null.
     */
    ActivityController<BMONUnpinnedScreen> controller;
    BMONUnpinnedScreen screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice();
        // A fresh process: no call flags, no remembered radios, empty common prefs (cached statically).
        BikeModeSettings.setCallActive(false);
        BikeModeSettings.setDialCallMode(false);
        BikeModeSettings.setOutgoingCallMode(false);
        BikeModeSettings.setCallUiDrawn(false);
        BikeModeSettings.setBluetoothTurnedOff(false);
        BikeModeSettings.setWifiTurnedOff(false);
        BikeModeSettings.setPreviousPhoneState(TelephonyManager.CALL_STATE_IDLE);
        // commit() writes synchronously, so the cleared prefs are in place before the screen reads
        // them.
        BikeModePrefs.getCommonPreferences(app).edit().clear().commit();
        // Not a first launch by default, so the quick panel info dialog appears only in the test
        // that sets the flag back.
        BikeModePrefs.setFirstTimeLaunch(app, false);
    }

    @After
    public void tearDown() {
        // A screen that a test already destroyed is not destroyed again.
        if (controller != null && !screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    BMONUnpinnedScreen start() {
        controller = Robolectric.buildActivity(BMONUnpinnedScreen.class, new Intent(app, BMONUnpinnedScreen.class)).setup();
        screen = controller.get();
        // Three seconds of delayed work run here, so steps posted after entry have happened before
        // any assertion.
        idle(3);
        return screen;
    }

    static void idle(double seconds) {
        // Seconds become milliseconds, truncated: 0.1 gives 100 ms and 30 * 60 gives 1 800 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    int secure(String key) {
        // -1 stands for a key that was never written, which keeps it distinct from the 0 an exit
        // writes.
        return Settings.Secure.getInt(app.getContentResolver(), key, -1);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    boolean broadcastSent(String action) {
        // Scans every broadcast the application sent during this test, regardless of order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    void assertExited() {
        assertEquals(0, secure("isBikeMode"));
        assertTrue(screen.isFinishing());
        assertTrue(broadcastSent(END_TRACKER));
    }

    /** J6: entering sets the mode on, resets the counts, rolls the session, arms the alarm, shows the info once. */
    @Test
    public void enterTurnsModeOnAndShowsQuickPanelInfoOnFirstLaunch() {
        // First launch is set so the quick panel info shows once and the flag is then cleared;
        // counts and times are seeded so their reset and roll-over can be seen.
        BikeModePrefs.setFirstTimeLaunch(app, true);
        BikeModeSettings.setBikeModeNotificationCount(app, 4);
        BikeModeSettings.setSmartReplyNotificationCount(app, 2);
        BikeModePrefs.setCurrentStartTime(app, "1000");
        BikeModePrefs.setCurrentEndTime(app, "2000");
        // Taken before start, so the new start time and the alarm time can be compared against it,
        // with slack for the 3 s idle.
        long now = System.currentTimeMillis();

        start();

        assertEquals(1, secure("isBikeMode"));
        assertTrue(broadcastSent(START_TRACKER));
        assertEquals(0, secure("bikeModeNotificationCount"));
        assertEquals(0, secure("smartReplyNotificationCount"));
        // The previous current start and end times become the last ones.
        assertEquals("1000", BikeModePrefs.getLastStartTime(app));
        assertEquals("2000", BikeModePrefs.getLastEndTime(app));
        assertTrue(Long.parseLong(BikeModePrefs.getCurrentStartTime(app)) >= now - 4000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The inactivity alarm lands 30 min after entry, that is 1 800 000 ms, within 5 s.
        assertEquals(30 * 60 * 1000L, alarm.triggerAtTime - now, 5000);
        // The home key is requested for this screen's component.
        assertTrue(IWindowManager.Stub.getRequestedKeys(new ComponentName(app, BMONUnpinnedScreen.class))
                .contains(KeyEvent.KEYCODE_HOME));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals("Bike Mode in the quick panel", shadowOf(info).getTitle().toString());
        assertFalse(BikeModePrefs.isFirstTimeLaunch(app, true));
        assertEquals(View.VISIBLE, visibility(R.id.unpinned));
    }

    /** J7 and the 10 km/h threshold both ways: 11 locks, 10 after it unlocks and re-arms the alarm. */
    @Test
    public void speedAboveTenLocksAndTenUnlocksAndRearmsAlarm() {
        start();

        // 11 is the first whole speed above 10: the tabs hide, the logo shows and the inactivity
        // alarm is cancelled.
        SpeedDispatcher.notifySpeedChanged(11);
        assertEquals(View.INVISIBLE, visibility(R.id.tab_layout_unpinned));
        assertEquals(View.VISIBLE, visibility(R.id.bm_logo_text));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // 10 is not above the threshold, so the lock lifts and exactly one alarm is armed again.
        SpeedDispatcher.notifySpeedChanged(10);
        assertEquals(View.VISIBLE, visibility(R.id.tab_layout_unpinned));
        assertEquals(View.GONE, visibility(R.id.bm_logo_text));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    /** J7: moving off during an outgoing call plays the turn-off clip on the ring stream and exits. */
    @Test
    public void speedAboveTenDuringOutgoingCallPlaysTurnOffClipAndExits() {
        start();
        // The off-hook state is announced by broadcast so the screen's receiver sees the call; the
        // in-call audio mode is set after the idle.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(0.1);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);

        // Speed 20 during the call triggers the clip and the exit.
        SpeedDispatcher.notifySpeedChanged(20);

        assertNotNull(screen.mMediaPlayer);
        assertTrue(screen.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.s_bike_mode_turn_off),
                shadowOf(screen.mMediaPlayer).getDataSource());
        assertExited();
        // After 1.5 s the player has been released and the field set back to null.
        idle(1.5);
        assertNull(screen.mMediaPlayer);
    }

    /** J8: a long press on exit ends the mode and stores the ride (50 m in one 5 s poll at 36 km/h). */
    @Test
    public void longPressOnExitEndsModeAndStoresTheRide() {
        start();
        // One reading at 36 km/h, then a stop: 36 km/h is 10 m/s, and over one 5 s poll that is 50
        // m, stored as 0.05 km, with 5000 stored as the duration.
        SpeedDispatcher.notifySpeedChanged(36);
        SpeedDispatcher.notifySpeedChanged(0);

        screen.findViewById(R.id.exit_button).performLongClick();

        assertExited();
        assertEquals(0.05f, BikeModePrefs.getTotalKmDriven(app), 1e-4);
        assertEquals(5000L, BikeModePrefs.getAllTotalRideMinutes(app));
        assertNotNull(BikeModePrefs.getCurrentEndTime(app));
        SpeedDatabase database = SpeedDatabase.getInstance(app);
        // The daily record is looked up by today's day of the month.
        MetricRecord today = database.getDailyRideDetail(Calendar.getInstance().get(Calendar.DATE));
        assertEquals(0.05, today.getKilometers(), 1e-4);
        assertEquals(5000L, today.getDuration());
        // The month is stored under its long display name in the default locale.
        assertTrue(database.getUsageMonths().contains(
                Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, java.util.Locale.getDefault())));
    }

    /** J8: a short press only shows the hold hint for 1.5 s; so does a tap on the orb. */
    @Test
    public void shortPressOnExitShowsHoldHint() {
        start();
        int[] at = new int[2];
        // The ON text must lie below the action bar.
        screen.findViewById(R.id.on_text).getLocationInWindow(at);
        assertTrue(at[1] >= screen.getActionBar().getHeight());

        screen.findViewById(R.id.exit_button).performClick();

        TextView hint = screen.findViewById(R.id.mode_info_text);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Touch and hold to turn off Bike Mode.", hint.getText().toString());
        // After 1.5 s the hint hides again and the mode is still on, because a short press does
        // not exit.
        idle(1.5);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(1, secure("isBikeMode"));

        View orb = screen.findViewById(R.id.bg_loading_base);
        // The orb is checked to be at least 24 px on each side before it is tapped; the tap brings
        // the hint back.
        assertTrue(orb.getWidth() >= 24 && orb.getHeight() >= 24);
        orb.performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    /** Exit turns back on Bluetooth, which the app turned off, and leaves Wi-Fi off, which the user had off. */
    @Test
    public void exitTurnsBackOnOnlyTheRadioTheAppTurnedOff() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is on and Wi-Fi off before entry; entry turns Bluetooth off, so exit must turn
        // Bluetooth back on and leave Wi-Fi alone.
        shadowOf(bluetooth).setEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start();
        assertFalse(bluetooth.isEnabled());

        screen.findViewById(R.id.exit_button).performLongClick();

        assertTrue(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
    }

    /** The other way round: Wi-Fi turned off by the app comes back, Bluetooth the user had off stays off. */
    @Test
    public void exitTurnsBackOnWifiButNotBluetoothTheUserHadOff() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The mirror case: Wi-Fi on and Bluetooth off, so only Wi-Fi is turned off on entry and
        // turned back on at exit.
        shadowOf(bluetooth).setEnabled(false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        start();
        assertFalse(wifi.isWifiEnabled());

        screen.findViewById(R.id.exit_button).performLongClick();

        assertTrue(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
    }

    /** J9: badges follow the counts on a notify; a tab button opens the menu at its tab and clears that count. */
    @Test
    public void tabButtonOpensMenuAtItsTabAndBadgesFollowCounts() {
        start();
        // The counts are written before the notify, and the notify makes the screen read them
        // again for the badges.
        BikeModeSettings.setBikeModeNotificationCount(app, 2);
        BikeModeSettings.setSmartReplyNotificationCount(app, 3);

        NotificationUpdateNotifier.notifyListeners();

        TextView calls = screen.findViewById(R.id.notification_counter);
        TextView replies = screen.findViewById(R.id.smart_reply_counter);
        assertEquals(View.VISIBLE, calls.getVisibility());
        assertEquals("2", calls.getText().toString());
        assertEquals("3", replies.getText().toString());

        // The second action button maps to tab 1 and clears only the smart reply count; the
        // notification count stays at 2.
        screen.findViewById(R.id.urgent_call_sms_action_2).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BMMenu.class.getName(), next.getComponent().getClassName());
        assertEquals(1, BikeModePrefs.getCurrentTabPosition(app));
        assertEquals(0, secure("smartReplyNotificationCount"));
        assertEquals(2, secure("bikeModeNotificationCount"));
    }

    // ---- J10: control events ----

    AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** 30 minutes pass and the inactivity alarm fires (the shadow fires RTC alarms only on request). */
    void letInactivityAlarmFire() {
        // Advances 30 min of looper time, fires the next alarm by hand, then idles 100 ms so the
        // dialog can appear.
        idle(30 * 60);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(0.1);
    }

    /** J10: the 30-min inactivity alarm asks to turn off; "Turn off" exits. */
    @Test
    public void inactivityAlarmAsksToTurnOffAndTurnOffExits() {
        start();
        letInactivityAlarmFire();

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn off Bike Mode?", shadowOf(dialog).getTitle().toString());
        assertEquals("You haven't moved for 30 minutes.", shadowOf(dialog).getMessage().toString());
        // The positive button is the turn-off choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.1);

        assertExited();
    }

    /** J10: "Cancel" on the turn-off dialog keeps the mode on and arms the alarm again for 30 min. */
    @Test
    public void cancelOnTurnOffDialogKeepsModeOnAndRearmsAlarm() {
        start();
        letInactivityAlarmFire();
        AlertDialog dialog = latestDialog();
        // Taken after the alarm fired, so the re-armed alarm should be now plus 30 min, within 1
        // s.
        long now = System.currentTimeMillis();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0.1);

        assertFalse(dialog.isShowing());
        assertEquals(1, secure("isBikeMode"));
        assertEquals(now + 30 * 60 * 1000L, alarms().peekNextScheduledAlarm().triggerAtTime, 1000);
    }

    /** The urgent key while motion locked shows the urgent-call view. */
    @Test
    public void urgentKeyWhileMotionLockedShowsUrgentCallView() {
        start();
        // Motion-locked at 20 km/h before the key arrives.
        SpeedDispatcher.notifySpeedChanged(20);

        app.sendBroadcast(new Intent("com.samsung.BikeMode.UrgentKeyRecognized"));
        idle(0.1);

        assertTrue(BikeModeSettings.isCallActive());
        assertEquals(View.VISIBLE, visibility(R.id.unpinned_urgent_call));
        assertEquals(View.GONE, visibility(R.id.bm_logo_text));
        // While locked, the call view is shown inside this screen, so no call UI request is
        // broadcast.
        assertFalse(broadcastSent("com.samsung.BikeMode.DrawInCallUI"));
    }

    /** The urgent key while pinned and standing still brings the screen forward and asks for the call UI once. */
    @Test
    public void urgentKeyWhilePinnedAndStillAsksForCallUi() {
        start();
        // Pinned lock-task state at standstill: the screen broadcasts the call UI request, flags
        // it as drawn, and starts itself to come forward.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);

        app.sendBroadcast(new Intent("com.samsung.BikeMode.UrgentKeyRecognized"));
        idle(0.1);

        assertTrue(broadcastSent("com.samsung.BikeMode.DrawInCallUI"));
        assertTrue(BikeModeSettings.isCallUiDrawn());
        assertEquals(BMONUnpinnedScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A disconnected call while motion locked clears the call and goes back to the logo. */
    @Test
    public void callDisconnectedWhileMotionLockedClearsCallAndShowsLogo() {
        start();
        SpeedDispatcher.notifySpeedChanged(20);
        app.sendBroadcast(new Intent("com.samsung.BikeMode.UrgentKeyRecognized"));
        idle(0.1);

        // The disconnect arrives after the urgent call has become active.
        app.sendBroadcast(new Intent("com.samsung.BikeMode.callDisconnect"));
        idle(0.1);

        assertFalse(BikeModeSettings.isCallActive());
        assertEquals(View.GONE, visibility(R.id.unpinned_urgent_call));
        assertEquals(View.VISIBLE, visibility(R.id.bm_logo_text));
    }

    /** The close-app intent (settings, tile, receiver) reaches the running screen and exits. */
    @Test
    public void closeAppIntentExits() {
        start();

        // Delivered through newIntent, the way an already running screen receives a CLEAR_TOP
        // intent.
        controller.newIntent(new Intent(app, BMONUnpinnedScreen.class)
                .setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        assertExited();
    }

    /** An NFC tag is ignored while motion locked and exits once stopped. */
    @Test
    public void nfcTagExitsOnlyWhenNotMotionLocked() {
        start();
        Intent tag = new Intent(app, BMONUnpinnedScreen.class).setAction("com.samsung.BikeMode.NfcTagDetected");
        SpeedDispatcher.notifySpeedChanged(20);
        // While locked at 20 km/h the tag leaves the mode on; after a stop, the same intent exits.
        controller.newIntent(tag);
        assertEquals(1, secure("isBikeMode"));

        SpeedDispatcher.notifySpeedChanged(0);
        controller.newIntent(tag);

        assertExited();
    }

    /** A tag the splash hands on (NDEF_DISCOVERED) while the mode is on and no ON screen runs turns the mode off. */
    @Test
    public void nfcTagHandedOnBySplashWhileModeOnExits() {
        // The mode is already on and the screen starts fresh with the NDEF action, so it exits at
        // once.
        BikeModeSettings.setBikeMode(app, 1);

        controller = Robolectric.buildActivity(BMONUnpinnedScreen.class,
                new Intent(app, BMONUnpinnedScreen.class).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)).setup();
        screen = controller.get();
        idle(3);

        assertExited();
    }

    /** A tag handed on while the mode is off restarts from the splash and keeps the user's lock-to-app setting. */
    @Test
    public void nfcTagWhileModeOffKeepsLockToAppSetting() {
        // Only create() runs before destroy; the splash is started, and the lock-to-app value
        // seeded as 1 must still be 1 afterwards.
        Settings.Secure.putInt(app.getContentResolver(), "lock_to_app_exit_locked", 1);
        controller = Robolectric.buildActivity(BMONUnpinnedScreen.class,
                new Intent(app, BMONUnpinnedScreen.class).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)).create();
        screen = controller.get();

        // tearDown then finds the screen destroyed and skips it.
        controller.destroy();

        assertEquals(BMSplashScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, secure("lock_to_app_exit_locked"));
    }

    /** Destroyed while the mode is on, without exitMode: the screen stops listening and gives up audio focus. */
    @Test
    public void destroyedWithoutExitStopsListeningAndGivesUpFocus() {
        start();

        // Destroyed without exiting; a later speed change must no longer lock the screen, which
        // shows the speed listener was removed.
        controller.pause().stop().destroy();
        SpeedDispatcher.notifySpeedChanged(20);

        assertFalse(screen.isMotionLocked);
        // The screen's own focus listener must be the one last abandoned.
        assertSame(screen.audioFocusListener,
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    /** A panic call restarts the screen with panic=true, which exits. */
    @Test
    public void panicCallExits() {
        start();

        // The broadcast makes the screen start itself with panic=true; the test feeds that intent
        // back through newIntent to complete the exit.
        app.sendBroadcast(new Intent("com.samsung.android.action.PANIC_CALL"));
        idle(0.1);
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("panic", false));
        controller.newIntent(restart);

        assertExited();
    }

    /** Ultra power saving switched on exits; the setting changing to off does not. */
    @Test
    public void ultraPowerSavingOnExits() {
        start();
        // Writing 0 fires the observer but must not exit.
        upsm(0);
        assertEquals(1, secure("isBikeMode"));

        upsm(1);

        assertExited();
    }

    void upsm(int value) {
        // Changes the system setting, then idles 100 ms so the content observer runs.
        Settings.System.putInt(app.getContentResolver(), "ultra_powersaving_mode", value);
        idle(0.1);
    }

    void battery(int level, int status) {
        // Sticky, so a screen started later still reads this state when it registers; a scale of
        // 100 makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        idle(0.1);
    }

    /** The battery state at start (sticky) at 15 % and not charging shows the low-battery dialog. */
    @Test
    public void batteryAtFifteenPercentNotChargingShowsLowBatteryDialog() {
        // Sent before start, so the sticky state is what the screen sees when it registers; 15
        // warns, while 16 in the next test does not.
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);

        start();

        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Low battery", shadowOf(dialog).getTitle().toString());
        assertEquals("Battery level is 15%. Connect a charger.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void batteryAtSixteenPercentDoesNotWarn() {
        start();

        battery(16, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // At 16 % and discharging, no dialog is shown.
        assertNull(latestDialog());
    }

    @Test
    public void lowBatteryWhileChargingDoesNotWarn() {
        start();

        // At 5 % but charging, no warning is shown.
        battery(5, BatteryManager.BATTERY_STATUS_CHARGING);

        assertNull(latestDialog());
    }

    @Test
    public void lowBatteryWarnsOnlyOnce() {
        start();
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        AlertDialog first = latestDialog();
        // The first warning is dismissed; the lower level that follows must not bring up a new
        // dialog.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0.1);

        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertFalse(first.isShowing());
        // The latest dialog is still the first one, so no second dialog was created.
        assertTrue(first == latestDialog());
    }

    @Test
    public void powerConnectedDismissesLowBatteryDialog() {
        start();
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // Connecting power hides the warning and leaves the mode on.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0.1);

        assertFalse(latestDialog().isShowing());
        assertEquals(1, secure("isBikeMode"));
    }

    /** Volume keys are swallowed with a toast. */
    @Test
    public void volumeKeyIsSwallowedWithToast() {
        start();

        // true means the key event was consumed.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        assertEquals("Volume keys are disabled while Bike Mode is on.", ShadowToast.getTextOfLatestToast());
    }

    /** The menu opens settings and about. */
    @Test
    public void menuOpensSettingsAndAbout() {
        start();

        // Each menu item starts its activity, which is popped in turn from the shadow's queue.
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        assertEquals(BMSettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.action_about);
        assertEquals(FirstTimeUserPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
