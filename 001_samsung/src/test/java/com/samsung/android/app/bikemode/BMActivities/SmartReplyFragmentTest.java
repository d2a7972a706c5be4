/*
 * Drives SmartReplyFragment inside BMMenu with bike mode on, a ready SIM and mobile data on, so
 * each test changes only the condition it checks. openSmartReplyTab builds the menu, idles the
 * main looper and finds the fragment among the support fragments; switchOn then clicks the
 * auto-SMS switch. The tests cover the off and on layouts, the language pick through
 * BMMessageLanguage, the message-log rows and the switch rules for SIM, airplane mode, mobile data
 * and a missing setup. The static messageLog and the live activity would outlast a test, so
 * tearDown closes the controller and clears the log.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.samsung.android.app.bikemode.BMSmartReply.ContactListAdapter;
import com.samsung.android.app.bikemode.BMSmartReply.SmartReplyItem;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartReplyFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can end whichever activity a test built. It stays null until
     * openSmartReplyTab runs, which is why tearDown checks it.
     */
    private ActivityController<BMMenu> controller;

    /** Bike mode on, a SIM, mobile data on; the menu opens at the smart-reply tab. */
    @Before
    public void setUp() throws Exception {
        DeviceContacts.setUp().add(7, "Alice", "5550001");
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
        // mobile_data is a Global setting, whereas the smart-reply flags the fragment reads are
        // Secure settings.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // BMMenu opens at the stored tab position, and position 1 is the smart-reply tab these
        // tests look for.
        BikeModePrefs.setCurrentTabPosition(app, 1);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle so it does not stay alive into
            // the next test.
            controller.pause().stop().destroy();
        }
        // messageLog is static, so entries added by one test would otherwise show up in the next.
        SmartReplyFragment.messageLog.clear();
    }

    private SmartReplyFragment openSmartReplyTab() {
        controller = Robolectric.buildActivity(BMMenu.class, new Intent(app, BMMenu.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every fragment the menu added instead of relying on a fixed index, and throws
        // AssertionError if the smart-reply tab is absent.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmartReplyFragment) {
                return (SmartReplyFragment) fragment;
            }
        }
        throw new AssertionError("no smart-reply tab");
    }

    private SmartReplyFragment switchOn() {
        SmartReplyFragment fragment = openSmartReplyTab();
        // The click toggles the switch and its listener applies the switch rules. Idling
        // afterwards lets any posted toast, dialog or started activity happen before the
        // assertions.
        fragment.autoSmsSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** J13: the off layout shows the language and the example; a language picked returns and is stored. */
    @Test
    public void offLayoutLanguagePick() {
        SmartReplyFragment fragment = openSmartReplyTab();
        assertEquals(View.VISIBLE, fragment.smartReplyOffLayout.getVisibility());
        assertEquals(View.GONE, fragment.smartReplyOnLayout.getVisibility());
        assertEquals(app.getString(R.string.smart_reply_off_example_text),
                ((TextView) fragment.getView().findViewById(R.id.smart_reply_off_message)).getText().toString());

        fragment.getView().findViewById(R.id.select_sm_language_layout).performClick();
        // The language screen is started for a result with request id 6.
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(6, pick.intent.getIntExtra("requestId", 0));
        // The language activity is built from the same intent and its second row is clicked. Its
        // result code and intent are then handed back to the menu as the answer to that request,
        // just as the system would deliver them.
        Activity language = Robolectric.buildActivity(BMMessageLanguage.class, pick.intent).setup().get();
        ListView list = language.findViewById(R.id.language_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent chosen = shadowOf(language).getResultIntent();
        shadowOf(controller.get()).receiveResult(pick.intent, shadowOf(language).getResultCode(), chosen);

        // The fragment stores lang_id as the message language and locale_id as the language list,
        // and shows lang_id in the picker row.
        assertEquals(chosen.getStringExtra("lang_id"), BikeModePrefs.getSmartReplyMsgLang(app, null));
        assertEquals(chosen.getStringExtra("locale_id"), BikeModePrefs.getSmartReplyLangList(app, null));
        assertEquals(chosen.getStringExtra("lang_id"),
                ((TextView) fragment.getView().findViewById(R.id.select_sm_language)).getText().toString());
    }

    /** Smart reply set up: the on layout with the priority contacts, the destination on the map and the log. */
    @Test
    public void onLayoutShowsContactsAndDestination() {
        // Both flags at 1, together with one stored contact id and a destination, count as set up,
        // so the fragment opens with the on layout and the switch checked.
        Settings.Secure.putInt(app.getContentResolver(), "isSmartReplyEnabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "isOKCLicked", 1);
        BikeModePrefs.setUriList(app, 1);
        BikeModePrefs.setUriAt(app, 0, "7");
        BikeModePrefs.setDestinationLatitude(app, 48.85);
        BikeModePrefs.setDestinationLongitude(app, 2.35);
        // Log entries are "number:value" strings; this number matches no contact.
        SmartReplyFragment.messageLog.add("5559999:60000");
        SmartReplyFragment fragment = openSmartReplyTab();
        assertEquals(View.VISIBLE, fragment.smartReplyOnLayout.getVisibility());
        assertTrue(fragment.autoSmsSwitch.isChecked());
        // The stored id "7" is resolved to that device contact's display name in the first
        // priority item.
        assertEquals("Alice", ((SmartReplyItem) fragment.contacts.get(0)).getText());
        assertEquals(new LatLng(48.85, 2.35), fragment.googleMap.getMarkers().get(0).getPosition());
        ListView log = fragment.getView().findViewById(R.id.message_log_list);
        ImageView photo = log.getAdapter().getView(0, null, log).findViewById(R.id.contact_image);
        // Even a caller with no contact must get a photo drawable at least 24 wide in the log row.
        assertTrue(photo.getDrawable().getIntrinsicWidth() >= 24);
    }

    /** The log's rows each show their own caller (the contact's name, else the number), also after a refresh. */
    @Test
    public void logRowsShowTheirOwnCallers() {
        // 5550001 is the number of contact 7 from setUp, so that row shows the contact's name; the
        // other two numbers match no contact and appear as they are.
        SmartReplyFragment.messageLog.addAll(List.of("5559999:60000", "5550001:120000", "5558888:180000"));
        SmartReplyFragment fragment = openSmartReplyTab();
        ListView log = fragment.getView().findViewById(R.id.message_log_list);
        ContactListAdapter adapter = (ContactListAdapter) log.getAdapter();
        // The refresh happens while the log holds three entries; the fourth entry is added
        // afterwards with no further refresh.
        adapter.notifyDataSetChanged();
        SmartReplyFragment.messageLog.add("5557777:240000"); // a reply logged before the next refresh

        String[] callers = {"5559999", "Alice", "5558888", "5557777"};
        // Rows 0 to 3 are requested directly, so row 3 must show the entry added after the
        // refresh.
        for (int row = 0; row < callers.length; row++) {
            TextView name = adapter.getView(row, null, log).findViewById(R.id.contact_name);
            assertEquals(callers[row], name.getText().toString());
        }
        // The adapter's private contacts list still holds the three entries from the refresh, so
        // the row names come from messageLog by position rather than from that list.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(adapter, "contacts")).size());
    }

    /** Switch rule: turning smart reply off in airplane mode still clears its flags. */
    @Test
    public void switchOffInAirplaneModeClearsSmartReply() {
        Settings.Secure.putInt(app.getContentResolver(), "isSmartReplyEnabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "isOKCLicked", 1);
        SmartReplyFragment fragment = openSmartReplyTab();
        // Airplane mode is turned on only after the fragment has opened, so the switch starts
        // checked and the click turns it off.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        fragment.autoSmsSwitch.performClick();

        assertFalse(fragment.autoSmsSwitch.isChecked());
        // A default of -1 tells a flag that was written as 0 apart from a flag that was never
        // written.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "isSmartReplyEnabled", -1));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "isOKCLicked", -1));
        assertEquals(View.VISIBLE, fragment.smartReplyOffLayout.getVisibility());
    }

    /** Switch rule: no SIM -> toast, switch back off. */
    @Test
    public void switchWithoutSim() {
        // An absent SIM replaces the ready state set in setUp, while bike mode and mobile data
        // stay on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SmartReplyFragment fragment = switchOn();
        assertEquals(app.getString(R.string.no_sim_card), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.autoSmsSwitch.isChecked());
    }

    /** Switch rule: airplane mode -> toast, switch back off. */
    @Test
    public void switchInAirplaneMode() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        SmartReplyFragment fragment = switchOn();
        assertEquals(app.getString(R.string.cannot_enable_smart_reply_while_flight_mode_on), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.autoSmsSwitch.isChecked());
    }

    /** Switch rule: mobile data off -> the turn-on dialog; Turn on -> edit screen (request 4). */
    @Test
    public void switchWithMobileDataOff() {
        // With mobile data off, switching on shows a dialog instead of opening the edit screen
        // directly.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        SmartReplyFragment fragment = switchOn();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.enable_mobile_data), shadowOf(dialog).getTitle().toString());
        // The positive button must lead to the edit screen with request id 4, just as the
        // not-set-up path does.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SmartReplyEditScreen.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("requestId", 0));
    }

    /** Switch rule: not set up yet -> the edit screen (request 4), switch off until it is saved. */
    @Test
    public void switchNotSetUp() {
        // With setUp's conditions met and no smart-reply flags set, switching on goes straight to
        // the edit screen.
        SmartReplyFragment fragment = switchOn();
        Intent edit = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SmartReplyEditScreen.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("requestId", 0));
        // The switch stays unchecked until the edit screen saves and reports back.
        assertFalse(fragment.autoSmsSwitch.isChecked());
    }
}
