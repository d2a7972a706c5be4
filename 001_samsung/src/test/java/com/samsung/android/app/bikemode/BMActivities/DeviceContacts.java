/*
 * Serves read-only contact queries for the screens under test: rows are added through add, and
 * query answers by path, matching phone lookups on the number, contact lookups on the id, and
 * giving deeper paths such as a photo an empty cursor. All write methods do nothing.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts for the menu tests: a provider under com.android.contacts answering the
 * lookups the screens make (phone lookup by number, one contact by id, a contact's photo: none).
 */
public class DeviceContacts extends ContentProvider {
    /**
     * One row per contact, in the column order of the cursor built in query.
     */
    private final List<Object[]> rows = new ArrayList<>(); // id, name, number, has_phone_number, type

    /** Sets the device up and registers the contacts. */
    static DeviceContacts setUp() throws Exception {
        StartApp.setUpDevice();
        // The provider instance returned here is the one the resolver calls, so rows added to it
        // are what the screens' queries see.
        return Robolectric.setupContentProvider(DeviceContacts.class, "com.android.contacts");
    }

    DeviceContacts add(long id, String name, String number) {
        // has_phone_number is "1" when a number is given and "0" otherwise; returning this lets
        // calls be chained.
        rows.add(new Object[] {id, name, number, number == null ? "0" : "1", 2});
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        // More than two path segments, e.g. contacts/7/photo, asks for a photo, and an empty
        // cursor means there is none.
        if (path.size() > 2) {
            return new MatrixCursor(new String[] {"data15"}); // no photo
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "number", "has_phone_number", "type"});
        for (Object[] row : rows) {
            // Example: phone_lookup/5550100 compares "5550100" with each row's number, while
            // contacts/7 compares "7" with each row's id.
            boolean byNumber = path.get(0).startsWith("phone_lookup");
            if (path.get(1).equals(String.valueOf(byNumber ? row[2] : row[0]))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
