/*
 * Plain static fields shared by the contest classes. ContestHttp raises downloading for the span
 * of each GET, ContestResultTask sets the status flags from the downloaded result in its
 * background step, and AuthPutTask sets registered on the main thread. No code in this class
 * resets them.
 */
package com.samsung.android.app.bikemode.contest;

/**
 * In-memory state of the rewards contest (switched off, see
 * BikeModeSettings.isBikeModeUnsupported()). Every field starts empty on each process start.
 */
public class ContestState {
    // transfers in progress
    public static boolean uploading = false;
    /**
     * True only while ContestHttp.downloadObject runs.
     */
    public static boolean downloading = false;
    public static boolean rankDownloading = false;
    public static boolean isBannerLoading = false;

    // points sync and registration
    public static long lastUpdateTime = 0L;
    public static long registerTime = 0L;
    public static boolean registering = false;
    public static boolean pointsUpdatePending = false;

    // last location fix, for the state name sent at registration
    public static double current_lat = 0.0;
    public static double current_long = 0.0;

    // banner shown on the rides tab: its URL and the cached file name
    public static String bannerUrl = null;
    public static String cachedState = null;

    // this device's contest, and where it stands in it
    public static String userId = null;
    public static int contestStatus = 0;
    /**
     * registered, resultPending, rewardWon, contestClosed and registrationFailed each follow one
     * result Status value in ContestResultTask.
     */
    public static boolean registered = false;
    public static boolean registrationFailed = false;
    public static boolean resultPending = false;
    public static boolean rewardWon = false;
    public static boolean rewardRedeemed = false;
    public static boolean contestClosed = false;
}
