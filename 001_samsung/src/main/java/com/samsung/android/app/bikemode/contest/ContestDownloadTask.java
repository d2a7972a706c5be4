/*
 * Downloads this device's user JSON on a background thread and, only when that succeeds, chains
 * straight into a ContestUpdateTask that recomputes and uploads the points. The URL is built on
 * each run from the device ID with the GET method. The result is saved through
 * ContestHttp.downloadObject under the device ID plus "_.json" with the IMEI data type, the same
 * file name that RewardPolicyUtil.updatePoints reloads from the cache directory.
 */
package com.samsung.android.app.bikemode.contest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.aws.s3.PresignedUrlBuilder;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.net.MalformedURLException;
import java.net.URL;

public class ContestDownloadTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Stays false when the URL cannot be parsed, so a malformed URL is reported as a failed
     * download.
     */
    boolean downloadSuccess = false;
    Context context;

    public ContestDownloadTask(Context context)
    {
        this.context=context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(final Void... args)
    {


        URL url;
        String urlString = PresignedUrlBuilder.build("android.app.android.app.bikemode", "ap-southeast-1", "YOUR_AWS_ACCESS_KEY_ID",
                "YOUR_AWS_SECRET_ACCESS_KEY", BikeModeSettings.getDeviceId() + ".json", "GET", "data", false);
        try
        {
            url = new URL(urlString);
            downloadSuccess = ContestHttp.downloadObject(url, BikeModeSettings.getDeviceId() + "_.json", DataType.IMEI);
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        return downloadSuccess;
    }

    @Override
    protected void onPostExecute(final Boolean success)
    {
        if(success)
        {
            new ContestUpdateTask(context).execute();
        }
        else
        {
            Log.d("BikeModeContest", "Some problem in updating");
        }
    }
}
