/*
 * Drives the OFF home screen through Robolectric, launching it as the launcher would and checking
 * each start-up gate in turn. Every gate test arranges its own condition together with a later
 * gate's condition, so the expected dialog, toast or activity proves the earlier gate wins. setUp
 * prepares the device and marks a first launch, so tests that need the ordinary screen clear that
 * flag before launching. The helpers seed accessibility services and call state, check a dialog's
 * message before pressing one of its buttons, and pop the next started activity from the shadow's
 * queue.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1: the OFF home screen, the launcher activity, and its gates in their order. */
@RunWith(RobolectricTestRunner.class)
public class BMOFFScreenTest {

    /**
     * Component names in the form the enabled accessibility services setting holds; tests join two
     * with ':' so that two gates are in conflict at once.
     */
    private static final String TALKBACK = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    private static final String VOICE_ASSISTANT = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";
    private static final String UNIVERSAL_SWITCH = "com.samsung.android.universalswitch/com.samsung.android.universalswitch.Service";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        // First launch is true by default, so a long press leads to the user agreement unless a
        // test clears the flag.
        BikeModePrefs.setFirstTimeLaunch(app, true);
    }

    /**
     * setup() runs create, start and resume, so every gate in those callbacks has already run by
     * the time the activity is returned.
     */
    private BMOFFScreen launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BMOFFScreen.class);
        return Robolectric.buildActivity(BMOFFScreen.class, intent).setup().get();
    }

    /**
     * Overwrites the whole setting each time; a colon-separated value enables several services
     * together.
     */
    private void accessibility(String services) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
    }

    /**
     * Puts the shadow telephony into an active call, which the call gate treats as not idle.
     */
    private void callOffHook() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    /** Asserts the latest dialog's message, then presses one of its buttons. */
    private void assertDialogAndPress(int messageId, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(messageId), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idles the main looper so that work posted by the click, such as finishing or starting
        // settings, has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one started intent; if nothing was started the intent is null and reading
     * its component throws.
     */
    private static Intent next(BMOFFScreen screen, Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tapHintShortcutMenuAndLongPressOpenTheOnScreen() {
        // Cleared so that the long press at the end goes to the ON screen rather than to the user
        // agreement.
        BikeModePrefs.setFirstTimeLaunch(app, false);
        BMOFFScreen screen = launch();
        int[] at = new int[2];
        screen.findViewById(R.id.activate_button).getLocationInWindow(at);
        // The button must lie below the action bar, not under it.
        assertTrue(at[1] >= screen.getActionBar().getHeight());
        assertTrue(screen.findViewById(R.id.off_orb_base).getWidth() > 0);
        View hint = screen.findViewById(R.id.mode_info_text);
        screen.findViewById(R.id.activate_button).performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        // After 1.5 s of main-looper time the hint is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, hint.getVisibility());

        screen.findViewById(R.id.rewards_action_3).performClick();
        next(screen, BMMenu.class);
        // The rewards shortcut stores tab index 2 before the menu opens.
        assertEquals(2, BikeModePrefs.getCurrentTabPosition(app));
        shadowOf(screen).clickMenuItem(R.id.action_about);
        next(screen, FirstTimeUserPage.class);

        screen.findViewById(R.id.activate_button).performLongClick();
        // The ON screen is told which screen it came from, and this screen finishes behind it.
        assertEquals("BMOFFScreen", next(screen, BMONUnpinnedScreen.class).getStringExtra("PreviousActivity"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void longPressOnFirstLaunchOpensTheUserAgreement() {
        BMOFFScreen screen = launch();
        screen.findViewById(R.id.activate_button).performLongClick();
        next(screen, BMUserAgreement.class);
    }

    @Test
    public void gate1_noCscFeatureToastsAndFinishesBeforeTalkBack() {
        // An empty feature value means the device is unsupported; TALKBACK is enabled as well, and
        // the absence of any dialog shows the support gate runs first.
        SystemProperties.set("sem.csc.CscFeature_Common_ConfigBikeMode", "");
        accessibility(TALKBACK);
        BMOFFScreen screen = launch();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bike mode not supported"));
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gate2_talkBackBeforeVoiceAssistant_settingsOpensAccessibility() {
        // Both services are enabled, so the TalkBack message appearing proves that gate comes
        // before the voice assistant one.
        accessibility(TALKBACK + ":" + VOICE_ASSISTANT);
        BMOFFScreen screen = launch();
        assertDialogAndPress(R.string.app_talkback_message, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gate3_voiceAssistantBeforeUniversalSwitch() {
        accessibility(VOICE_ASSISTANT + ":" + UNIVERSAL_SWITCH);
        BMOFFScreen screen = launch();
        assertDialogAndPress(R.string.disable_voice_assistant_alert, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gate4_universalSwitchBeforeAllSoundsOff() {
        accessibility(UNIVERSAL_SWITCH);
        // all_sound_off is set as well, so seeing the universal switch dialog proves that check
        // comes first.
        Settings.System.putInt(app.getContentResolver(), "all_sound_off", 1);
        BMOFFScreen screen = launch();
        assertDialogAndPress(R.string.disable_universal_switch_dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gate5_allSoundsOffBeforePermissions_cancelWritesBikeModeOff() {
        Settings.System.putInt(app.getContentResolver(), "all_sound_off", 1);
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
        // SEND_SMS is denied so the permission gate would fire if it were reached; isBikeMode
        // starts at 1 so that the cancel's write of 0 can be seen.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        BMOFFScreen screen = launch();
        assertDialogAndPress(R.string.disable_turn_off_all_sounds_dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "isBikeMode", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gate6_missingPermissionOpensPermissionActivityBeforeCallCheck() {
        // A denied permission and an active call together; the permission screen opening with no
        // toast proves the permission gate comes first.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        callOffHook();
        BMOFFScreen screen = launch();
        assertEquals("BMOFFScreen", next(screen, PermissionActivity.class).getStringExtra("PreviousActivity"));
        assertTrue(screen.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void gate7_callNotIdleToastsAndFinishes() {
        callOffHook();
        BMOFFScreen screen = launch();
        // The call message is a format string filled in with the app's header name.
        assertEquals(String.format(app.getString(R.string.no_bike_mode_in_call), app.getString(R.string.bike_mode_header)),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationOffLongPressShowsLocationDialog() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, location counts as off.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        BMOFFScreen screen = launch();
        screen.findViewById(R.id.activate_button).performLongClick();
        assertEquals(app.getString(R.string.turn_on_location), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Only the dialog appears: no activity is started and the screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
