/*
 * Persists Bike Mode settings, ride statistics, contest and banner state, reply languages and
 * saved places in two SharedPreferences files: a common file, and one for the navigation
 * destination and its URI list. Each key has a static setter and getter pair, and each getter
 * supplies a default when the key is absent, either a fixed one or one passed by the caller.
 * Coordinates are stored as decimal strings and parsed back to double. Some setters write with
 * commit, which blocks until the file is written, and others with apply, which updates memory at
 * once and writes in the background; BadgeCounter reads and writes the about_bike_mode count here.
 */
package com.samsung.android.app.bikemode.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static, so all callers in the process share the same two cached preference
 * objects.
 */
public class BikeModePrefs {
    /**
     * Filled on the first getCommonPreferences call and kept for the life of the process; a
     * Context argument is only used while this is still null.
     */
    private static SharedPreferences commonPreferences = null;
    /**
     * Cached the same way as commonPreferences but backed by a separate file, so clearing one file
     * leaves the other file's keys intact.
     */
    private static SharedPreferences destinationPreferences = null;

    public static SharedPreferences getCommonPreferences(Context context) {
        if (commonPreferences == null) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
            commonPreferences = context.getSharedPreferences("BikeMode_Common_Shared_Preferences", 0);
        }
        return commonPreferences;
    }

    public static SharedPreferences getDestinationPreferences(Context mContext) {
        if (destinationPreferences == null) {
            destinationPreferences = mContext.getSharedPreferences("Destination_Location_Preference", 0);
        }
        return destinationPreferences;
    }

    /**
     * Generic reader for any int key in the common file; the key passed must match the one a typed
     * setter used, e.g. "ride_Month".
     */
    public static int getCommonInt(Context context, String key, int defValue) {
        return getCommonPreferences(context).getInt(key, defValue);
    }

    public static void setFirstTimeLaunch(Context mContext, boolean firstTimeLaunch) {
        // commit writes synchronously on the calling thread and its boolean result is dropped, so
        // a failed write is not reported to the caller.
        getCommonPreferences(mContext).edit().putBoolean("first_time_launch", firstTimeLaunch).commit();
    }

    public static boolean isFirstTimeLaunch(Context mContext, boolean defValue) {
        return getCommonPreferences(mContext).getBoolean("first_time_launch", defValue);
    }

    /**
     * Latitude is stored as the decimal string from String.valueOf, so a value such as 12.9716 is
     * saved as "12.9716" and parsed back to exactly the same double.
     */
    public static void setDestinationLatitude(Context mContext, double latitude) {
        getDestinationPreferences(mContext).edit().putString("destinationLatitude", String.valueOf(latitude)).apply();
    }

    public static double getDestinationLatitude(Context mContext) {
        SharedPreferences preferences = getDestinationPreferences(mContext);
        if (preferences != null) {
            // An absent key reads as "0", giving 0.0 rather than the 200.0 fallback below; a
            // stored string that is not a number makes parseDouble throw NumberFormatException.
            return Double.parseDouble(preferences.getString("destinationLatitude", "0"));
        }
        // 200.0 lies outside any valid coordinate range
        return 200.0;
    }

    public static void setDestinationLongitude(Context mContext, double longitude) {
        getDestinationPreferences(mContext).edit().putString("destinationLongitude", String.valueOf(longitude)).apply();
    }

    /**
     * Same string round trip and defaults as getDestinationLatitude, under the
     * destinationLongitude key.
     */
    public static double getDestinationLongitude(Context mContext) {
        SharedPreferences preferences = getDestinationPreferences(mContext);
        if (preferences != null) {
            return Double.parseDouble(preferences.getString("destinationLongitude", "0"));
        }
        return 200.0;
    }

    public static void setDestinationAddress(Context mContext, String destinationAddress) {
        getDestinationPreferences(mContext).edit().putString("destinationAddress", destinationAddress).apply();
    }

    /**
     * Returns "Marker" until an address has been saved.
     */
    public static String getDestinationAddress(Context mContext) {
        return getDestinationPreferences(mContext).getString("destinationAddress", "Marker");
    }

    /**
     * Holds the number of stored URIs; the entries themselves live under keys built from the same
     * prefix, see setUriAt.
     */
    public static void setUriList(Context mContext, int len) {
        getDestinationPreferences(mContext).edit().putInt("uriList", len).apply();
    }

    public static int getUriList(Context mContext) {
        return getDestinationPreferences(mContext).getInt("uriList", 0);
    }

    /**
     * Each entry's key is "uriList" followed by its position, e.g. pos 2 gives "uriList2", which
     * never clashes with the bare "uriList" count key. Writing a lower count through setUriList
     * does not delete entries at higher positions.
     */
    public static void setUriAt(Context mContext, int pos, String uri) {
        getDestinationPreferences(mContext).edit().putString("uriList" + pos, uri).apply();
    }

    public static String getUriAt(Context mContext, int pos) {
        // A position that was never written returns the empty string rather than null, so callers
        // walking positions 0 to getUriList() - 1 need to test for emptiness.
        return getDestinationPreferences(mContext).getString("uriList" + pos, "");
    }

    /**
     * Reads priorityCallerNumber from the destination file, not the common one, and returns the
     * string "0" when no value is stored.
     */
    public static String getSavedNumber(Context mContext) {
        return getDestinationPreferences(mContext).getString("priorityCallerNumber", "0");
    }

    /**
     * Home and work coordinates use the same string encoding as the destination ones but are kept
     * in the common file.
     */
    public static void setHomeAddressLat(Context mContext, double homeAddlat) {
        getCommonPreferences(mContext).edit().putString("home_address_lat", String.valueOf(homeAddlat)).apply();
    }

    public static double getHomeAddressLat(Context mContext) {
        SharedPreferences preferences = getCommonPreferences(mContext);
        if (preferences != null) {
            return Double.parseDouble(preferences.getString("home_address_lat", "0"));
        }
        return 200.0;
    }

    public static void setHomeAddressLong(Context mContext, double HomeAddlong) {
        getCommonPreferences(mContext).edit().putString("home_address_long", String.valueOf(HomeAddlong)).apply();
    }

    public static double getHomeAddressLong(Context mContext) {
        SharedPreferences preferences = getCommonPreferences(mContext);
        if (preferences != null) {
            return Double.parseDouble(preferences.getString("home_address_long", "0"));
        }
        return 200.0;
    }

    public static void setHomeAddress(Context mContext, String Address) {
        getCommonPreferences(mContext).edit().putString("home_address", Address).apply();
    }

    /**
     * The Address parameter is only the default returned when no home address is stored; it is
     * never written.
     */
    public static String getHomeAddress(Context mContext, String Address) {
        return getCommonPreferences(mContext).getString("home_address", Address);
    }

    public static void setWorkAddressLat(Context mContext, double workAddlat) {
        getCommonPreferences(mContext).edit().putString("work_address_lat", String.valueOf(workAddlat)).apply();
    }

    public static double getWorkAddressLat(Context mContext) {
        SharedPreferences preferences = getCommonPreferences(mContext);
        if (preferences != null) {
            return Double.parseDouble(preferences.getString("work_address_lat", "0"));
        }
        return 200.0;
    }

    public static void setWorkAddressLong(Context mContext, double workAddlong) {
        getCommonPreferences(mContext).edit().putString("work_address_long", String.valueOf(workAddlong)).apply();
    }

    public static double getWorkAddressLong(Context mContext) {
        SharedPreferences preferences = getCommonPreferences(mContext);
        if (preferences != null) {
            return Double.parseDouble(preferences.getString("work_address_long", "0"));
        }
        return 200.0;
    }

    public static void setWorkAddress(Context mContext, String Address) {
        getCommonPreferences(mContext).edit().putString("work_address", Address).apply();
    }

    /**
     * As with getHomeAddress, the caller's Address is returned only when work_address is absent.
     */
    public static String getWorkAddress(Context mContext, String Address) {
        return getCommonPreferences(mContext).getString("work_address", Address);
    }

    /**
     * Stored with apply, so the new position is visible to getCurrentTabPosition immediately even
     * though the disk write happens later.
     */
    public static void setCurrentTabPosition(Context mContext, int currentTabPosition) {
        getCommonPreferences(mContext).edit().putInt("currentTabPosition", currentTabPosition).apply();
    }

    public static int getCurrentTabPosition(Context mContext) {
        return getCommonPreferences(mContext).getInt("currentTabPosition", 0);
    }

    /**
     * Stored as a float, so it must be read with getFloat; reading this key as any other type
     * throws ClassCastException.
     */
    public static void setTotalKmDriven(Context mContext, float totalKmDriven) {
        getCommonPreferences(mContext).edit().putFloat("total_km_driven", totalKmDriven).commit();
    }

    public static float getTotalKmDriven(Context mContext) {
        return getCommonPreferences(mContext).getFloat("total_km_driven", 0.0f);
    }

    public static void setAllTotalRideMinutes(Context mContext, long totalRideMinutes) {
        // The key text, spelling included, must stay unchanged, or minutes already saved under it
        // will no longer be found and the getter will return 0.
        getCommonPreferences(mContext).edit().putLong("all_Totla_Ride_Minutes", totalRideMinutes).commit();
    }

    public static long getAllTotalRideMinutes(Context mContext) {
        return getCommonPreferences(mContext).getLong("all_Totla_Ride_Minutes", 0L);
    }

    /**
     * Month and date are separate int keys; each reads 0 until first written, so an unset value
     * cannot be told apart from a stored 0.
     */
    public static void setRideMonth(Context mContext, int month) {
        getCommonPreferences(mContext).edit().putInt("ride_Month", month).commit();
    }

    public static int getRideMonth(Context mContext) {
        return getCommonPreferences(mContext).getInt("ride_Month", 0);
    }

    public static void setRideDate(Context mContext, int date) {
        getCommonPreferences(mContext).edit().putInt("ride_Date", date).commit();
    }

    public static int getRideDate(Context mContext) {
        return getCommonPreferences(mContext).getInt("ride_Date", 0);
    }

    /**
     * Reads 0 when terms_version has never been written.
     */
    public static int getTermsVersion(Context mContext) {
        return getCommonPreferences(mContext).getInt("terms_version", 0);
    }

    public static void setRewardRedeemed(Context mContext, boolean redeeemStatus) {
        getCommonPreferences(mContext).edit().putBoolean("is_reward_redeemed", redeeemStatus).commit();
    }

    public static boolean isRewardRedeemed(Context mContext) {
        return getCommonPreferences(mContext).getBoolean("is_reward_redeemed", false);
    }

    /**
     * The four banner version keys below are independent ints, each reading 0 before its first
     * write.
     */
    public static void setRegisterBannerVersion(Context mContext, int bannerVersion) {
        getCommonPreferences(mContext).edit().putInt("register_banner_version", bannerVersion).commit();
    }

    public static int getRegisterBannerVersion(Context mContext) {
        return getCommonPreferences(mContext).getInt("register_banner_version", 0);
    }

    public static void setRankBannerVersion(Context mContext, int bannerVersion) {
        getCommonPreferences(mContext).edit().putInt("rank_banner_version", bannerVersion).commit();
    }

    public static int getRankBannerVersion(Context mContext) {
        return getCommonPreferences(mContext).getInt("rank_banner_version", 0);
    }

    public static void setTryAgainBannerVersion(Context mContext, int bannerVersion) {
        getCommonPreferences(mContext).edit().putInt("try_again_banner_version", bannerVersion).commit();
    }

    public static int getTryAgainBannerVersion(Context mContext) {
        return getCommonPreferences(mContext).getInt("try_again_banner_version", 0);
    }

    public static void setWinnerBannerVersion(Context mContext, int bannerVersion) {
        getCommonPreferences(mContext).edit().putInt("winner_banner_version", bannerVersion).commit();
    }

    public static int getWinnerBannerVersion(Context mContext) {
        return getCommonPreferences(mContext).getInt("winner_banner_version", 0);
    }

    /**
     * Points are floats; getPointsAtContestStart and getCurrentPointExit both return 0.0f when
     * their key is absent.
     */
    public static void setPointsAtContestStart(Context mContext, float points) {
        getCommonPreferences(mContext).edit().putFloat("points_at_contest_start", points).commit();
    }

    public static float getPointsAtContestStart(Context mContext) {
        return getCommonPreferences(mContext).getFloat("points_at_contest_start", 0.0f);
    }

    public static void setCurrentPointExit(Context mContext, float points) {
        getCommonPreferences(mContext).edit().putFloat("current_point_exit", points).commit();
    }

    public static float getCurrentPointExit(Context mContext) {
        return getCommonPreferences(mContext).getFloat("current_point_exit", 0.0f);
    }

    /**
     * The point-updated flag reads false until it is set, as do the reward-redeemed and
     * analytics-support flags.
     */
    public static void setPointUpdated(Context mContext, boolean isUpdated) {
        getCommonPreferences(mContext).edit().putBoolean("is_point_updated", isUpdated).commit();
    }

    public static boolean isPointUpdated(Context mContext) {
        return getCommonPreferences(mContext).getBoolean("is_point_updated", false);
    }

    /**
     * Time values stored as longs in this class read 0L when absent; their unit is whatever the
     * caller stores.
     */
    public static void setLastUpdateTime(Context mContext, long time) {
        getCommonPreferences(mContext).edit().putLong("last_update_time", time).commit();
    }

    public static long getLastUpdateTime(Context mContext) {
        return getCommonPreferences(mContext).getLong("last_update_time", 0L);
    }

    /**
     * Start and end times are kept as strings, and each of the four string time getters returns
     * null until its key is written, so callers must handle null.
     */
    public static void setCurrentStartTime(Context mContext, String time) {
        getCommonPreferences(mContext).edit().putString("currentStartTime", time).commit();
    }

    public static String getCurrentStartTime(Context mContext) {
        return getCommonPreferences(mContext).getString("currentStartTime", null);
    }

    public static void setCurrentEndTime(Context mContext, String time) {
        getCommonPreferences(mContext).edit().putString("currentEndTime", time).commit();
    }

    public static String getCurrentEndTime(Context mContext) {
        return getCommonPreferences(mContext).getString("currentEndTime", null);
    }

    public static void setLastStartTime(Context mContext, String time) {
        getCommonPreferences(mContext).edit().putString("lastStartTime", time).commit();
    }

    public static String getLastStartTime(Context mContext) {
        return getCommonPreferences(mContext).getString("lastStartTime", null);
    }

    public static void setLastEndTime(Context mContext, String time) {
        getCommonPreferences(mContext).edit().putString("lastEndTime", time).commit();
    }

    public static String getLastEndTime(Context mContext) {
        return getCommonPreferences(mContext).getString("lastEndTime", null);
    }

    public static void setAnalyticsPeriodStart(Context mContext, long time) {
        getCommonPreferences(mContext).edit().putLong("analytics_period_start", time).commit();
    }

    public static long getAnalyticsPeriodStart(Context mContext) {
        return getCommonPreferences(mContext).getLong("analytics_period_start", 0L);
    }

    public static void setAnalyticsSupport(Context mContext, boolean isSupport) {
        getCommonPreferences(mContext).edit().putBoolean("analytics_support", isSupport).commit();
    }

    public static boolean isAnalyticsSupport(Context mContext) {
        return getCommonPreferences(mContext).getBoolean("analytics_support", false);
    }

    public static void setUsageStartTime(Context mContext, long time) {
        getCommonPreferences(mContext).edit().putLong("usage_start_time", time).commit();
    }

    public static long getUsageStartTime(Context mContext) {
        return getCommonPreferences(mContext).getLong("usage_start_time", 0L);
    }

    public static void setAnswerMessageLang(Context mContext, String code) {
        getCommonPreferences(mContext).edit().putString("Answer_message_lang", code).commit();
    }

    /**
     * The code argument is the fallback language returned when nothing is stored, not a value to
     * save.
     */
    public static String getAnswerMessageLang(Context mContext, String code) {
        return getCommonPreferences(mContext).getString("Answer_message_lang", code);
    }

    public static void setSmartReplyMsgLang(Context ctx, String code) {
        getCommonPreferences(ctx).edit().putString("smart_reply_msg_lang", code).commit();
    }

    public static String getSmartReplyMsgLang(Context ctx, String code) {
        return getCommonPreferences(ctx).getString("smart_reply_msg_lang", code);
    }

    public static void setSmartReplyLangList(Context ctx, String code) {
        getCommonPreferences(ctx).edit().putString("smart_reply_lang_list", code).commit();
    }

    public static String getSmartReplyLangList(Context ctx, String code) {
        return getCommonPreferences(ctx).getString("smart_reply_lang_list", code);
    }

    /**
     * Stored with commit, replacing the whole saved set rather than merging with it.
     */
    public static void setUnfreezeSet(Context mContext, Set<String> notificationSortingList) {
        getCommonPreferences(mContext).edit().putStringSet("unfreeze_set", notificationSortingList).commit();
    }

    public static Set<String> getUnfreezeSet(Context mContext) {
        // When the key is absent, a new empty HashSet is returned, so changes to it persist only
        // if it is passed back to setUnfreezeSet; a stored set should be copied before it is
        // modified.
        return getCommonPreferences(mContext).getStringSet("unfreeze_set", new HashSet<>());
    }

    /**
     * Stores an int count with commit; reads 0 until first written.
     */
    public static void setNotificationSortingFilter(Context mContext, int addedAppsNum) {
        getCommonPreferences(mContext).edit().putInt("BikeModeNotificationSortingFilter", addedAppsNum).commit();
    }

    public static int getNotificationSortingFilter(Context mContext) {
        return getCommonPreferences(mContext).getInt("BikeModeNotificationSortingFilter", 0);
    }

    /**
     * BadgeCounter.saveAndSendBadgeCount writes the badge count here with apply, which updates the
     * in-memory value before returning, so getBadgeCountText sees the new count at once.
     */
    public static void setAboutBikeMode(Context ctx, int count) {
        getCommonPreferences(ctx).edit().putInt("about_bike_mode", count).apply();
    }

    public static int getAboutBikeMode(Context ctx) {
        return getCommonPreferences(ctx).getInt("about_bike_mode", 0);
    }

    /**
     * The server version code and the update card id are written with apply; when absent they read
     * 0, or for the card the caller's default.
     */
    public static void setServerVersionCode(Context ctx, int versionCode) {
        getCommonPreferences(ctx).edit().putInt("server_version_code", versionCode).apply();
    }

    public static int getServerVersionCode(Context ctx) {
        return getCommonPreferences(ctx).getInt("server_version_code", 0);
    }

    public static void setPreferencesUpdateCard(Context ctx, int cardId) {
        getCommonPreferences(ctx).edit().putInt("preferences_update_card", cardId).apply();
    }

    public static int getPreferencesUpdateCard(Context ctx, int defaultValue) {
        return getCommonPreferences(ctx).getInt("preferences_update_card", defaultValue);
    }

    /**
     * The contest user id and contest status of this device, read by the contest banner (switched
     * off). Nothing in the app writes these keys, so they read as null and 0.
     */
    public static String getContestUserId(Context ctx) {
        return getCommonPreferences(ctx).getString("contest_user_id", null);
    }

    public static int getContestStatus(Context ctx) {
        return getCommonPreferences(ctx).getInt("contest_status", 0);
    }
}
