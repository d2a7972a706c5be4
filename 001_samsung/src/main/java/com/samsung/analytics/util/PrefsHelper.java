/*
 * Opens the analytics preference file by its fixed name, so LogStats and any other caller share
 * one file.
 */
package com.samsung.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analytics library's own preference file. It holds the string set "AppPrefs" (the preference
 * files to export) and, under each of those file names, the string set of keys to export.
 */
public class PrefsHelper {

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("SamsungAnalyticsPrefs", Context.MODE_PRIVATE);
    }
}
