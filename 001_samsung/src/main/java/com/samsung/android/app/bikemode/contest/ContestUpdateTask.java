/*
 * Rebuilds the user's contest JSON with the current total points, writes it to the cache
 * directory, uploads it with a PUT URL and then records the upload time. Order matters:
 * onPreExecute writes the file on the calling thread before doInBackground reads it, and a failed
 * write makes doInBackground return false without any network call. ContestState.uploading is set
 * at the start and cleared in onPostExecute whatever the outcome, which stops
 * RewardPolicyUtil.updatePoints from starting another round in the meantime.
 */
package com.samsung.android.app.bikemode.contest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.aws.s3.PresignedUrlBuilder;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.io.FileWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

class ContestUpdateTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Carries the result of the file write into doInBackground, then holds the upload result.
     */
    boolean uploadSuccess = false;
    private Context context;

    public ContestUpdateTask(Context context)
    {
        this.context=context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.d("BikeModeContest","UpdateAsyncTask onPreExecute");
        ContestState.uploading=true;
        try
        {
            saveContestJson(context);
            uploadSuccess = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            uploadSuccess = false;
        }


    }

    @Override
    protected Boolean doInBackground(final Void... args)
    {
        Log.d("BikeModeContest","UpdateAsyncTask doInBackground");
        if (!uploadSuccess)
            return false;

        URL url;
        String urlString = PresignedUrlBuilder.build("android.app.android.app.bikemode", "ap-southeast-1", "YOUR_AWS_ACCESS_KEY_ID",
                "YOUR_AWS_SECRET_ACCESS_KEY", BikeModeSettings.getDeviceId() + ".json", "PUT", "data", false);
        final File f = new File(BikeModeSettings.getCacheFile(), BikeModeSettings.getDeviceId() + ".json");
        try
        {
            url = new URL(urlString);
            uploadSuccess = ContestHttp.uploadObject(url, f);
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        return uploadSuccess;
    }

    @Override
    protected void onPostExecute(final Boolean success)
    {
        super.onPostExecute(success);
        Log.d("BikeModeContest","UpdateAsyncTask onPostExecute");
        ContestState.uploading=false;
        // Only a successful upload stores a new timestamp, so after a failure the stored time is
        // still more than a day old and the next updatePoints call can retry at once.
        if(success)
        {
            BikeModePrefs.setPointUpdated(context,true);
            ContestState.lastUpdateTime=System.currentTimeMillis();
            BikeModePrefs.setLastUpdateTime(context, ContestState.lastUpdateTime);
            Log.d("BikeModeContest","Update Async task postExecute last update time = "+ContestState.lastUpdateTime);
        }
    }
    /**
     * Throws when the user JSON has not been loaded, and lets a missing or unparsable stored total
     * or a write error propagate; onPreExecute turns all of these into a failed upload.
     */
    public void saveContestJson(Context c) throws Exception
    {
        Float totalKm=0.0f;
        // Uses the live kilometre total once prefs are loaded, otherwise the value from
        // BikeModePrefs.getCurrentPointExit.
        if (BikeModeSettings.isPrefsLoaded(c))
        {
            totalKm= RewardPolicyUtil.getTotalKm(c);
        }
        else
        {
            totalKm = BikeModePrefs.getCurrentPointExit(c);
        }
        Log.d("BikeModeContest", "totalPoint=TotalKM=" + totalKm);
        JSONObject userJson = ContestJsonStore.userJson;
        if (userJson == null)
        {
            throw new Exception();
        }
        Float dnpTotalPoint = BikeModePrefs.getPointsAtContestStart(c);
        Float filePoint = Float.parseFloat(ContestJsonStore.getTotalPoints());
        Float absolutePoints = 0.0f;
        // New points are the kilometres since the contest began, totalKm minus the value stored at
        // contest start, and the file total is kept and added to only when it is larger. Example:
        // totalKm 120 and a start value of 100 give 20, so a file total of 15 becomes 20 while a
        // file total of 50 becomes 70.
        if (filePoint <= (totalKm - dnpTotalPoint))
        {
            absolutePoints = totalKm - dnpTotalPoint;
        }
        else
        {
            absolutePoints = filePoint + (totalKm - dnpTotalPoint);
        }
        userJson.put("DeviceName", Build.MODEL);
        userJson.put("ContestID", ContestJsonStore.getUserContestId());
        userJson.put("TotalPoints", String.valueOf(absolutePoints));
        userJson.put("State", ContestJsonStore.getState());
        FileWriter fileWriter = new FileWriter(BikeModeSettings.getCacheFile() + "/" + BikeModeSettings.getDeviceId() + ".json");
        fileWriter.write(userJson.toString());
        fileWriter.flush();
        fileWriter.close();
    }
}
