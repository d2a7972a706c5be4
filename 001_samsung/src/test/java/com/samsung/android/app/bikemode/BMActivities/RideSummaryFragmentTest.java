/*
 * Checks the rides tab of the menu: each test seeds today's ride, the month and the totals the way
 * a finished ride leaves them, opens the menu on the rides tab, and reads its texts, the chart and
 * the badge images. The badge tiers are pinned by total km: below 50 all are dimmed, from 50
 * bronze shows, from 500 silver, from 1000 gold. Sharing works only once a badge is earned and
 * only while bike mode is off.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.metrics.MetricRecord;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;

/** J15: the rides tab of BMMenu (RideSummaryFragment). */
@RunWith(RobolectricTestRunner.class)
public class RideSummaryFragmentTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Day of the month, 1 to 31, used both as the database day and as the chart's x position.
     */
    private final int today = Calendar.getInstance().get(Calendar.DATE);

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
    }

    /** What the exit of a ride writes (BMONUnpinnedScreen.exitMode): today's row, the month, the totals. */
    private void rode(double kmToday, long millisToday, float totalKm) {
        // Clearing all daily rows first leaves today's record as the only one in the month.
        SpeedDatabase.getInstance(app).resetAllDailyRides();
        SpeedDatabase.getInstance(app).updateDailyRideDetail(new MetricRecord(today, millisToday, kmToday));
        // Calendar months start at 0, so adding 1 stores 1 to 12; April is 3 and is stored as 4.
        BikeModePrefs.setRideMonth(app, Calendar.getInstance().get(Calendar.MONTH) + 1);
        BikeModePrefs.setTotalKmDriven(app, totalKm);
        // The all-time ride total gets the same millisecond value as today's record.
        BikeModePrefs.setAllTotalRideMinutes(app, millisToday);
    }

    /** The OFF screen's rides shortcut: BMMenu at tab 2. */
    private RideSummaryFragment openRidesTab() {
        // The saved tab position is read when the menu opens, so it must be set before the menu is
        // built.
        BikeModePrefs.setCurrentTabPosition(app, 2);
        BMMenu menu = Robolectric.buildActivity(BMMenu.class, new Intent(app, BMMenu.class)).setup().get();
        // Idling lets the menu attach its fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RideSummaryFragment) {
                return (RideSummaryFragment) fragment;
            }
        }
        throw new AssertionError("no rides tab");
    }

    private static String text(RideSummaryFragment rides, int id) {
        return ((TextView) rides.getView().findViewById(id)).getText().toString();
    }

    /** The y value the chart shows for day x. */
    private static double chartValue(RideSummaryFragment rides, int day) {
        // The chart is the first child of the chart container; points are 0-based while days start
        // at 1, so day d is point d - 1.
        a.a.b_2 chart = (a.a.b_2) ((LinearLayout) rides.getView().findViewById(R.id.chart)).getChildAt(0);
        a.a.b.d series = chart.getDataset().getSeries().get(0);
        return series.getY(day - 1);
    }

    private static int badgeImage(RideSummaryFragment rides, int id) {
        // The resource id the badge drawable was created from, which tells which image the badge
        // shows.
        return shadowOf(((ImageView) rides.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ridesTabShowsKmTogglesTimeAndSharesBadge() {
        // 12.5 km today in 45 minutes (2,700,000 ms), with 50 km in all, exactly the bronze
        // threshold.
        rode(12.5, 45 * 60 * 1000L, 50f);
        RideSummaryFragment rides = openRidesTab();
        // "%.01fkm" prints one decimal, so 12.5 gives 12.5km and 50 gives 50.0km.
        assertEquals(String.format("%.01fkm", 12.5), text(rides, R.id.time_spent_in_month));
        assertEquals(String.format("%.01fkm", 50.0), text(rides, R.id.total_time_spent));
        assertEquals(12.5, chartValue(rides, today), 0.001);
        assertEquals(R.drawable.bike_mode_batch_1a, badgeImage(rides, R.id.badge_bronze));
        // The next tier stays dimmed to half opacity until it is earned.
        assertEquals(0.5f, rides.getView().findViewById(R.id.badge_silver).getAlpha(), 0f);

        // Tapping the data area switches the tab from distance to time: 2,700,000 ms shows as
        // 00:45:00 and the chart point as 45 minutes.
        rides.getView().findViewById(R.id.ride_data_container).performClick();
        assertEquals(rides.getString(R.string.ride_summary), text(rides, R.id.ride_summary_title));
        assertEquals("00:45:00", text(rides, R.id.time_spent_in_month));
        assertEquals(rides.getString(R.string.myride_minutes), text(rides, R.id.minutes));
        assertEquals(45.0, chartValue(rides, today), 0.001);

        rides.getView().findViewById(R.id.myride_share).performClick();
        // Sharing first writes the badge image as a JPEG into the app's external files dir, then
        // offers a chooser whose send intent streams it through the app's file provider.
        File jpeg = new File(app.getExternalFilesDir(null), "bikemode_reward.jpg");
        assertTrue(jpeg.length() > 0);
        Intent chooser = shadowOf(rides.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.samsung.android.app.bikemode.fileprovider", stream.getAuthority());
    }

    @Test
    public void shareWhileBikeModeOnShowsInfoDialog() {
        rode(3, 600000L, 700f);
        RideSummaryFragment rides = openRidesTab();
        // Bike mode is turned on after the tab has opened, so the check happens at the time of the
        // tap: an info dialog shows and nothing is shared.
        Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
        rides.getView().findViewById(R.id.myride_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(rides.getString(R.string.share_badge_title), shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(rides.getActivity()).getNextStartedActivity());
    }

    @Test
    public void below50KmNoBadgeAndNoShare() {
        // 49.9 km is just under the first tier: every badge is dimmed, and the tap neither starts
        // an activity nor writes the image.
        rode(3, 600000L, 49.9f);
        RideSummaryFragment rides = openRidesTab();
        View share = rides.getView().findViewById(R.id.myride_share);
        assertEquals(0.5f, rides.getView().findViewById(R.id.badge_bronze).getAlpha(), 0f);
        share.performClick();
        assertEquals(null, shadowOf(rides.getActivity()).getNextStartedActivity());
        assertFalse(new File(app.getExternalFilesDir(null), "bikemode_reward.jpg").exists());
    }

    @Test
    public void from500KmSilverBadge() {
        // At 500 km silver and bronze show their earned images while gold stays dimmed.
        rode(3, 600000L, 500f);
        RideSummaryFragment rides = openRidesTab();
        assertEquals(R.drawable.bike_mode_batch_2a, badgeImage(rides, R.id.badge_silver));
        assertEquals(R.drawable.bike_mode_batch_1a, badgeImage(rides, R.id.badge_bronze));
        assertEquals(0.5f, rides.getView().findViewById(R.id.badge_gold).getAlpha(), 0f);
    }

    @Test
    public void from1000KmGoldBadge() {
        // At 1000 km gold shows too, with silver still lit.
        rode(3, 600000L, 1000f);
        RideSummaryFragment rides = openRidesTab();
        assertEquals(R.drawable.bike_mode_batch_3a, badgeImage(rides, R.id.badge_gold));
        assertEquals(R.drawable.bike_mode_batch_2a, badgeImage(rides, R.id.badge_silver));
    }
}
