/*
 * Checks the splash screen's start-up gates and their precedence: each check test sets up the
 * condition under test together with one that a later check would act on, and asserts only the
 * earlier check's outcome, so reordering the checks breaks these tests. The default device from
 * StartApp passes every gate, so a plain launch turns bike mode on, switches the radios off, sends
 * the speed tracker and status broadcasts, and opens the ON screen after a delay. setUp resets the
 * first-launch pref and the remembered radio flags so one test's outcome cannot carry into the
 * next.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J2: the splash that turns bike mode on, and its checks in order (first match wins). */
@RunWith(RobolectricTestRunner.class)
public class BMSplashScreenTest {

    /**
     * Accessibility service component names written into the secure setting; several are joined
     * with ':' as that setting's list format expects.
     */
    private static final String TALKBACK = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    private static final String VOICE_ASSISTANT = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";
    private static final String UNIVERSAL_SWITCH = "com.samsung.android.universalswitch/com.samsung.android.universalswitch.Service";
    /**
     * Broadcast action sent when bike mode is turned on; its absence shows the splash stopped
     * before that step.
     */
    private static final String SPEED_TRACKER = "com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        BikeModePrefs.setFirstTimeLaunch(app, false);
        // The radio flags record which radios the splash switched off; they are set through static
        // calls with no context, so they are cleared here.
        BikeModeSettings.setBluetoothTurnedOff(false);
        BikeModeSettings.setWifiTurnedOff(false);
    }

    private BMSplashScreen start(String action) {
        // An explicit intent to the splash; a null action gives a plain launch, the NFC action a
        // tag launch.
        return Robolectric.buildActivity(BMSplashScreen.class, new Intent(action).setClass(app, BMSplashScreen.class)).setup().get();
    }

    private void accessibility(String services) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    private void callState(int state) {
        // Sets the call state the shadow telephony service reports to the splash.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    private void locationOff() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers off leaves no location source, which the location check acts on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private void assertDialog(int messageId) {
        // Compares the newest alert dialog's message with the string resource; with no dialog
        // shown this fails on a null dialog.
        assertEquals(app.getString(messageId), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Asserts the screen started the given activity and is finishing, and returns the intent for
     * further checks; reading it consumes it from the shadow's queue.
     */
    private static Intent assertNext(BMSplashScreen screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return intent;
    }

    private boolean broadcastSent(String action) {
        // True when any broadcast the app has sent so far carries the action.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> action.equals(intent.getAction()));
    }

    @Test
    public void startTurnsBikeModeOnRadiosOffAndOpensTheOnScreen() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        // Bluetooth and Wi-Fi are on beforehand, so the splash must switch both off and record
        // that it did.
        BMSplashScreen screen = start(null);
        assertTrue(BikeModeSettings.isBikeModeOn(app));
        assertFalse(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertTrue(BikeModeSettings.isBluetoothTurnedOff() && BikeModeSettings.isWifiTurnedOff());
        assertTrue(broadcastSent(SPEED_TRACKER) && broadcastSent("com.samsung.BikeMode.status_changed"));

        // While the splash shows, volume-up is swallowed with a toast.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(app.getString(R.string.bm_volume_disabled), ShadowToast.getTextOfLatestToast());

        // The hand-off is timed: nothing has started at 1900 ms, and the ON screen has started by
        // 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNext(screen, BMONUnpinnedScreen.class);
    }

    @Test
    public void radiosAlreadyOffAreNotRememberedAsTurnedOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        start(null);
        assertTrue(BikeModeSettings.isBikeModeOn(app));
        // Radios that were already off are not flagged, so only radios the splash itself switched
        // off are recorded.
        assertFalse(BikeModeSettings.isBluetoothTurnedOff() || BikeModeSettings.isWifiTurnedOff());
    }

    @Test
    public void check1_noCscFeatureBeforeSimLock() {
        // With the feature property set as here, the feature check wins over the locked SIM and
        // ends with the not-supported toast.
        SystemProperties.set("sem.csc.CscFeature_Common_ConfigBikeMode", "");
        SystemProperties.set("gsm.sim.state", "PIN_REQUIRED");
        BMSplashScreen screen = start(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bike mode not supported"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void check2_simLockedBeforeTalkBack() {
        SystemProperties.set("gsm.sim.state", "PIN_REQUIRED");
        accessibility(TALKBACK);
        BMSplashScreen screen = start(null);
        assertEquals(String.format(app.getString(R.string.sim_card_locked_toast), app.getString(R.string.bike_mode_header)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // No dialog shows that the TalkBack check never ran.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void check3_talkBackBeforeVoiceAssistant() {
        // Both readers enabled: the TalkBack dialog shows, not the voice assistant one.
        accessibility(TALKBACK + ":" + VOICE_ASSISTANT);
        start(null);
        assertDialog(R.string.app_talkback_message);
    }

    @Test
    public void check4_voiceAssistantBeforeAllSoundsOff() {
        accessibility(VOICE_ASSISTANT);
        // Voice assistant together with all sounds off: the voice assistant dialog wins.
        Settings.System.putInt(app.getContentResolver(), "all_sound_off", 1);
        start(null);
        assertDialog(R.string.disable_voice_assistant_alert);
    }

    @Test
    public void check5_allSoundsOffBeforeUniversalSwitch() {
        // All sounds off together with the universal switch: the all-sounds-off dialog wins.
        Settings.System.putInt(app.getContentResolver(), "all_sound_off", 1);
        accessibility(UNIVERSAL_SWITCH);
        start(null);
        assertDialog(R.string.disable_turn_off_all_sounds_dialog);
    }

    @Test
    public void check6_universalSwitchBeforeCallCheck() {
        accessibility(UNIVERSAL_SWITCH);
        // An off-hook call alone would send the splash to the OFF screen, but the universal switch
        // dialog comes first and nothing is started.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        BMSplashScreen screen = start(null);
        assertDialog(R.string.disable_universal_switch_dialog);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void check7_callNotIdleOpensOffScreenBeforeNfcTag() {
        callState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call sends even an NFC tag launch to the OFF screen.
        assertNext(start(NfcAdapter.ACTION_NDEF_DISCOVERED), BMOFFScreen.class);
    }

    @Test
    public void check8_nfcTagOpensOnScreenBeforePermissionCheck() {
        // With a permission denied, an NFC launch still goes straight to the ON screen and passes
        // the NFC action on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent next = assertNext(start(NfcAdapter.ACTION_NDEF_DISCOVERED), BMONUnpinnedScreen.class);
        assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, next.getAction());
    }

    @Test
    public void check9_missingPermissionBeforeLocation() {
        // The missing permission opens the permission screen; the second null check shows the
        // location check did not also start the OFF screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        locationOff();
        BMSplashScreen screen = start(null);
        assertNext(screen, PermissionActivity.class);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void check10_noLocationProviderTurnsBikeModeOffBeforeFirstLaunch() {
        // Bike mode is on and this is a first launch, yet with no location provider the splash
        // turns bike mode off and opens the OFF screen, marked as coming from the splash, before
        // the first-launch check runs.
        BikeModePrefs.setFirstTimeLaunch(app, true);
        BikeModeSettings.setBikeMode(app, 1);
        locationOff();
        Intent next = assertNext(start(null), BMOFFScreen.class);
        assertEquals("BMSplashScreen", next.getStringExtra("PreviousActivity"));
        assertFalse(BikeModeSettings.isBikeModeOn(app));
    }

    @Test
    public void check11_firstLaunchSeedsLanguageListAndOpensAgreementWithoutTurningOn() {
        // A first launch goes to the agreement and writes a language list, but stops before
        // turning bike mode on or sending the speed tracker broadcast.
        BikeModePrefs.setFirstTimeLaunch(app, true);
        assertNext(start(null), BMUserAgreement.class);
        assertNotNull(Settings.Secure.getString(app.getContentResolver(), "language_list"));
        assertFalse(BikeModeSettings.isBikeModeOn(app));
        assertFalse(broadcastSent(SPEED_TRACKER));
    }
}
