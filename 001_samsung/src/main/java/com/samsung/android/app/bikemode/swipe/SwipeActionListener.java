/*
 * Turns a finished swipe into a database delete followed by a listener broadcast. The adapter is
 * used only to map the swiped position to its entry, and the list is refreshed through the
 * broadcast rather than by editing the adapter.
 */
package com.samsung.android.app.bikemode.swipe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ListView;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.calllog.CallLogAdapter;
import com.samsung.android.app.bikemode.calllog.CallLogEntry;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;

/**
 * What a swipe on a call-log row does: the row's entry is deleted from the bike-mode call log
 * (BMCallLogTable, by its row id) and the listeners are told, so the call-log tab reloads its
 * lists without it.
 */
public class SwipeActionListener {
    private static final String TAG = "BMCallLogs";
    private final Context context;
    private final CallLogAdapter adapter;

    public SwipeActionListener(Context context, ListView listView, CallLogAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void onSwiped(int position) {
        // A position outside the adapter's current range, such as one left over after the list
        // shrank, is ignored without touching the database.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        CallLogEntry entry = adapter.getCallEntry(position);
        Log.d(TAG, "swipe delete: row " + entry.id + " number " + entry.getNumber());
        SQLiteDatabase db = SpeedDatabase.getInstance(context).getWritableDatabase();
        try {
            // Deletes by the entry's row id, so the list's current order does not matter.
            db.delete("BMCallLogTable", "_id = ?", new String[] {String.valueOf(entry.id)});
        } finally {
            db.close();
        }
        // Sent only after the delete has finished, so a reload that it triggers no longer finds
        // the row.
        NotificationUpdateNotifier.notifyListeners();
    }
}
