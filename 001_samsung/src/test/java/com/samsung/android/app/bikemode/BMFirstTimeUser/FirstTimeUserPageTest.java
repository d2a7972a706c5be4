/*
 * Drives the first-time help activity as the user agreement opens it, checking page navigation,
 * the page-indicator dots, the final start button and the skip path. setUp marks the app as being
 * on its first launch and makes AsyncTask run inline. As a result, the page resources loaded in
 * the background are ready once the activity is set up and the main looper idled. Each case reads
 * its results from the activity's views, its shadow's started activities and Settings.Secure.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J5: the three-page first-time help the user agreement opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeUserPageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        BikeModePrefs.setFirstTimeLaunch(app, true);
        // Without the inline executor, the background load would still be pending when the views
        // are inspected.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /** Opened as the agreement's disclaimer opens it; the page resources load in the background. */
    private FirstTimeUserPage openFromAgreement() {
        Intent intent = new Intent(app, FirstTimeUserPage.class).putExtra("PreviousActivity", "BMUserAgreement");
        // setup() carries the activity through create, start and resume before the looper is
        // idled.
        FirstTimeUserPage page = Robolectric.buildActivity(FirstTimeUserPage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void assertDotLit(FirstTimeUserPage page, int index) {
        for (int i = 0; i < 3; i++) {
            // Each of the three indicator holders wraps the dot ImageView as its first child.
            View holder = ((android.view.ViewGroup) page.findViewById(R.id.page_indicator_container)).getChildAt(i);
            ImageView dot = (ImageView) ((android.view.ViewGroup) holder).getChildAt(0);
            // assertSame needs the very Drawable instance that getPageDrawable returns, so the
            // page must hand out the same object it put on the dot.
            assertSame(page.getPageDrawable(i == index ? R.drawable.page_indicator : R.drawable.page_indicator_dim), dot.getDrawable());
        }
    }

    @Test
    public void nextThroughThreePagesBackThenStartResetsCountsAndOpensOnScreen() {
        // Non-zero starting counts make the reset to 0 visible; reads default to -1, so a missing
        // key is not mistaken for a reset.
        Settings.Secure.putInt(app.getContentResolver(), "bikeModeNotificationCount", 4);
        Settings.Secure.putInt(app.getContentResolver(), "smartReplyNotificationCount", 2);
        FirstTimeUserPage page = openFromAgreement();
        View next = page.findViewById(R.id.ftu_bottom_right_container);
        // A positive width shows the next button was laid out.
        assertTrue(next.getWidth() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.skip_button).getVisibility());

        next.performClick();
        assertEquals(1, page.viewPager.getCurrentItem());
        assertDotLit(page, 1);
        next.performClick();
        assertEquals(2, page.viewPager.getCurrentItem());
        // The last page swaps the skip button for the confirm text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_confirm).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.skip_button).getVisibility());

        // Back on the last page goes to the previous page instead of finishing the activity.
        page.onBackPressed();
        assertEquals(1, page.viewPager.getCurrentItem());
        assertFalse(page.isFinishing());
        // Returns to the last page; the click after it acts as start.
        next.performClick();

        next.performClick();
        Intent on = shadowOf(page).getNextStartedActivity();
        assertEquals(BMONUnpinnedScreen.class.getName(), on.getComponent().getClassName());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "bikeModeNotificationCount", -1));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "smartReplyNotificationCount", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void skipWithNoLocationProviderShowsLocationDialog() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, skip must ask for location instead of
        // leaving the help.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FirstTimeUserPage page = openFromAgreement();
        page.findViewById(R.id.skip_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.turn_on_location), shadowOf(dialog).getTitle().toString());
        // Nothing is started and nothing finishes, so the dialog holds the user on the page.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
