/*
 * Runs a fixed sequence of downloads off the main thread: contest.json, then terms.json, then this
 * device's result object, and maps the result's Status to a banner code. onPostExecute, on the
 * main thread, either chains RankDownloadTask for code 2 or passes the code straight to
 * ListenerRegistry. This class only sets the status flags in ContestState and never clears them.
 */
package com.samsung.android.app.bikemode.contest;

import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.aws.s3.PresignedUrlBuilder;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.net.URL;

/**
 * Fetches the running contest (contest.json and its terms) and this device's result, records
 * where the device stands in ContestState and tells the banner listeners: 1 not registered yet
 * (register banner), 2 registered or result pending (rank banner, after the rank is fetched),
 * 3 won (redeem banner), 4 contest closed (try-again banner), 9 error, 11 nothing to show.
 */
public class ContestResultTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "BikeModeContest";

    @Override
    protected Integer doInBackground(Void... args) {
        String deviceId = BikeModeSettings.getDeviceId();
        // A failed contest.json download ends the task with the error code before anything else is
        // fetched.
        if (!download("contest.json", "contest", "contest.json", DataType.CONTEST)) {
            return 9;
        }
        // The terms outcome does not affect the flow; a failed download leaves termsJson as it
        // was.
        download("terms.json", "contest", "terms.json", DataType.TERMS);
        // Saved locally as <id>_result.json, so it cannot overwrite <id>.json, the entry file that
        // AuthPutTask uploads from the same directory.
        if (!download(deviceId + ".json", "result", deviceId + "_result.json", DataType.CONTEST_RESULT)) {
            // no result object: this device has not registered for the contest
            return 1;
        }
        ContestState.registering = false;
        // A missing Status key gives null, which matches no branch and yields 11.
        String status = ContestJsonStore.getResultStatus();
        Log.d(TAG, "contest result status = " + status);
        if ("registered".equals(status)) {
            ContestState.registered = true;
            return 2;
        } else if ("pending".equals(status)) {
            ContestState.resultPending = true;
            return 2;
        } else if ("won".equals(status)) {
            ContestState.rewardWon = true;
            return 3;
        } else if ("closed".equals(status)) {
            ContestState.contestClosed = true;
            return 4;
        } else if ("failed".equals(status)) {
            ContestState.registrationFailed = true;
            return 9;
        }
        return 11;
    }

    @Override
    protected void onPostExecute(Integer banner) {
        if (banner == 2) {
            // RankDownloadTask shows the rank banner once the rank is in
            new RankDownloadTask().execute();
        } else {
            ListenerRegistry.notifyListeners(banner);
        }
    }

    /**
     * Signs a path-style GET for folder/objectKey and downloads it as fileName; any exception,
     * including a signing failure, gives false.
     */
    private static boolean download(String objectKey, String folder, String fileName, DataType type) {
        try {
            String url = PresignedUrlBuilder.build("android.app.android.app.bikemode", "ap-southeast-1",
                    "YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_ACCESS_KEY", objectKey, "GET", folder, false);
            return ContestHttp.downloadObject(new URL(url), fileName, type);
        } catch (Exception e) {
            Log.d(TAG, "contest download failed: " + e);
            return false;
        }
    }
}
