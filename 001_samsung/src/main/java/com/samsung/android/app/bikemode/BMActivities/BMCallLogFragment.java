/*
 * Shows the call logs kept in SpeedDatabase as two lists, one for the current session and one for
 * the previous session, plus a placeholder when both are empty. onCreateView prunes old rows,
 * fills currentLogs and lastLogs from database cursors, then binds each non-empty list to a
 * CallLogAdapter and a swipe-delete helper. Every notifier update, sort toggle or clear-all goes
 * through refreshCallList, which empties and refills both lists and rebuilds the views;
 * invalidateOptionsMenu follows so the menu reflects the new counts. Each row is enriched with a
 * contact name, a number type and a circular photo from the contacts provider.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.calllog.CallLogAdapter;
import com.samsung.android.app.bikemode.calllog.CallLogEntry;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateListener;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.swipe.SwipeActionListener;
import com.samsung.android.app.bikemode.swipe.SwipeDeleteHelper;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.app.bikemode.prefs.MenuBadge;
import com.samsung.android.app.bikemode.prefs.MenuItemFinder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BMCallLogFragment extends Fragment implements NotificationUpdateListener {
    /**
     * Entries of the current session; created once in onCreateView and afterwards only cleared and
     * refilled in place by refreshCallList.
     */
    private ArrayList currentLogs;
    /**
     * Entries of the previous session, between the stored last start and end times; left empty
     * when either time is missing.
     */
    private ArrayList lastLogs;
    private LinearLayout noCallView;
    private LinearLayout recentBar;
    private ListView recentList;
    private CallLogAdapter recentAdapter;
    private LinearLayout previousBar;
    private ListView previousList;
    private CallLogAdapter previousAdapter;
    /**
     * Holds only the most recently built helper; onDestroyView sets it to null, and onResume
     * rebuilds it only in that case.
     */
    private SwipeDeleteHelper swipeDeleteHelper;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("BMCallLogs", "onCreateView");
        View view = inflater.inflate(R.layout.bikemode_call_log_list, container, false);
        this.currentLogs = new ArrayList();
        this.lastLogs = new ArrayList();
        this.noCallView = (LinearLayout) view.findViewById(R.id.no_call_id);
        this.recentBar = (LinearLayout) view.findViewById(R.id.recent_bar);
        this.previousBar = (LinearLayout) view.findViewById(R.id.previous_bar);
        // Old rows are pruned before loading so they never reach the lists.
        SpeedDatabase.getInstance(getActivity()).clearOldCallLogs();
        // Only fills the two ArrayLists; updateListViews needs the list views found below, so it
        // must run after them.
        loadCallLogs();
        this.recentList = (ListView) view.findViewById(R.id.recycler_view);
        this.recentList.setFocusable(false);
        this.recentList.setVerticalScrollBarEnabled(false);
        this.previousList = (ListView) view.findViewById(R.id.recycler_view2);
        this.previousList.setFocusable(false);
        this.previousList.setVerticalScrollBarEnabled(false);
        updateListViews();
        // Needed for the options menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);
        // Registration is undone in onDestroyView(), which also drops the swipe helper.
        NotificationUpdateNotifier.addListener(this);
        return view;
    }

    public void onResume() {
        super.onResume();
        Log.i("BMCallLogs", "onResume");
        // Builds swipe handling only when no helper exists, for example after onDestroyView() cleared it. If
        // both lists have entries, the previous list's helper replaces the recent list's one in
        // this field.
        if (this.swipeDeleteHelper == null && getActivity() != null) {
            if (this.recentList != null && this.currentLogs.size() != 0) {
                this.swipeDeleteHelper = new SwipeDeleteHelper(getActivity(), this.recentList, R.id.call_phone);
                // Normally updateListViews has already set an adapter; one is built here only if
                // none exists, with the same height fitting.
                if (this.recentAdapter == null) {
                    this.recentAdapter = new CallLogAdapter(this.currentLogs, getActivity());
                    this.recentList.setAdapter(this.recentAdapter);
                    this.recentList.setNestedScrollingEnabled(false);
                    fitListToContent(this.recentList, this.recentAdapter);
                }
                this.swipeDeleteHelper.setSwipeActionListener(2, new SwipeActionListener(getActivity(), this.recentList, this.recentAdapter));
            }
            if (this.previousList != null && this.lastLogs.size() != 0) {
                this.swipeDeleteHelper = new SwipeDeleteHelper(getActivity(), this.previousList, R.id.call_phone);
                if (this.previousAdapter == null) {
                    this.previousAdapter = new CallLogAdapter(this.lastLogs, getActivity());
                    this.previousList.setAdapter(this.previousAdapter);
                    this.previousList.setNestedScrollingEnabled(false);
                    fitListToContent(this.previousList, this.previousAdapter);
                }
                this.swipeDeleteHelper.setSwipeActionListener(2, new SwipeActionListener(getActivity(), this.previousList, this.previousAdapter));
            }
        }
        // Turns on the sweep animation of whichever helper ended up in the field.
        if (this.swipeDeleteHelper != null) {
            this.swipeDeleteHelper.setSweepAnimatorEnabled(true);
        }
    }

    public void onDestroyView() {
        Log.i("BMCallLogs", "onDestroyView");
        this.swipeDeleteHelper = null;
        NotificationUpdateNotifier.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_call_log, menu);
        // Sort and clear-all are hidden while both lists are empty; each refresh calls
        // invalidateOptionsMenu, so this runs again with the new counts.
        if (this.lastLogs.size() == 0 && this.currentLogs.size() == 0) {
            menu.findItem(R.id.action_sort).setVisible(false);
            menu.findItem(R.id.action_clear_all).setVisible(false);
            Log.d("BMCallLogs", "onCreateOptionsMenu false");
        } else {
            menu.findItem(R.id.action_sort).setVisible(true);
            menu.findItem(R.id.action_clear_all).setVisible(true);
            Log.d("BMCallLogs", "onCreateOptionsMenu true");
        }
        if (getActivity() != null) {
            // Filter 0 and every other value each set their own title and info text. These pairs
            // must match the toggle in onOptionsItemSelected.
            if (BikeModePrefs.getNotificationSortingFilter(getActivity()) == 0) {
                // sorting_info is looked up in the activity's layout, not in this fragment's view.
                menu.findItem(R.id.action_sort).setTitle(getActivity().getResources().getString(R.string.action_sort));
                ((TextView) getActivity().findViewById(R.id.sorting_info)).setText(getActivity().getResources().getString(R.string.sort_info_urgency));
            } else {
                menu.findItem(R.id.action_sort).setTitle(getActivity().getResources().getString(R.string.notification_sort_by_urgency));
                ((TextView) getActivity().findViewById(R.id.sorting_info)).setText(getActivity().getResources().getString(R.string.sort_info_time));
            }
        } else {
            Log.d("BMCallLogs", "onCreateOptionsMenu: sharedPreferences or context is null");
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // The badge text is set on the settings item only while bike mode is off.
        if (!BikeModeSettings.isBikeModeOn(getContext())) {
            MenuItem item = MenuItemFinder.findMenuItem(menu, R.id.action_settings);
            if (item != null) {
                MenuBadge.setMenuBadge(item, BadgeCounter.getBadgeCountText(getContext()));
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("BMCallLogs", "onOptionsItemSelected: " + item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_settings:
                AnalyticsLogger.logEvent("200", "1015");
                startActivity(new Intent(getActivity(), BMSettings.class));
                return true;
            case R.id.action_sort:
                AnalyticsLogger.logEvent("200", "2002");
                // Toggles the stored filter: 0 becomes 1, and any other value, for example 1,
                // becomes 0, with the title and info text set to match onCreateOptionsMenu.
                if (BikeModePrefs.getNotificationSortingFilter(getActivity()) == 0) {
                    BikeModePrefs.setNotificationSortingFilter(getActivity(), 1);
                    item.setTitle(getActivity().getResources().getString(R.string.notification_sort_by_urgency));
                    ((TextView) getActivity().findViewById(R.id.sorting_info)).setText(getActivity().getResources().getString(R.string.sort_info_time));
                } else {
                    BikeModePrefs.setNotificationSortingFilter(getActivity(), 0);
                    item.setTitle(getActivity().getResources().getString(R.string.action_sort));
                    ((TextView) getActivity().findViewById(R.id.sorting_info)).setText(getActivity().getResources().getString(R.string.sort_info_urgency));
                }
                // The list is reloaded and the menu rebuilt, so onCreateOptionsMenu shows the
                // matching title again.
                refreshCallList();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.action_clear_all:
                AnalyticsLogger.logEvent("200", "2003");
                // After every stored call log is deleted, the refresh leaves both lists empty and
                // shows the placeholder, and the rebuilt menu hides sort and clear-all.
                SpeedDatabase.getInstance(getActivity().getApplicationContext()).clearCallLogs();
                refreshCallList();
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.action_about:
                AnalyticsLogger.logEvent("200", "1014");
                startActivity(new Intent(getActivity(), FirstTimeUserPage.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called through the NotificationUpdateNotifier registration made in onCreateView; reloads
     * both lists and rebuilds the menu.
     */
    @Override
    public void onNotificationUpdate() {
        refreshCallList();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Appends rows to currentLogs and lastLogs without clearing them first, so callers clear
     * beforehand, as refreshCallList does, or entries would be duplicated.
     */
    private void loadCallLogs() {
        Log.d("BMCallLogs", "Fetching current Logs");
        // Current-session rows are queried from the stored start time alone.
        String startTime = BikeModePrefs.getCurrentStartTime(getActivity());
        Cursor cursor = SpeedDatabase.getInstance(getActivity()).getCurrentCallLogs(startTime);
        if (cursor != null) {
            addLogsFromCursor(cursor, this.currentLogs);
            // Each cursor is closed right after its rows are copied into entries.
            cursor.close();
        } else {
            Log.d("BMCallLogs", "Current Session logs Null");
        }
        startTime = BikeModePrefs.getLastStartTime(getActivity());
        String endTime = BikeModePrefs.getLastEndTime(getActivity());
        // The previous session needs both bounds; if either is null, lastLogs is left as it was.
        if (startTime != null && endTime != null) {
            Log.d("BMCallLogs", "Fetching last Logs");
            cursor = SpeedDatabase.getInstance(getActivity()).getLastCallLogs(startTime, endTime);
            if (cursor != null) {
                addLogsFromCursor(cursor, this.lastLogs);
                cursor.close();
            } else {
                Log.d("BMCallLogs", "Last Session logs Null");
            }
        }
    }

    /**
     * Each non-empty list is made visible with a new adapter, a fitted height and a new swipe
     * helper, while an empty list and its header bar are hidden. Any non-empty list hides the
     * placeholder, which shows only when both are empty. For example, 2 current and 0 previous
     * entries show only the recent list and its bar.
     */
    private void updateListViews() {
        if (this.currentLogs.size() != 0) {
            this.recentList.setVisibility(View.VISIBLE);
            this.recentBar.setVisibility(View.VISIBLE);
            this.noCallView.setVisibility(View.GONE);
            this.recentAdapter = new CallLogAdapter(this.currentLogs, getActivity());
            this.recentList.setAdapter(this.recentAdapter);
            this.recentList.setNestedScrollingEnabled(false);
            fitListToContent(this.recentList, this.recentAdapter);
            this.swipeDeleteHelper = new SwipeDeleteHelper(getActivity(), this.recentList, R.id.call_phone);
            this.swipeDeleteHelper.setSwipeActionListener(2, new SwipeActionListener(getActivity(), this.recentList, this.recentAdapter));
        } else {
            this.recentList.setVisibility(View.GONE);
            this.recentBar.setVisibility(View.GONE);
        }
        if (this.lastLogs.size() != 0) {
            this.previousList.setVisibility(View.VISIBLE);
            this.previousBar.setVisibility(View.VISIBLE);
            this.noCallView.setVisibility(View.GONE);
            this.previousAdapter = new CallLogAdapter(this.lastLogs, getActivity());
            this.previousList.setAdapter(this.previousAdapter);
            this.previousList.setNestedScrollingEnabled(false);
            fitListToContent(this.previousList, this.previousAdapter);
            this.swipeDeleteHelper = new SwipeDeleteHelper(getActivity(), this.previousList, R.id.call_phone);
            this.swipeDeleteHelper.setSwipeActionListener(2, new SwipeActionListener(getActivity(), this.previousList, this.previousAdapter));
        } else {
            this.previousList.setVisibility(View.GONE);
            this.previousBar.setVisibility(View.GONE);
        }
        if (this.currentLogs.size() == 0 && this.lastLogs.size() == 0) {
            this.noCallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears both lists in place, reloads them from the database and rebuilds the views.
     */
    private void refreshCallList() {
        Log.d("BMCallLogs", "refreshBikeCallList");
        if (this.currentLogs != null) {
            this.currentLogs.clear();
        }
        if (this.lastLogs != null) {
            this.lastLogs.clear();
        }
        loadCallLogs();
        updateListViews();
        // When the stored tab position is 0, the bike mode notification count is reset to 0.
        if (BikeModePrefs.getCurrentTabPosition(getActivity()) == 0) {
            BikeModeSettings.setBikeModeNotificationCount(getActivity(), 0);
        }
    }

    // Sets the list height so that all rows are shown at once.
    private void fitListToContent(ListView mListView, CallLogAdapter adapter) {
        // Uses one row height for every row: the first laid-out child's height if there is a
        // child, else the one_call_log_height dimension. For example, a 72 px row and 3 entries
        // give 216 px.
        int height;
        int h = (int) getResources().getDimension(R.dimen.one_call_log_height);
        if (mListView.getChildCount() > 0) {
            height = mListView.getChildAt(0).getHeight();
        } else {
            height = h;
        }
        int totalHeight = adapter.getCount() * height;
        Log.d("BMCallLogs", "calculateRecyclerViewFullHeight: mRecyclerView.getChildCount() = " + mListView.getChildCount() + " height = " + totalHeight);
        // The width matches the parent; the height is fixed to the computed total.
        mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));
    }

    /**
     * Appends one CallLogEntry for each cursor row whose type parses to 5 or 6; other rows are
     * still read and looked up, then dropped. An empty cursor adds nothing. A type that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    private void addLogsFromCursor(Cursor cursor, ArrayList logs) {
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                // date is read as milliseconds and used for both the day label and the clock time.
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                // The time follows the device's 24-hour setting, so a call at 14:05 gives a second
                // line of "14:05" or "2:05 PM" under the day label from formatCallDate.
                SimpleDateFormat formatter = DateFormat.is24HourFormat(getActivity()) ? new SimpleDateFormat("HH:mm") : new SimpleDateFormat("h:mm a");
                String infoText = (formatCallDate(date) + "\n") + formatter.format(new Date(date));
                // One contacts provider query is made per row, on the calling thread.
                ItemHolder genericInfo = lookupContact(getActivity(), number);
                Bitmap b = genericInfo.photo;
                if (b != null) {
                    // -1 keeps the paint's default color, which serves only as the mask for the
                    // circle.
                    b = makeCircularBitmap(genericInfo.photo, -1);
                }
                String generic = genericInfo.name;
                int numberType = genericInfo.numberType;
                Log.d("BMCallLogs", "CallLog type: " + type + ", Call to number: " + number);
                if (Integer.parseInt(type) == 5 || Integer.parseInt(type) == 6) {
                    CallLogEntry entry = new CallLogEntry(type, number, infoText, generic, b, numberType);
                    // The table row id lets a swipe delete exactly this row.
                    entry.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    logs.add(entry);
                }
            } while (cursor.moveToNext());
            // Returns before the no-log message once at least one row was read.
            return;
        }
        Log.d("BMCallLogs", "No Call Log found");
    }

    /**
     * Looks the number up through the phone_lookup_with_profile URI and takes the first match's
     * display name, _id and type; the _id is then used as the contact id to open the photo stream.
     * With no match, the name falls back to the no-contact-name string, the type stays 0 and the
     * photo stays null.
     */
    private ItemHolder lookupContact(Context context, String callPhoneNumber) {
        ItemHolder itemInfo = new ItemHolder(this);
        Cursor phonesCursor = context.getContentResolver().query(Uri.withAppendedPath(Uri.parse("content://com.android.contacts/phone_lookup_with_profile"), Uri.encode(callPhoneNumber)), new String[]{"display_name", "_id", "type"}, null, null, null);
        String photoId = null;
        String name = null;
        int type = 0;
        if (phonesCursor != null) {
            if (phonesCursor.moveToFirst()) {
                photoId = phonesCursor.getString(phonesCursor.getColumnIndexOrThrow("_id"));
                name = phonesCursor.getString(phonesCursor.getColumnIndexOrThrow("display_name"));
                type = phonesCursor.getInt(phonesCursor.getColumnIndexOrThrow("type"));
            }
            // The cursor is closed whether or not a row matched.
            phonesCursor.close();
        }
        if (photoId != null) {
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(photoId)));
                if (inputStream != null) {
                    itemInfo.photo = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (IOException e) {
                // The IOException can come from close; the decoded photo is then kept and the
                // error is only printed.
                e.printStackTrace();
            }
        }
        if (name != null) {
            itemInfo.name = name;
        } else {
            itemInfo.name = context.getResources().getString(R.string.notification_no_contact_name);
        }
        itemInfo.numberType = type;
        return itemInfo;
    }

    /**
     * Returns a new square ARGB bitmap with the image clipped to a circle and transparent corners.
     * A non-square input is first center-cropped to its shorter side. The circle is drawn first
     * and the image is then drawn with SRC_ATOP, so image pixels appear only where the circle is
     * opaque. For example, 600x400 becomes 400x400, and a width under 512 gives a 2 px inset, so
     * the radius is 198 around (200, 200).
     */
    private Bitmap makeCircularBitmap(Bitmap bitmap, int color) {
        int borderWidth;
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        if (h != w) {
            int min = Math.min(h, w);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, min, min);
        }
        Bitmap circledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(circledBitmap);
        Paint paint = new Paint();
        Rect originalRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        if (color != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }
        if (bitmap.getWidth() >= 512) {
            borderWidth = 14;
        } else {
            borderWidth = 2;
        }
        c.drawCircle(((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f, (((float) bitmap.getHeight()) / 2.0f) - ((float) borderWidth), paint);
        Paint paint1 = new Paint();
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        c.drawBitmap(bitmap, null, originalRect, paint1);
        return circledBitmap;
    }

    /**
     * Changes the given calendar in place to 00:00:00.000 of its day and returns the same object.
     */
    private Calendar resetToMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Picks the day label for a call time in milliseconds: the today string for times after
     * today's midnight, the yesterday string for times after yesterday's midnight, otherwise
     * dd/MM/yy. The comparisons are strict, so a call at exactly 00:00:00.000 today gets the
     * yesterday label.
     */
    private String formatCallDate(long msgTime) {
        Calendar cStartOfToday = Calendar.getInstance();
        resetToMidnight(cStartOfToday);
        Calendar cYesterday = Calendar.getInstance();
        // Field 6 is Calendar.DAY_OF_YEAR, so this steps back one day before resetting to
        // midnight.
        cYesterday.add(6, -1);
        resetToMidnight(cYesterday);
        return msgTime > cStartOfToday.getTimeInMillis() ? getActivity().getResources().getString(R.string.notification_text_today) : msgTime > cYesterday.getTimeInMillis() ? getActivity().getResources().getString(R.string.notification_text_yesterday) : new SimpleDateFormat("dd/MM/yy").format(new Date(msgTime));
    }
}
