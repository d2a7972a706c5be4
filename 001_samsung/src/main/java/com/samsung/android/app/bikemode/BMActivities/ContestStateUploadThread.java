/*
 * Prepares contest registration on a worker thread: it records the current total as the points at
 * contest start, writes a JSON file with the device model, contest id, zero points and state name
 * into the cache directory, and posts the outcome to the main thread. ContestUploadResultRunnable
 * reads uploadFailed and context from this thread once posted.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.FileWriter;

import org.json.JSONObject;

class ContestStateUploadThread extends Thread {

    final Context context;
    final String contestId;
    final RideSummaryFragment owner;
    /**
     * Set just before resultRunnable is posted, which reads it on the main thread to choose
     * between failure and the next step.
     */
    boolean uploadFailed = false;
    Runnable resultRunnable = new ContestUploadResultRunnable(this);
    Handler handler;

    ContestStateUploadThread(RideSummaryFragment fragment, Context ctx, String id) {
        super();
        owner = fragment;
        context = ctx;
        contestId = id;
        // Bound to the main looper so resultRunnable runs on the UI thread.
        handler = new Handler(ctx.getMainLooper());
    }

    @Override
    public void run() {
        try {
            float totalPoints = RewardPolicyUtil.getTotalKm(context);
            BikeModePrefs.setPointsAtContestStart(context, totalPoints);
            Log.d(RideSummaryFragment.TAG, "totalPoint = TotalMin =" + totalPoints);
            JSONObject object = new JSONObject();
            object.put("DeviceName", Build.MODEL);
            object.put("ContestID", contestId);
            object.put("TotalPoints", "0");
            String state = RewardPolicyUtil.getStateName(context);
            // A null state name counts as failure by throwing into the catch below, which sets
            // uploadFailed and still posts the result.
            if (state == null) {
                Log.d(RideSummaryFragment.TAG, "problem in getting state");
                throw new Exception();
            } else {
                object.put("State", state);
                FileWriter fw = new FileWriter(BikeModeSettings.getCacheFile() + "/" + BikeModeSettings.getDeviceId() + ".json");
                try {
                    fw.write(object.toString());
                    fw.flush();
                } finally {
                    fw.close();
                }
                uploadFailed = false;
                handler.post(resultRunnable);
            }
        } catch (Exception e) {
            uploadFailed = true;
            handler.post(resultRunnable);
            e.printStackTrace();
        }
    }
}
