/*
 * Exercises SmartReplyEditScreen against a fake contacts store and a fake geocoder. setUp gives
 * DeviceContacts one contact with a number and one without, loads a single UK Address into
 * DeviceGeocoder, runs AsyncTasks inline and builds the screen with request id 4. The tests pick
 * contacts through the screen's ACTION_PICK result and search a destination by query. They then
 * check what Save writes to BikeModePrefs and the secure settings, along with the rules that
 * refuse some contacts.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * DeviceGeocoder is installed as a shadow, so the screen's geocoding answers from that class's
 * static address list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SmartReplyEditScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The freshly built screen for each test; tests also reach into its searchView, map,
     * hasDestination and contacts fields directly.
     */
    private SmartReplyEditScreen screen;

    /** The edit screen as the smart-reply switch opens it (request id 4), with the device's contacts and places. */
    @Before
    public void setUp() throws Exception {
        // Contact 8 has a null number so that refusesContactWithoutNumber has a contact to refuse.
        DeviceContacts.setUp().add(7, "Alice", "5550001").add(8, "Bob", null);
        Address place = new Address(Locale.UK);
        place.setAddressLine(0, "10 Downing Street");
        place.setAddressLine(1, "London");
        place.setCountryName("United Kingdom");
        place.setLatitude(51.5034);
        place.setLongitude(-0.1276);
        // addresses is static, so it is cleared before adding; otherwise results from earlier
        // tests would pile up and a search would return more than one place.
        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.addresses.add(place);
        // Runs AsyncTask work on the calling thread, so lookups finish inside the clicks and idles
        // that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, SmartReplyEditScreen.class).putExtra("requestId", 4);
        screen = Robolectric.buildActivity(SmartReplyEditScreen.class, intent).setup().get();
        // Drains the main looper so anything posted during setup has run before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the contact button and returns the picker's answer for one contact. */
    private void pickContact(long id) {
        screen.findViewById(R.id.contact_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers with a contacts content URI that ends in the id, as the picker would; the screen
        // has to read the contact id from this URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + id)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J14: a contact from the picker, a destination searched by name, Save -> prefs, smart reply on. */
    @Test
    public void pickSearchAndSave() {
        pickContact(7);
        // Passing true submits the query, which starts the search; the idle lets its result arrive
        // before Save's enabled state is checked.
        screen.searchView.setQuery("downing", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.custom_save_btn).isEnabled());

        screen.findViewById(R.id.custom_save_btn).performClick();

        // getUriList gives the number of stored contacts, and getUriAt gives each stored contact
        // id as text.
        assertEquals(1, BikeModePrefs.getUriList(app));
        assertEquals("7", BikeModePrefs.getUriAt(app, 0));
        assertEquals(51.5034, BikeModePrefs.getDestinationLatitude(app), 1e-9);
        assertEquals(-0.1276, BikeModePrefs.getDestinationLongitude(app), 1e-9);
        // The stored address joins the first address line and the country name with ", " and skips
        // the second line. The language list comes from the address's Locale.UK, which gives
        // "en_GB".
        assertEquals("10 Downing Street, United Kingdom", BikeModePrefs.getDestinationAddress(app));
        assertEquals("en_GB", BikeModePrefs.getSmartReplyLangList(app, null));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "isSmartReplyEnabled", 0));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "isOKCLicked", 0));
        // Save closes the screen with RESULT_OK, the answer the caller that opened it with request
        // 4 receives.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** Rule: home tapped before the map is ready still makes home the destination. */
    @Test
    public void homeBeforeMapIsReadySetsDestination() {
        BikeModePrefs.setHomeAddressLat(app, 51.5);
        BikeModePrefs.setHomeAddressLong(app, -0.12);
        BikeModePrefs.setHomeAddress(app, "1 Home Street");
        // A null map stands for a map that has not loaded yet; the home button must still copy the
        // home coordinates and address into the destination prefs and set hasDestination.
        screen.map = null;

        screen.findViewById(R.id.destination_home).performClick();

        assertEquals(51.5, BikeModePrefs.getDestinationLatitude(app), 1e-9);
        assertEquals("1 Home Street", BikeModePrefs.getDestinationAddress(app));
        assertTrue(screen.hasDestination);
    }

    /** Rule: a contact without a phone number is refused. */
    @Test
    public void refusesContactWithoutNumber() {
        pickContact(8);
        assertEquals(app.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast());
        // The contact without a number is never added, so the screen's list stays empty.
        assertEquals(0, screen.contacts.size());
    }

    /** Rule: a contact already listed is refused. */
    @Test
    public void refusesContactAlreadyListed() {
        pickContact(7);
        // Picking the same id a second time gets the duplicate toast, and the list still holds one
        // entry.
        pickContact(7);
        assertEquals(app.getString(R.string.bm_contact_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.contacts.size());
    }
}
