/*
 * Static wrappers over android.util.Log that write every message under one fixed log tag, with a
 * bracketed prefix for the caller's tag or class where one is given.
 */
package com.samsung.analytics.util;

import android.util.Log;

public class LogUtil {

    /**
     * A null exception logs nothing; otherwise this writes "[Class] ExceptionType message" at
     * warning level.
     */
    public static void logWarning(Class c, Exception e) {
        if (e == null) return;
        StringBuilder message = new StringBuilder();
        message.append("[").append(c.getSimpleName()).append("] ")
                .append(e.getClass().getSimpleName())
                .append(" ").append(e.getMessage());
        Log.w("SamsungAnalytics111040", message.toString());
    }

    /**
     * Written only when BuildUtil.isEngBuild() returns true, and prefixed with "[ENG ONLY]".
     */
    public static void logEngOnly(String log) {
        if (BuildUtil.isEngBuild()) {
            Log.d("SamsungAnalytics111040", "[ENG ONLY] " + log);
        }
    }

    /**
     * Writes at debug level; the given tag goes into the message text, not into the Log tag.
     */
    public static void logTagged(String tag, String log) {
        logDebug("[" + tag + "] " + log);
    }

    public static void logDebug(String log) {
        Log.d("SamsungAnalytics111040", log);
    }

    public static void logError(String log) {
        Log.e("SamsungAnalytics111040", log);
    }

    /**
     * Written at warning level as "[tag] log".
     */
    public static void w(String tag, String log) {
        Log.w("SamsungAnalytics111040", "[" + tag + "] " + log);
    }

}
