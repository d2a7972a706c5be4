/*
 * AsyncTask pair: doInBackground signs an S3 PUT URL for <device id>.json in the data folder and
 * uploads the local file of the same name from the contest directory. onPostExecute, on the main
 * thread, turns the boolean result into the reward policy, the registered flag and a banner code.
 */
package com.samsung.android.app.bikemode.contest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.aws.s3.PresignedUrlBuilder;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.net.URL;

/**
 * Registers this device for the contest: PUTs the entry that ContestStateUploadThread wrote
 * (<contest dir>/<device id>.json) to the contest's "data" folder. Success starts the
 * registration policy and hides the banner; failure shows the error banner (9).
 */
public class AuthPutTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;

    public AuthPutTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        String objectKey = BikeModeSettings.getDeviceId() + ".json";
        // If this file is missing, uploadObject fails to open it and returns false, so the error
        // banner shows.
        File entry = new File(BikeModeSettings.getCacheFile(), objectKey);
        try {
            // Signed for PUT in path style; a signing failure or a malformed URL lands in the
            // catch below and yields false.
            String url = PresignedUrlBuilder.build("android.app.android.app.bikemode", "ap-southeast-1",
                    "YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_ACCESS_KEY", objectKey, "PUT", "data", false);
            return ContestHttp.uploadObject(new URL(url), entry);
        } catch (Exception e) {
            Log.d("BikeModeContest", "registration upload failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // The policy comes first, then the flag, then banner code 11, which hides the banner.
            RewardPolicyUtil.applyForRegister(context);
            ContestState.registered = true;
            ListenerRegistry.notifyListeners(11);
        } else {
            ListenerRegistry.notifyListeners(9);
        }
    }
}
