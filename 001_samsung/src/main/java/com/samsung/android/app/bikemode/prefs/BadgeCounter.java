/*
 * Broadcasts a badge count: saveAndSendBadgeCount first stores the count through BikeModePrefs and
 * then broadcasts it, sendBadgeCount broadcasts without storing, and getBadgeCountText turns the
 * stored count into display text, or null when it is zero or below.
 */
package com.samsung.android.app.bikemode.prefs;

import android.content.Context;
import android.content.Intent;

public class BadgeCounter {
    public static void sendBadgeCount(Context context, int badgeCount) {
        Intent intent = new Intent();
        intent.setAction("com.sec.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", "com.samsung.android.app.bikemode");
        intent.putExtra("badge_count_class_name", "com.samsung.android.app.bikemode.BMActivities.BMOFFScreen");
        intent.putExtra("badge_count", badgeCount);
        // The foreground flag lets receivers run at foreground priority, so the update is not
        // queued behind background broadcasts.
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcast(intent);
    }

    public static void saveAndSendBadgeCount(Context context, int badgeCount) {
        BikeModePrefs.setAboutBikeMode(context, badgeCount);
        sendBadgeCount(context, badgeCount);
    }

    public static String getBadgeCountText(Context context) {
        int badgeCount = BikeModePrefs.getAboutBikeMode(context);
        if (badgeCount > 0) {
            return String.valueOf(badgeCount);
        }
        return null;
    }
}
