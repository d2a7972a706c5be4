/*
 * Keeps a running per-type byte total under keys of the form logSize_<type> in the library's
 * preference file, adjusted by signed deltas.
 */
package com.samsung.analytics.sdk.tracker.core.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.analytics.util.PrefsHelper;

/**
 * Keeps, per log type, the byte count of the logs stored, in the library's preference file.
 */
public class LogStats {

    public static synchronized void updateSize(Context context, int logType, int deltaBytes) {
        SharedPreferences prefs = PrefsHelper.getPreferences(context);
        String key = "logSize_" + logType;
        // The read, add and write happen under the class lock, so two updates in this process do
        // not lose one another; for example, 100 stored plus a delta of -30 gives 70. apply saves
        // the result asynchronously.
        prefs.edit().putLong(key, prefs.getLong(key, 0) + deltaBytes).apply();
    }
}
