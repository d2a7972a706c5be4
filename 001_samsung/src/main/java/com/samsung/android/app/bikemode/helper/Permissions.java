/*
 * Lists the runtime permissions the app needs and checks which are granted, treating every
 * permission as granted below API level 23, where runtime checks do not apply.
 */
package com.samsung.android.app.bikemode.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CALL_LOG,
    };

    /**
     * Returns the static array itself, so a caller that writes into it changes what later callers
     * get.
     */
    public static String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasPermission(String permission, Context context) {
        // A null context yields 1, which differs from PERMISSION_GRANTED (0), so the permission
        // counts as missing on API level 23 and later.
        return !isAtLeastMarshmallow() ||
                (context != null ? context.checkSelfPermission(permission) : 1) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty array yields true.
     */
    public static boolean hasAllPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (!hasPermission(permission, context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the missing permissions in input order, or an empty array when all are granted.
     */
    public static String[] getMissingPermissions(String[] permissions, Context ctx) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission, ctx)) {
                list.add(permission);
            }
        }
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }

}
