/*
 * Downloads this device's rank JSON in the background and tells registered listeners the outcome.
 * ContestState.rankDownloading is true from onPreExecute until onPostExecute, both of which run on
 * the calling thread. The URL is built from the device ID with GET and "rank", and the file is
 * saved as the device ID plus "_rank.json" with the RANK type.
 */
package com.samsung.android.app.bikemode.contest;

import android.os.AsyncTask;

import com.samsung.android.app.bikemode.contest.aws.s3.PresignedUrlBuilder;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.net.MalformedURLException;
import java.net.URL;

class RankDownloadTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Stays false if the URL fails to parse, so that case counts as a failed download.
     */
    boolean rankDownloaded = false;
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        ContestState.rankDownloading=true;
    }
    @Override
    protected Boolean doInBackground(final Void... args)
    {
        URL url;
        String urlString = PresignedUrlBuilder.build("android.app.android.app.bikemode", "ap-southeast-1", "YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_ACCESS_KEY"
                , BikeModeSettings.getDeviceId() + ".json", "GET", "rank", false);
        try
        {
            url = new URL(urlString);
            rankDownloaded = ContestHttp.downloadObject(url, BikeModeSettings.getDeviceId() + "_rank.json", DataType.RANK);
        }
        catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        return rankDownloaded;
    }
    @Override
    protected void onPostExecute(final Boolean success)
    {
        ContestState.rankDownloading=false;
        if(success)
        {
            // rank updated
            ListenerRegistry.notifyListeners(2);
        }
        else
        {
            // A failure reaches listeners only while a redeem is pending, and clearing the flag
            // afterwards means each pending redeem gets at most one error notice.
            if(RewardPolicyUtil.redeemPending)
            {
                // error
                ListenerRegistry.notifyListeners(5);
                RewardPolicyUtil.redeemPending=false;

            }
        }

    }
}
