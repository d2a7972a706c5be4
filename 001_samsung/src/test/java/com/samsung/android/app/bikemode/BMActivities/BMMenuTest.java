/*
 * Sets bike mode and the two unseen counts in secure settings, then opens the menu on a chosen
 * tab. The tests check that tabs and pager stay in sync, which count each tab clears, the handoff
 * when speed rises, and the release of audio focus on close.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDispatcher;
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

@RunWith(RobolectricTestRunner.class)
public class BMMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BMMenu> controller;

    /** Bike mode on, 2 unseen calls and 3 unseen smart replies. */
    @Before
    public void setUp() throws Exception {
        DeviceContacts.setUp();
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
        Settings.Secure.putInt(app.getContentResolver(), "bikeModeNotificationCount", 2);
        Settings.Secure.putInt(app.getContentResolver(), "smartReplyNotificationCount", 3);
    }

    @After
    public void tearDown() {
        // closingGivesUpAudioFocus destroys the activity itself, so it is not destroyed twice.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private BMMenu openAt(int tab) {
        // Stored before the activity is built, because the menu opens at the saved tab.
        BikeModePrefs.setCurrentTabPosition(app, tab);
        controller = Robolectric.buildActivity(BMMenu.class, new Intent(app, BMMenu.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private int secure(String key) {
        // -1 marks a key that was never written, which keeps it distinct from a cleared 0.
        return Settings.Secure.getInt(app.getContentResolver(), key, -1);
    }

    /** J11: three tabs over the pager; a tab selected is stored, shown and its count cleared; speed > 10 -> ON screen. */
    @Test
    public void tabsPagerAndSpeed() {
        BMMenu menu = openAt(2);
        MenuViewPager pager = menu.findViewById(R.id.viewpager);
        assertEquals(3, menu.getActionBar().getTabCount());
        assertEquals(2, pager.getCurrentItem());

        menu.getActionBar().getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, BikeModePrefs.getCurrentTabPosition(app));
        // Selecting tab 1 clears the smart-reply count and leaves the call count at 2.
        assertEquals(0, secure("smartReplyNotificationCount"));
        assertEquals(2, secure("bikeModeNotificationCount"));

        // Moving the pager selects the matching tab and stores it too, so the sync runs both ways.
        pager.setCurrentItem(0);
        assertEquals(0, menu.getActionBar().getSelectedNavigationIndex());
        assertEquals(0, BikeModePrefs.getCurrentTabPosition(app));

        // A speed of 15 is above 10, so the menu starts the ON screen and finishes itself.
        SpeedDispatcher.notifySpeedChanged(15);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(BMONUnpinnedScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    /** Rule: the menu, resumed in bike mode, gives up audio focus when it closes. */
    @Test
    public void closingGivesUpAudioFocus() {
        BMMenu menu = openAt(0);

        controller.pause().stop().destroy();

        // The same listener object must be the one abandoned, not merely some listener.
        assertSame(menu.audioFocusListener,
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
    }

    /** Rule: the call-log tab clears the call count only. */
    @Test
    public void callLogTabClearsCallCount() {
        openAt(0);
        // Opening at tab 0 clears the call count but leaves the smart-reply count at 3.
        assertEquals(0, secure("bikeModeNotificationCount"));
        assertEquals(3, secure("smartReplyNotificationCount"));
    }

    /** Rule: the rides tab clears neither count. */
    @Test
    public void ridesTabClearsNoCount() {
        openAt(2);
        // Tab 2 leaves both counts at their seeded 2 and 3.
        assertEquals(2, secure("bikeModeNotificationCount"));
        assertEquals(3, secure("smartReplyNotificationCount"));
    }
}
