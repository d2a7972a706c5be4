/*
 * Tells engineering-type builds from others by comparing Build.TYPE, which the platform sets when
 * the system is built.
 */
package com.samsung.analytics.util;

import android.os.Build;

public class BuildUtil {

    /**
     * True on an engineering build; a userdebug build counts as one too.
     */
    public static boolean isEngBuild() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }
}
