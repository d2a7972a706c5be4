/*
 * Keeps the app's SQLite database "TripSpeedManager" at schema version 9 behind a single shared
 * helper. It holds three tables: copies of system call-log entries, CurMonthRide with one row per
 * day number 1 to 31 holding ride duration and kilometres, and usage holding month and duration
 * pairs. Call logs are pulled from the system call-log provider and kept only when newer than the
 * current session start. They are read back by session time window, sorted according to a
 * preference. Writers open a writable database and mostly close it when done. The cursor readers
 * leave the database open so the returned cursor stays usable.
 */
package com.samsung.android.app.bikemode.BMSpeedLog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.samsung.android.app.bikemode.metrics.MetricRecord;
import com.samsung.android.app.bikemode.calllog.CallLogEntry;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * This class is responsible for maintaining application database
 */

public class SpeedDatabase extends SQLiteOpenHelper {
    /**
     * Context from the first getInstance call; used for preferences and the content resolver.
     */
    private Context context = null;
    private static SpeedDatabase instance = null;
    public static final String LOG_TAG = SpeedDatabase.class.getSimpleName();
    private final String callLogTableName = "BMCallLogTable";
    private final String usageTableName = "usage";
    private static final String DbName = "TripSpeedManager"; // DbName
    private static final int DATABASE_VERSION = 9; // Db Version

    private SpeedDatabase(Context context) {
        super(context, DbName, null, DATABASE_VERSION);
        Log.d(LOG_TAG, "BMSpeedDatabase constructor called");
        this.context = context;
    }

    /**
     * Lazily creates the one instance; later calls ignore their context argument.
     */
    public static SpeedDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "onCreate called");
        // _id holds the system call-log id, so the same call cannot be stored twice under one key.
        String CREATE_BM_CALL_LOG_TABLE = "CREATE TABLE " + callLogTableName + "(_id INTEGER PRIMARY KEY,"
                + "number TEXT,date NUMERIC,type TEXT,name TEXT,photo_id INTEGER)";
        db.execSQL(CREATE_BM_CALL_LOG_TABLE);
        Log.d(LOG_TAG, " BMMyRidesDB onCreate called");
        // Minutes is filled in milliseconds since the version 6 conversion, and Kms is stored as
        // text.
        String CREATE_MY_RIDES_TABLE = "CREATE TABLE " + "CurMonthRide(ID INTEGER PRIMARY KEY,Date INTEGER,Minutes NUMERIC," + "Kms TEXT)";
        db.execSQL(CREATE_MY_RIDES_TABLE);
        Log.d(LOG_TAG, " Creating Usage Table in database");
        String CREATE_USAGE_TABLE = "CREATE TABLE " + usageTableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                                        + "month TEXT,duration INTEGER)";
        db.execSQL(CREATE_USAGE_TABLE);
        // inserting all dates of current month with 0 as their default minutes value
        addDefaultDailyRides(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // Each step is guarded by oldVersion <= n, so an old database runs every later step in
       // order. For example, from version 3 it adds Kms, creates usage, converts minutes to
       // milliseconds and then runs the IF NOT EXISTS create.
       Log.d(LOG_TAG, "BMSpeedDatabase: onUpgrade from " + oldVersion + " to " + newVersion);
       /* Drop older table if existed */
        if (oldVersion <= 2) {
            // Dropping and recreating the call-log table discards every stored entry from those
            // versions.
            db.execSQL("DROP TABLE IF EXISTS " + callLogTableName);
            String CREATE_BM_CALL_LOG_TABLE = "CREATE TABLE " + callLogTableName + "(_id INTEGER PRIMARY KEY,"
                    + "number TEXT,date NUMERIC,type TEXT,name TEXT,photo_id INTEGER)";
            db.execSQL(CREATE_BM_CALL_LOG_TABLE);
        }
        //Added Kms to existing database
        if (oldVersion <= 3) {
            // Existing ride rows get Kms '0' through the column default.
            db.execSQL("ALTER TABLE CurMonthRide ADD COLUMN Kms TEXT DEFAULT '0';");
        }

        if (oldVersion <= 4) {
            String CREATE_USAGE_TABLE = "CREATE TABLE " + usageTableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                                            + "month TEXT,duration INTEGER)";
            db.execSQL(CREATE_USAGE_TABLE);

        }

        /* Ride durations stored in minutes are converted to milliseconds
        */
        if (oldVersion <= 5) {
            // 60000 ms per minute: a stored 45 becomes 2,700,000.
            String UPDATE_RECORDS = "UPDATE CurMonthRide SET Minutes=Minutes*60000";
            db.execSQL(UPDATE_RECORDS);
            long minutes = BikeModePrefs.getAllTotalRideMinutes(context);
            // The same conversion applied to the total kept in preferences: 60 * 1000 ms per
            // minute.
            minutes = 60 * minutes *1000;
            BikeModePrefs.setAllTotalRideMinutes(context, minutes);
        }
        if(oldVersion<=8) {
            Log.d("BikeMode","BMSpeedDatabase: Creating Usage Table in on upgrade if it doesn't exist in database");
            // IF NOT EXISTS makes this step harmless when the version 4 step, or onCreate, already
            // made the table.
            String CREATE_USAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + usageTableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "month TEXT,duration INTEGER)";
            db.execSQL(CREATE_USAGE_TABLE);
        }
    }

    /*
     * All CRUD(Create, Read, Update, Delete) Operations for call logs
     */

    // Adding new CallLog to BMCallLogTable
    public void addCallLog(CallLogEntry log) {
        Log.d(LOG_TAG, "BMCallLogDB: addInBikeModeCallLog called");
        SQLiteDatabase db = null;

        /*
         * Put the values of the entry into the database
         */
        try {
            // Opens a writable database per call; the finally block closes it even when opening or
            // inserting fails.
            db = getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("_id", log.id);
            v.put("number", log.number);
            v.put("date", log.date);
            v.put("type", log.type);
            v.put("name", log.name);
            v.put("photo_id", log.photoId);
            // SQLiteDatabase.insert returns -1 rather than throwing on a conflict, so an entry
            // with an existing _id is quietly not added.
            db.insert(callLogTableName, null, v);
            // Listeners are told of the change only while bike mode is on.
            if (BikeModeSettings.isBikeModeOn(context)) {
                NotificationUpdateNotifier.notifyListeners();
            }
            Log.d(LOG_TAG, "BMCallLogDB: call logs Number = " + log.number + " TYPE = "
                + log.type + " DATE = " + log.date + " NAME = " + log.name + " photo ID = "
                + log.photoId);
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(LOG_TAG, "BMCallLogDB: addInBikeModeCallLog Exception");
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts the latest call log to the call log table if any
     */
    public void insertLatestCallLog(String endTime) {
        Log.d(LOG_TAG, "BMCallLogDB: insertLatest called");

        String[] projection = {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.CACHED_PHOTO_ID
        };

        // With DATE <= now, sorting DESC and LIMIT 1, the query returns at most the single newest
        // call up to the present.
        String[] selectionArgs = new String[] {
            String.valueOf(Calendar.getInstance().getTimeInMillis())
        };
        Cursor cursor = context.getContentResolver().query(
             Uri.parse("content://call_log/calls"), projection, CallLog.Calls.DATE + " <= ?",
                selectionArgs, CallLog.Calls.DATE + " DESC LIMIT 1");
        if (cursor != null) {
            Log.d(LOG_TAG, "BMCallLogDB: Number of Call Logs fetched : " + cursor.getCount());
            if (cursor.getCount() != 0) {
                // Move to first item
                cursor.moveToFirst();
                long startTime = 0;
                if (context != null) {
                    // The session start time is parsed from preferences in base 10; it stays 0
                    // without a context, so then any call qualifies.
                    startTime = Long.parseLong(BikeModePrefs.getCurrentStartTime(context), 10);
                } else {
                    Log.d(LOG_TAG, "BMCallLogDB: insertLatest : mContext is null");
                }
                if (cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)) > startTime) {
                    // The caller's endTime string is stored in the type slot, while the date comes
                    // from the provider row.
                    CallLogEntry log = new CallLogEntry(
                           cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)),
                           cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)),
                           cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)),
                           endTime,
                           cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)),
                           cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_PHOTO_ID)));
                    addCallLog(log);
                } else {
                    Log.d(LOG_TAG, "BMCallLogDB: insertLatest : call log time is less than current start time. " +
                            "currentStartTime: "+startTime);

                    /* as the call log is not added, the notification count is decreased by 1 */
                    int notificationCount = BikeModeSettings.getBikeModeNotificationCount(context);
                    if (notificationCount > 0) {
                        BikeModeSettings.setBikeModeNotificationCount(context, notificationCount - 1);
                    }
                    if (BikeModeSettings.isBikeModeOn(context)) {
                        NotificationUpdateNotifier.notifyListeners();
                    }
                }
            }
            cursor.close();
        } else {
            Log.d(LOG_TAG, "BMCallLogDB: Cursor is null");
        }
    }

    /*
     * Getting the call logs from BMCallLogTable which were logged during the current Bike Mode Session
     */
    public Cursor getCurrentCallLogs(String currStartTime) {
        String currSysTime =  String.valueOf(Calendar.getInstance().getTimeInMillis());
        Log.d(LOG_TAG, "BMCallLogDB: getCurrLogs called with CurrStartTime = "
                + currStartTime + " currSysTime =" + currSysTime);

        Cursor logs = null;
        String selectQuery = "";
        // Sort mode 0 orders by type descending and then newest first; any other value orders
        // newest first only.
        int sortOrderMode = getSortOrderMode();
        if (sortOrderMode == 0) {
            // BETWEEN is inclusive, so calls at exactly the start time or at the current time are
            // included.
            selectQuery = "SELECT  * FROM " + callLogTableName + " WHERE date BETWEEN "
                + currStartTime + " AND " + currSysTime + " ORDER BY type DESC, date DESC";
        } else {
            selectQuery = "SELECT  * FROM " + callLogTableName + " WHERE date BETWEEN "
                + currStartTime + " AND " + currSysTime + " ORDER BY date DESC";
        }
        try {
            // The database is left open because the returned cursor reads from it; the caller must
            // close the cursor.
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                logs = db.rawQuery(selectQuery, null);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "BMCallLogDB: getCurrLogs Exception");
            e.printStackTrace();
        }
        // Null when the query threw or no database was obtained.
        return logs;
    }

    /*
     * Getting the call logs from BMCallLogTable which were logged during the last Bike Mode Session
     */
    public Cursor getLastCallLogs(String lastStartTime, String lastEndTime) {
        Log.d(LOG_TAG, "BMCallLogDB: getLastLogs called with lastStartTime = "
                + lastStartTime + " and lastEndTime = " + lastEndTime);
        Cursor logs = null;
        String selectQuery = "";
        int sortOrderMode = getSortOrderMode();
        if (sortOrderMode == 0) {
            // Same sorting rule as the current-session query, but with both bounds given by the
            // caller.
            selectQuery = "SELECT  * FROM " + callLogTableName + " WHERE date BETWEEN "
                + lastStartTime + " AND " + lastEndTime + " ORDER BY type DESC, date DESC";
        } else {
            selectQuery = "SELECT  * FROM " + callLogTableName + " WHERE date BETWEEN "
                + lastStartTime + " AND " + lastEndTime + " ORDER BY date DESC";
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                logs = db.rawQuery(selectQuery, null);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, "BMCallLogDB: getLastLogs Exception");
            e.printStackTrace();
        }
        return logs;
    }


    private int getSortOrderMode() {
        return (BikeModePrefs.getNotificationSortingFilter(context));
    }


    /**
     * Deletes every call-log row with no date filter; errors are logged and the database is still
     * closed.
     */
    public void clearCallLogs() {
        Log.d(LOG_TAG, "BMCallLogDB: clearCallLogs called");
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
                db.execSQL("delete from " + callLogTableName);
            }
        } catch (Exception e) {
             Log.d(LOG_TAG, "BMCallLogDB: clearCallLogs Exception");
             e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Deletes the call logs older than the current start time, or older than the last start time
     * if the last session ended within the past 24 hours
     */
    public void clearOldCallLogs() {
        Log.d(LOG_TAG, "BMCallLogDB: clearOldCallLogs called");
        long sysTime = Calendar.getInstance().getTimeInMillis();
        String timeLimit = "";
        // The default cut-off is 24 hours ago: 24 * 60 * 60 * 1000 = 86,400,000 ms before now.
        timeLimit = (sysTime - (24 * 60 * 60 * 1000)) + "";

        // fetch the start times from shared preferences
        if (context != null) {
            Log.d(LOG_TAG, "BMCallLogDB: clearOldCallLogs: Shared Pref found");
            // With a context, the cut-off becomes the current start time. If the last session
            // ended within 24 h, it moves back to the last start time. Example: a session ending 3
            // h ago keeps its calls; one ending 30 h ago does not.
            timeLimit = BikeModePrefs.getCurrentStartTime(context);
            if (BikeModePrefs.getLastEndTime(context) != null && sysTime <= (24 * 60 * 60 * 1000)
                    + Long.parseLong(BikeModePrefs.getLastEndTime(context), 10)) {
                if (BikeModePrefs.getLastStartTime(context) != null) {
                    timeLimit = BikeModePrefs.getLastStartTime(context);
                }
            }
        }
        Log.d(LOG_TAG, "BMCallLogDB: clearOldCallLogs: oldTime : " + timeLimit);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db != null) {
                // Rows dated strictly before the cut-off are removed.
                db.execSQL("delete from " + callLogTableName + " where date < " + timeLimit);
            }
        } catch (Exception e) {
             Log.d(LOG_TAG, "BMCallLogDB: clearOldCallLogs Exception");
             e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /*
     *  All CRUD(Create, Read, Update, Delete) Operations for My Rides
     */

    //Adding new record to Rides Table
    public void addDailyRideDetail(MetricRecord rideDetails) {
        Log.d(LOG_TAG, "BMMyRidesDB: addDailyRideDetail called");
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("Date", rideDetails.getDate());
            // The duration is written to the Minutes column.
            v.put("Minutes", rideDetails.getDuration());
            v.put("Kms", Double.toString(rideDetails.getKilometers()));
            db.insert("CurMonthRide", null, v);
            Log.d(LOG_TAG, "BMMyRidesDB: addDailyRideDetail: Date = "
               + rideDetails.getDate() + " Minutes = " + rideDetails.getDuration());
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(LOG_TAG, "BMMyRidesDB: addDailyRideDetail Exception");
            e.printStackTrace();
        } finally {
            if (db != null ) {
                db.close();
            }
        }
    }

    // inserting default data ...
    public void addDefaultDailyRides(SQLiteDatabase db) {
        Log.d(LOG_TAG, "BMMyRidesDB: addDefaultDetail called");
        try {
            // Always seeds days 1 to 31, whatever the month length, so day-keyed updates always
            // find a row.
            for (int i = 0; i < 31; i++) {
                ContentValues v = new ContentValues();
                v.put("Date", i + 1);
                v.put("Minutes", 0);
                v.put("Kms", "0");
                db.insert("CurMonthRide", null, v);
                Log.d(LOG_TAG, "BMMyRidesDB: addDefaultDetail: Date = " + (i + 1));
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(LOG_TAG, "BMMyRidesDB: addDefaultDetail Exception");
            e.printStackTrace();
        }
    }

    // Getting One Ride
    public MetricRecord getDailyRideDetail(int date) {
        MetricRecord rideDetail = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Looks up by day number, not by ID; only the first matching row is used.
            Cursor cursor = db.query("CurMonthRide", new String[]{"ID", "Date", "Minutes", "Kms"},
               "Date=?", new String[]{String.valueOf(date)}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // no record is built if there are no columns
                if (cursor.getColumnCount() != 0) {
                    // Indices 0 to 3 follow the projection order ID, Date, Minutes, Kms; the text
                    // Kms is read as a double.
                    rideDetail = new MetricRecord(cursor.getInt(0), cursor.getInt(1),
                            cursor.getInt(2), cursor.getDouble(3));
                }
                cursor.close();
            } else {
                Log.d(LOG_TAG, "BMMyRidesDB: Cursor is null...");
                if (cursor != null)
                    cursor.close();
                // Null when no row exists for that day.
                return null;
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(LOG_TAG, "BMMyRidesDB getDailyRideDetail Exception");
            e.printStackTrace();
        }

        if (rideDetail != null) {
            Log.d(LOG_TAG, "BMMyRidesDB: getDailyRideDetail: Date = " + rideDetail.getDate() +
                    " Minutes = " + rideDetail.getDuration());
        } else {
            Log.d(LOG_TAG, "BMMyRidesDB: getDailyRideDetail: is null");
        }
        return rideDetail;
    }

    // Getting all Rides
    public ArrayList<MetricRecord> getAllDailyRides() {
        ArrayList<MetricRecord> rideList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                cursor = db.rawQuery("SELECT  * FROM CurMonthRide", null);
            }
            // looping through all rows
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MetricRecord rideDetail = new MetricRecord();
                    rideDetail.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    rideDetail.setDate(cursor.getInt(cursor.getColumnIndex("Date")));
                    // Minutes is read as a long because it holds milliseconds.
                    rideDetail.setDuration(cursor.getLong(cursor.getColumnIndex("Minutes")));
                    rideDetail.setKilometers(cursor.getDouble(cursor.getColumnIndex("Kms")));
                    rideList.add(rideDetail);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d("BikeMode", "BMMyRidesDB getAlldetails Exception");
            e.printStackTrace();
        }
        // return Ride detail list
        return rideList;
    }

       // Updating Single Ride
    public int updateDailyRideDetail(MetricRecord rideDetail) {
        int res ;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("Date", rideDetail.getDate());
        v.put("Minutes", rideDetail.getDuration());
        v.put("Kms", Double.toString(rideDetail.getKilometers()));
        Log.d(LOG_TAG, "BMMyRidesDB: updateDailyRideDetail: Date = "
                + rideDetail.getDate() + " Minutes = " + rideDetail.getDuration());

        // Updates the row or rows for that day number and returns how many changed, 0 if the day
        // has no row.
        res = db.update("CurMonthRide", v, "Date = ?",
                new String[]{String.valueOf(rideDetail.getDate())});
        return res;
    }
    /*Resetting minutes and kms of all days to 0*/
    public void resetAllDailyRides() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears duration and kilometres for days 1 to 31 while keeping each row and its ID.
        for (int i = 0; i < 31; i++) {
            ContentValues v = new ContentValues();
            v.put("Minutes", 0);
            v.put("Kms", "0");
            db.update("CurMonthRide", v, "Date = ?",
                    new String[]{String.valueOf(i + 1)});
        }
        Log.d(LOG_TAG, " BMMyRidesDB updateAllDetails called");
        db.close();
    }

    // usage database for tracking usage of bike mode
    public long insertUsage(String month, long duration) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("month", month);
        values.put("duration", duration);
        // Returns the new row id, or -1 if the insert failed.
        long success =   db.insert(usageTableName, null, values);
        db.close();
        return success;
    }

    public ArrayList<String> getUsageMonths() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> list = new ArrayList<>();
        // DISTINCT gives each month once, however many usage rows it has.
        String sMonthQuery = "SELECT DISTINCT month FROM " + usageTableName;
        Cursor cursorGroup = db.rawQuery(sMonthQuery, null);
        if (cursorGroup != null) {
            while (cursorGroup.moveToNext()) {
                list.add(cursorGroup.getString(cursorGroup.getColumnIndex("month")));
            }
            cursorGroup.close();
        }
        db.close();
        return list;
    }

    public long getAverageDuration(String month) {
        SQLiteDatabase db = this.getReadableDatabase();
        long average = 0;
        String sAverageQuery = "SELECT AVG(duration) AS AVG FROM " +
                usageTableName + " WHERE month = ?";
        // The month is bound as a parameter; AVG yields a single row, so the loop reads one value.
        Cursor cursorAvg = db.rawQuery(sAverageQuery, new String[]{String.valueOf(month)});

        if (cursorAvg != null) {
            while (cursorAvg.moveToNext()) {
                average = cursorAvg.getLong(cursorAvg.getColumnIndex("AVG"));
            }
            cursorAvg.close();
        }

        db.close();
        return average;
    }

    public void deleteUsage(String month) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every usage row for that month, with the month bound as a parameter.
        db.execSQL("DELETE FROM " + usageTableName + " WHERE month = ?", new Object[]{String.valueOf(month)});
        db.close();
    }
}
