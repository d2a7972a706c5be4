/*
 * Drives the settings screen the way a user does: a preference row is found in the fragment's list
 * and clicked, and the intent it starts is handed by hand to the language or address activity that
 * Robolectric builds next. The address screen's lookups go through the DeviceGeocoder shadow,
 * whose shared static address list this class reseeds before each test so results never depend on
 * an earlier test. Within a test, settings is paused before the address screen opens and resumed
 * after it saves, and the summaries checked at the end are read after that resume.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.preference.Preference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.helper.LocaleItem;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Locale;

/** J16: the settings screen (BMSettings + SettingsFragment) and the language and address screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class BMSettingsTest {
    /**
     * Robolectric's application for the current test; secure settings and prefs are read through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        // The list is static and shared by every Geocoder instance, so it is cleared before the
        // three addresses the map steps rely on are added.
        DeviceGeocoder.addresses.clear();
        DeviceGeocoder.addresses.add(place("1 Market Street, Springfield", 12.97, 77.59));
        DeviceGeocoder.addresses.add(place("9 Lake Road, Springfield", 12.93, 77.62));
        DeviceGeocoder.addresses.add(place("4 Hill Street, Shelbyville", 13.05, 77.55));
    }

    /**
     * Builds a geocoder result with only the first address line and the coordinates set; the
     * marker titles asserted later are that line followed by a space.
     */
    private static Address place(String line, double lat, double lng) {
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    static SettingsFragment fragment(BMSettings settings) {
        // The settings fragment is the one placed in the activity's content frame; the cast fails
        // if another fragment sits there.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The settings list as the user sees it. */
    static ListView list(BMSettings settings) {
        // Idling the main looper first lets pending fragment and list work run, so the adapter
        // holds its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) fragment(settings).getView().findViewById(android.R.id.list);
    }

    /** Taps the settings row with the key, as a user does, and gives the screen it started. */
    static Intent clickPreference(BMSettings settings, String key) {
        Preference preference = fragment(settings).findPreference(key);
        ListView list = list(settings);
        ListAdapter adapter = list.getAdapter();
        // Matches by identity, the adapter row whose item is the very Preference object found by
        // key, so two rows with the same title cannot be confused.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // A row that starts no activity gives null here.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        // Reached when no list row holds the preference, for a key absent from the fragment or not
        // shown in the list.
        throw new AssertionError("no row " + key);
    }

    /** Opens the answering-message language list from settings and taps the row of the locale. */
    private BMMessageLanguage pickLanguage(BMSettings settings, String locale) {
        Intent intent = clickPreference(settings, "answering_message_language");
        BMMessageLanguage language = Robolectric.buildActivity(BMMessageLanguage.class, intent).setup().get();
        // The row index comes from the supported-locale list in its own order, which the language
        // list must share; a locale absent from it runs the loop past the end and throws.
        List<LocaleItem> locales = LocaleUtils.getSupportedLocales(app, false, false);
        int row = 0;
        while (!locales.get(row).getLocale().toString().equals(locale)) {
            row++;
        }
        ListView list = (ListView) language.findViewById(R.id.language_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return language;
    }

    /** Lets a background geocoder lookup finish and its result reach the map. */
    private static void awaitMarker(GoogleMap map, String title) throws InterruptedException {
        // Polls up to 1500 times with 10 ms sleeps, about 15 s in all, idling the main looper each
        // time so the background result can be posted; it stops once the newest marker carries the
        // title. The final assert then reports the last title seen if the wait ran out.
        for (int i = 0; i < 1500 && (map.getMarkers().isEmpty()
                || !title.equals(map.getMarkers().get(map.getMarkers().size() - 1).getTitle())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, map.getMarkers().get(map.getMarkers().size() - 1).getTitle());
    }

    @Test
    public void settingsPickLanguageRoamingAndHomeAddress() throws Exception {
        ActivityController<BMSettings> controller = Robolectric.buildActivity(BMSettings.class).setup();
        BMSettings settings = controller.get();
        SettingsFragment fragment = fragment(settings);
        assertEquals(settings.getString(R.string.home_address_summary),
                fragment.findPreference("home_address").getSummary().toString());

        // The shadow media player needs media info for the clip's data source before the screen
        // can play it; here a 3000 ms clip with no preparation delay.
        Uri clip = Uri.parse("android.resource://com.samsung.android.app.bikemode/raw/guidance_hi_in");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BMMessageLanguage language = pickLanguage(settings, "hi_IN");
        assertTrue(language.mediaPlayer.isPlaying());
        assertEquals(clip, shadowOf(language.mediaPlayer).getSourceUri());
        // Picking hi_IN writes the locale code to the secure setting and its Hindi display name to
        // the prefs; that name is kept to check the summary at the end.
        assertEquals("hi_IN", Settings.Secure.getString(app.getContentResolver(), "language_list"));
        String hindi = BikeModePrefs.getAnswerMessageLang(app, null);
        assertEquals(new Locale("hi", "IN").getDisplayLanguage(new Locale("hi", "IN")), hindi);

        // The roaming row only toggles a setting, from the default 0 to 1, so its returned intent
        // is not used.
        clickPreference(settings, "auto_reject_roaming");
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "roaming_auto_reject", 0));

        Intent addressIntent = clickPreference(settings, "home_address");
        // Settings is paused while the address screen is in front, and the later resume is what
        // the summaries are read after.
        controller.pause();
        BMSettingsHomeWorkAddress address = Robolectric.buildActivity(BMSettingsHomeWorkAddress.class, addressIntent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = address.map;
        ((SearchView) address.findViewById(R.id.destination_search_view)).setQuery("market street", true);
        // The submitted query "market street" matches 1 Market Street case-insensitively in
        // DeviceGeocoder, so that address becomes the newest marker.
        awaitMarker(map, "1 Market Street, Springfield ");
        // A long press at 12.931, 77.621 resolves to the nearest address, 9 Lake Road at 12.93,
        // 77.62, about 0.0014 degrees away against about 0.05 for Market Street.
        map.performLongClick(new LatLng(12.931, 77.621));
        assertEquals("9 Lake Road, Springfield ", map.getMarkers().get(0).getTitle());
        // A GPS fix at 13.049, 77.551 lies nearest 4 Hill Street, which the my-location button
        // must turn into the newest marker.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.049);
        here.setLongitude(77.551);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        map.performMyLocationButtonClick();
        awaitMarker(map, "4 Hill Street, Shelbyville ");
        address.getActionBar().getCustomView().findViewById(R.id.custom_save_btn).performClick();
        assertTrue(address.isFinishing());
        // The saved coordinates are those of the simulated fix, not the geocoded address at 13.05,
        // 77.55.
        assertEquals(13.049, BikeModePrefs.getHomeAddressLat(app), 1e-9);
        assertEquals(77.551, BikeModePrefs.getHomeAddressLong(app), 1e-9);

        // After resume the home summary shows the saved address line and the language summary the
        // Hindi name stored earlier.
        controller.resume();
        assertEquals("4 Hill Street, Shelbyville ", fragment.findPreference("home_address").getSummary().toString());
        assertEquals(hindi, fragment.findPreference("answering_message_language").getSummary().toString());
    }

    @Test
    public void incomingCallClosesLanguageList() {
        BMSettings settings = Robolectric.buildActivity(BMSettings.class).setup().get();
        Intent intent = clickPreference(settings, "answering_message_language");
        BMMessageLanguage language = Robolectric.buildActivity(BMMessageLanguage.class, intent).setup().get();
        // A ringing phone-state broadcast must close the open language list and show a toast;
        // idling delivers the broadcast to its receiver first.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(language.isFinishing());
        assertEquals(app.getString(R.string.str_answer_message_toast), ShadowToast.getTextOfLatestToast());
    }
}
