/*
 * Checks the update card in the Settings list. BMSettings is opened after a server version code
 * has been stored, and the card row is found by matching adapter items against the preference
 * keyed "preferences_update_card". Each test acts on the card through its update button, its close
 * view or the bike-mode secure setting. It then checks either the next started activity or whether
 * the row is present at all.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16's update card: shown while the store's version (stored by the About page's check) is newer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
    }

    /** Settings opened after the About page's check stored the store's version (the app is version 1). */
    private BMSettings openSettings(int storeVersion) {
        // The version is stored before the activity is built, because the card is decided during
        // setup. With the installed version at 1, a stored 2 counts as newer and a stored 1 does
        // not.
        BikeModePrefs.setServerVersionCode(app, storeVersion);
        return Robolectric.buildActivity(BMSettings.class).setup().get();
    }

    /** The card row as the list shows it, or null. */
    private static View cardRow(BMSettings settings) {
        ListView list = BMSettingsTest.list(settings);
        ListAdapter adapter = list.getAdapter();
        // Walks every adapter position instead of assuming a fixed index, and compares items by
        // identity with the fragment's preference. It returns null when nothing matches, and the
        // tests treat null as the card being hidden.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == BMSettingsTest.fragment(settings).findPreference("preferences_update_card")) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void newerStoreVersionShowsCardWhoseUpdateOpensStore() {
        BMSettings settings = openSettings(2);
        // Clicking the update button must start an activity whose component package is the store's
        // package.
        cardRow(settings).findViewById(R.id.update_card_button).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.sec.android.app.samsungapps", store.getComponent().getPackageName());
    }

    @Test
    public void storeVersionSameAsInstalledShowsNoCard() {
        assertNull(cardRow(openSettings(1)));
    }

    @Test
    public void closedCardStaysHiddenForThatVersion() {
        BMSettings settings = openSettings(2);
        cardRow(settings).findViewById(R.id.update_card_close).performClick();
        // After close, the same activity's list no longer holds the card.
        assertNull(cardRow(settings));
        // A freshly built activity still has version 2 stored but also leaves the card out, so the
        // dismissal outlives the screen it was made on.
        assertNull(cardRow(Robolectric.buildActivity(BMSettings.class).setup().get()));
    }

    @Test
    public void noCardWhileBikeModeOn() {
        // Bike mode is switched on through the secure setting before the activity is built, so the
        // card must stay hidden even though version 2 is newer.
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
        assertNull(cardRow(openSettings(2)));
    }
}
