/*
 * Seeds two sessions and five call rows around a fixed now, then opens the menu on the call-log
 * tab. Each list's caller names are read by building rows straight from its adapter. Rows fall
 * into the current-session list, the last-session list or neither by their time, and a simulated
 * swipe on the first row removes it from the database and from the list.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.calllog.CallLogEntry;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BMCallLogFragmentTest {
    private static final long MIN = 60_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once, so every offset below refers to the same instant.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<BMMenu> controller;

    /** Sessions: the last one from 5 h to 4 h ago, the current one since 1 h ago; rows 5 missed, 6 urgent. */
    @Before
    public void setUp() throws Exception {
        // Two device contacts, so 5550001 and 5550002 show as names while 5559999 shows as the
        // number itself.
        DeviceContacts.setUp().add(1, "Alice", "5550001").add(2, "Bob", "5550002");
        BikeModePrefs.setLastStartTime(app, String.valueOf(now - 300 * MIN));
        BikeModePrefs.setLastEndTime(app, String.valueOf(now - 240 * MIN));
        BikeModePrefs.setCurrentStartTime(app, String.valueOf(now - 60 * MIN));
        BikeModePrefs.setCurrentTabPosition(app, 0);
        SpeedDatabase db = SpeedDatabase.getInstance(app);
        // Rows 1 to 3 fall in the current session, 50, 40 and 20 minutes ago. Row 4, 270 minutes
        // ago, is inside the last session from 300 to 240, and row 5, 180 minutes ago, lies
        // between the sessions and appears nowhere.
        db.addCallLog(new CallLogEntry(1, "5550001", now - 50 * MIN, "5", null, 0));
        db.addCallLog(new CallLogEntry(2, "5550002", now - 40 * MIN, "6", null, 0));
        db.addCallLog(new CallLogEntry(3, "5559999", now - 20 * MIN, "5", null, 0));
        db.addCallLog(new CallLogEntry(4, "5550002", now - 270 * MIN, "5", null, 0));
        db.addCallLog(new CallLogEntry(5, "5550001", now - 180 * MIN, "5", null, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BMMenu openCallLogTab() {
        controller = Robolectric.buildActivity(BMMenu.class, new Intent(app, BMMenu.class)).setup();
        // Idling the main looper lets the tab's posted load fill the lists.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static List<String> names(BMMenu menu, int listId) {
        ListView list = menu.findViewById(listId);
        List<String> names = new ArrayList<>();
        // A hidden list yields no names, and getView with a null view builds each row fresh even
        // when it is off-screen.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.caller_name)).getText().toString());
        }
        return names;
    }

    /** J12: the tab lists this session's calls with contact names (the number when unknown); a swipe deletes a row. */
    @Test
    public void callLogTabListsAndSwipeDeletes() {
        BMMenu menu = openCallLogTab();
        // Urgent row 2 leads, then the rest follow newest first: 20 minutes ago before 50.
        assertEquals(List.of("Bob", "5559999", "Alice"), names(menu, R.id.recycler_view));

        ListView list = menu.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, then a move to 60 passes the slop horizontally. The finger then goes to 5
        // pixels short of the right edge, well past a third of the width, and lifts there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, row.getWidth() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, row.getWidth() - 5, y, 0));
        // Lets the reload from the delete broadcast run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("5559999", "Alice"), names(menu, R.id.recycler_view));
    }

    /** Rule: current-session and last-session rows go to their own lists (urgent first), rows between to none. */
    @Test
    public void currentAndLastSessionSplit() {
        BMMenu menu = openCallLogTab();
        assertEquals(List.of("Bob", "5559999", "Alice"), names(menu, R.id.recycler_view));
        // Only row 4 is in the last session; row 5 lies between the sessions and shows in neither
        // list.
        assertEquals(List.of("Bob"), names(menu, R.id.recycler_view2));
    }

    /** Rule: the sort item switches to time order (newest first) and stores the choice. */
    @Test
    public void sortToggleToTime() {
        BMMenu menu = openCallLogTab();
        shadowOf(menu).clickMenuItem(R.id.action_sort);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BikeModePrefs.getNotificationSortingFilter(app));
        // Time order ignores urgency: 20, 40, then 50 minutes ago.
        assertEquals(List.of("5559999", "Bob", "Alice"), names(menu, R.id.recycler_view));
    }
}
