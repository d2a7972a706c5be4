/*
 * Holds static helpers and policy for the contest: launching the reward app on redeem, deciding
 * when to refresh points, checking the network and turning the stored coordinates into a state
 * name. updatePoints is the entry point for syncing; it loads the cached contest and user JSON
 * when needed, then starts ContestDownloadTask, which chains into ContestUpdateTask. All state
 * lives in ContestState static fields and BikeModePrefs, so these methods share it with the
 * download and upload tasks.
 */
package com.samsung.android.app.bikemode.contest;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RewardPolicyUtil
{
    private static String tag = "BMRewardPolicyUtil";
    /**
     * Set outside this class; RankDownloadTask reads it and clears it after reporting a failed
     * rank download with code 5.
     */
    public static boolean redeemPending=false;

    /**
     * Launches the package named by the contest JSON or, when that name is empty, a fixed fallback
     * package; a null name launches nothing. In every case the reward is marked redeemed, both in
     * prefs and in ContestState.
     */
    public static void redeem(Context context)
    {
        Log.d("BikeModeContest","redeem");
        String myGalaxyPackage =ContestJsonStore.getMyGalaxyLaunch();
        Log.d("BikeModeContest","redeem class name  = "+myGalaxyPackage);
        if(myGalaxyPackage!=null)
        {
            if(!myGalaxyPackage.isEmpty())
            {
                Log.d("BikeModeContest","redeem class name  = "+myGalaxyPackage);
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, hence the check below.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(myGalaxyPackage);
                if (launchIntent != null)
                {
                    context.startActivity(launchIntent);//null pointer check in case package name was not found
                }
            }
            else
            {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mygalaxy");
                if (launchIntent != null) {
                    context.startActivity(launchIntent);//null pointer check in case package name was not found
                }
            }
        }
        BikeModePrefs.setRewardRedeemed(context, true);
        ContestState.rewardRedeemed = true;

    }

    /**
     * Applies its checks in order and returns at the first one that fails. Nothing is started when
     * the contest IDs differ or one is null, a transfer is in progress, registration is under way,
     * or less than DateUtils.DAY_IN_MILLIS has passed since the last stored update.
     */
    public static void updatePoints(Context context)
    {
        //apply policy for updation
        //1. if ( contestId_exists != user contestId) --> do not update
        //2. if upload state is true --> do not update
        //3. if download state is true --> do not update
        //4. if less than 24 hrs passed since lastUpdateTime --> do not update
        //else update --> update contest.json and put request over is called
        if(!BikeModeSettings.isPrefsLoaded(context))
        {
            // When prefs are not loaded the JSON store may be empty, so both cached files are read
            // first; a read error ends the update, since the ID comparison below needs them.
            File contestFile = new File(BikeModeSettings.getCacheFile(), "contest.json");
            File userJsonFile = new File(BikeModeSettings.getCacheFile(), BikeModeSettings.getDeviceId() + "_.json");
            try
            {
                ContestJsonStore.loadJson(contestFile, DataType.CONTEST);
                ContestJsonStore.loadJson(userJsonFile, DataType.IMEI);
            }
            catch (Exception e)
            {
                Log.d("BikeModeContest", "Cannot update due to error in loading JSON files  : " + e.getMessage());
                e.printStackTrace();
                return;
            }
        }
        if(ContestJsonStore.getContestId()!=null && ContestJsonStore.getContestId().equals(ContestJsonStore.getUserContestId()))
        {
            // same contest, continue
        }
        else
        {
            //do nothing
            return;
        }
        if(ContestState.uploading || ContestState.downloading)
        {
            return;
        }
        if(ContestState.registering)
        {
            //do nothing
        }
        else
        {
            // Reloads the time from prefs so that a value saved by ContestUpdateTask in an earlier
            // process still counts. Example: a last update at 1000000 ms with now at 90000000 ms
            // gives a gap of 89000000, which is under 86400000, so nothing runs; a stored 0 always
            // passes this check.
            ContestState.lastUpdateTime = BikeModePrefs.getLastUpdateTime(context);
            Log.d("BikeModeContest", "UpdatePoints API last update time = " + ContestState.lastUpdateTime);
            Log.d("BikeModeContest", "UpdatePoints API current time = "+System.currentTimeMillis());
            Log.d("BikeModeContest", "UpdatePoints API 1 day time = " + DateUtils.DAY_IN_MILLIS);
            if(((System.currentTimeMillis()-ContestState.lastUpdateTime) < DateUtils.DAY_IN_MILLIS))
            {
                Log.d("BikeModeContest","24 hrs not passed, do not update");
            }
            else
            {
                Log.d("BikeModeContest","24 hrs  passed, do update in update points");
                new ContestDownloadTask(context).execute();
            }
        }

    }

    public static Float getTotalKm(Context context)
    {
        Float total_km = BikeModePrefs.getTotalKmDriven(context);
        Log.d("BikeModeContest","sharedPreferences=total_km=" + total_km);
        return total_km;
    }
    /**
     * Returns true only for an active network that is both available and connected; a missing
     * service or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
       try
       {
          ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
          // Get the active network and its state
          NetworkInfo ActiveNetwork = connMgr.getActiveNetworkInfo();
          if ((ActiveNetwork != null) && ActiveNetwork.isAvailable() && ActiveNetwork.isConnected())
          {
            return true;
          }
          else
          {
            return false;
          }
       }
       catch(Exception e)
       {
          Log.d("BikeMode", "CheckConnectivity Exception: " + e.toString());
       }
        return false;
    }

    /**
     * Resets the last update time to 0 in memory and prefs and marks registration as in progress,
     * which makes updatePoints skip its time check and start nothing while
     * ContestState.registering stays true.
     */
    public static void applyForRegister(Context context)
    {
        Log.d("BikeModeContest","Apply for Register policy");
        ContestState.lastUpdateTime = 0;
        ContestState.registerTime = System.currentTimeMillis();
        ContestState.registering = true;
        BikeModePrefs.setLastUpdateTime(context, 0);
    }

    /**
     * Returns the admin area of the first geocoded address for the stored coordinates, or null
     * when no address was found or geocoding failed.
     */
    public static String getStateName(Context context)
    {
        //code to get state name from latitude and longitude
        String localityName = null;
        Log.d("BikeModeContest","get State Name");
        Log.d("BikeModeContest","LAT :"+getLatitude()+ " LONG :" +getLongitude());
        List<Address> addr = getAddressList(context);

        if(addr != null && addr.size() > 0){
            Address address = addr.get(0);
            Log.d("BikeModeContest","found" + "getAdminArea" + address.getAdminArea() + "getPostalCode " + address.getPostalCode() + "getCountryName " + address.getCountryName());

            localityName = address.getAdminArea();
        }
        else
        {
         Log.d("BikeModeContest","not found");
        }

        return localityName;
    }

    public static List<Address> getAddressList(Context context)
    {
       // Coordinates of exactly 0.0 are treated as having no fix yet, so no geocoder call is made
       // and null is returned; a failed lookup also returns null.
       if(getLatitude() != 0.0 && getLongitude() != 0.0)
       {
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try
        {
            // Asks for at most one address, which is all that getStateName reads.
            List<Address> list = geocoder.getFromLocation(getLatitude(), getLongitude(), 1);
            return list;
        }
        catch(IOException e)
        {
            Log.e("BikeMode", "Impossible to connect to Geocoder", e);
        }
       }
       return null;
    }

    public static void setLatitude(double lat)
    {
        ContestState.current_lat = lat;
        Log.d(tag, "Location Service connected Location recieved : current_lat = "+ContestState.current_lat);
    }

    public static double getLatitude()
    {
        return ContestState.current_lat;
    }

    public static void setLongitude(double lon)
    {
        ContestState.current_long = lon;
        Log.d(tag, "Location Service connected Location recieved : current_long" + ContestState.current_long);
    }

    public static double getLongitude()
    {
        return ContestState.current_long;
    }

    /**
     * Stores a state name in ContestState; within this class only getCachedState reads it back.
     */
    public static void setCachedState(String cached_state)
    {
        ContestState.cachedState= cached_state;
    }

    public static String getCachedState()
    {
        return ContestState.cachedState;
    }
}
