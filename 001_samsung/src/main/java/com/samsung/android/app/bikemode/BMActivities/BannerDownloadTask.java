/*
 * Loads the contest banner for the ride summary screen on a background thread, reusing a cached
 * copy when its stored version matches the server's and otherwise downloading it from
 * ContestState.bannerUrl. onPreExecute records the cache file name through RewardPolicyUtil and
 * marks loading; downloadBitmap reads that name back to locate the file and returns the bitmap
 * from the fragment's loadBannerBitmap; showBanner then sets up the banner image and buttons for
 * the type, or calls updateBanner with 9 on failure. ContestState.isBannerLoading stays true from
 * onPreExecute until showBanner runs.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.contest.ContestJsonStore;
import com.samsung.android.app.bikemode.contest.ContestState;
import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BannerDownloadTask extends AsyncTask<Void, Void, Bitmap> {
       /**
        * Banner type 1 to 4; it selects the cache file name, the version preference and the button
        * setup, and other values match no case in any switch.
        */
       int bannerType = 0;
       final RideSummaryFragment owner;

       BannerDownloadTask(RideSummaryFragment fragment, int bannerType) {
           super();
           owner = fragment;
           this.bannerType = bannerType;
       }

       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           Log.d(RideSummaryFragment.TAG, " DownloadImageAndDisplay onPreExecute");
           // The name set here is what downloadBitmap later reads with getCachedState, so this
           // must run before doInBackground. Type 3 maps to banner4.png and type 4 to banner3.png.
           switch (this.bannerType) {
               case 1:
                   RewardPolicyUtil.setCachedState("banner1.png");
                   break;
               case 2:
                   RewardPolicyUtil.setCachedState("banner2.png");
                   break;
               case 3:
                   RewardPolicyUtil.setCachedState("banner4.png");
                   break;
               case 4:
                   RewardPolicyUtil.setCachedState("banner3.png");
           }

           // updateBanner gets 10 before loading begins; the failure path in showBanner passes 9.
           this.owner.updateBanner(10);
           ContestState.isBannerLoading = true;
       }

       /**
        * Runs on the background thread through doInBackground; any IOException during the check,
        * the connection or the write returns null.
        */
       protected Bitmap downloadBitmap(Void... params) {
           Log.d(RideSummaryFragment.TAG, " DownloadImageAndDisplay doInBackground");

           try {
               File bannerFile = new File(BikeModeSettings.getCacheFile(), RewardPolicyUtil.getCachedState());
               String bannerVersion = ContestJsonStore.getBannerVersion(this.bannerType);
               // Stays 0 for a type outside 1 to 4, which then matches only a server version of 0.
               int localBannerVersion = 0;
               // Reuse the cached banner when its stored version matches the server's
               if(bannerFile.exists() && bannerVersion != null) {
                   switch (this.bannerType) {
                       case 1:
                           localBannerVersion = BikeModePrefs.getRegisterBannerVersion(this.owner.getActivity());
                           break;
                       case 2:
                           localBannerVersion = BikeModePrefs.getRankBannerVersion(this.owner.getActivity());
                           break;
                       case 3:
                           localBannerVersion = BikeModePrefs.getWinnerBannerVersion(this.owner.getActivity());
                           break;
                       case 4:
                           localBannerVersion = BikeModePrefs.getTryAgainBannerVersion(this.owner.getActivity());
                   }

                   // Example: a stored winner version of 3 and a server version of "3" return the
                   // cached file with no network call; "4" falls through to a fresh download.
                   if(localBannerVersion == Integer.parseInt(bannerVersion)) {
                       return this.owner.loadBannerBitmap();
                   }
               }

               // Reached when the file is missing, the server version is null, or the versions
               // differ.
               URL bannerUrl = new URL(ContestState.bannerUrl);
               HttpURLConnection call = (HttpURLConnection)bannerUrl.openConnection();
               Log.d(RideSummaryFragment.TAG, "BikeModeContest BMRewardAsyncTask Url=" + bannerUrl.toString());
               call.connect();
               FileOutputStream fileoutput = new FileOutputStream(bannerFile);
               InputStream inputStream = call.getInputStream();
               byte[] buffer = new byte[1024];

               int bufferLength;
               // Copies the response in 1 KB chunks until read returns 0 or -1 at end of stream.
               while((bufferLength = inputStream.read(buffer)) > 0) {
                   fileoutput.write(buffer, 0, bufferLength);
               }

               fileoutput.close();
               // The version is stored only after the file is fully written, so a download that
               // throws leaves the stored version unchanged and the next run downloads again.
               if(bannerVersion != null) {
                   switch (this.bannerType) {
                       case 1:
                           BikeModePrefs.setRegisterBannerVersion(this.owner.getActivity(), Integer.parseInt(bannerVersion));
                           break;
                       case 2:
                           BikeModePrefs.setRankBannerVersion(this.owner.getActivity(), Integer.parseInt(bannerVersion));
                           break;
                       case 3:
                           BikeModePrefs.setWinnerBannerVersion(this.owner.getActivity(), Integer.parseInt(bannerVersion));
                           break;
                       case 4:
                           BikeModePrefs.setTryAgainBannerVersion(this.owner.getActivity(), Integer.parseInt(bannerVersion));
                   }
               }

               return this.owner.loadBannerBitmap();
           } catch (IOException e) {
               e.printStackTrace();
               return null;
           }
       }

       /**
        * Runs on the main thread through onPostExecute and clears the loading flag before touching
        * any view.
        */
       protected void showBanner(Bitmap result) {
           super.onPostExecute(result);
           Log.d(RideSummaryFragment.TAG, " DownloadImageAndDisplay onPostExecute");
           ContestState.isBannerLoading = false;
           if(result != null) {
               this.owner.bannerImage.setVisibility(View.VISIBLE);
               this.owner.bannerImage.setImageBitmap(result);
               // Type 1 gets an enabled participate button, type 2 a disabled button showing the
               // rank, type 3 an enabled redeem button, and type 4 hides the button; the terms
               // button is made visible only for types 1 and 2.
               switch (this.bannerType) {
                   case 1:
                       this.owner.bannerButton.setVisibility(View.VISIBLE);
                       this.owner.bannerButton.setEnabled(true);
                       this.owner.bannerButton.setText(this.owner.getActivity().getResources().getString(R.string.bm_participate));
                       this.owner.bannerTncButton.setVisibility(View.VISIBLE);
                       this.owner.bannerTncButton.setEnabled(true);
                       break;
                   case 2:
                       this.owner.bannerButton.setVisibility(View.VISIBLE);
                       this.owner.bannerButton.setEnabled(false);
                       this.owner.bannerButton.setText(this.owner.getActivity().getResources().getString(R.string.bm_rank) + " " + ContestJsonStore.getRank());
                       this.owner.bannerTncButton.setVisibility(View.VISIBLE);
                       this.owner.bannerTncButton.setEnabled(true);
                       break;
                   case 3:
                       this.owner.bannerButton.setVisibility(View.VISIBLE);
                       this.owner.bannerButton.setEnabled(true);
                       this.owner.bannerButton.setText(this.owner.getActivity().getResources().getString(R.string.bm_redeem));
                       break;
                   case 4:
                       this.owner.bannerButton.setEnabled(false);
                       // INVISIBLE, so the button keeps its layout space.
                       this.owner.bannerButton.setVisibility(View.INVISIBLE);
               }
           } else {
               Log.d(RideSummaryFragment.TAG, " updateBanner some error");
               this.owner.updateBanner(9);
           }

       }

    @Override
    protected Bitmap doInBackground(Void... args) {
        return this.downloadBitmap(args);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        this.showBanner(result);

    }
 }
