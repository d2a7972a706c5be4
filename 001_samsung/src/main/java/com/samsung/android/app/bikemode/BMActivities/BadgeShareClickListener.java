/*
 * Shares the rider's badge banner while Bike Mode is off: it shows a blocking progress dialog,
 * picks a banner drawable by badge level, writes it as a JPEG into the app's external files
 * directory, and hands a content URI to a share chooser. The listener keeps no state of its own;
 * the dialog, bitmap and cache file go into fields of the owning ride summary fragment, which
 * receives the chooser result under request code 1. While Bike Mode is on, the fragment's own
 * badge share dialog is shown instead.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class BadgeShareClickListener implements View.OnClickListener {

    final RideSummaryFragment owner;

    BadgeShareClickListener(RideSummaryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent("400", "4002");
        Log.d(RideSummaryFragment.TAG, "BMRewardsScreen : Share Badge");
        if(!BikeModeSettings.isBikeModeOn(owner.getActivity())) {
            owner.progressDialog = new ProgressDialog(owner.getActivity());
            owner.progressDialog.setIndeterminate(true);
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.setMessage(owner.getActivity().getResources().getString(R.string.badge_share_dialog_messgae));
            owner.progressDialog.show();
            // Disables the share view so a second tap cannot start another share while this one is
            // in progress.
            owner.shareView.setClickable(false);
            // Levels 1, 2 and 3 pick the bronze, silver and gold banners; any other level leaves
            // bannerBitmap as it was.
            switch(owner.badgeLevel) {
                case 1:
                    owner.bannerBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.banner_bronze);
                    break;
                case 2:
                    owner.bannerBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.banner_silver);
                    break;
                case 3:
                    owner.bannerBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.banner_gold);
                    break;
                default:
                    ;
            }

            // The same file name is used every time, so each share overwrites the previous badge
            // image.
            owner.cacheFile = new File(owner.getActivity().getExternalFilesDir((String)null), "bikemode_reward.jpg");

            try {
                owner.cacheFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                OutputStream stream = new FileOutputStream(owner.cacheFile);
                // JPEG quality 85 on the 0 to 100 scale.
                owner.bannerBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(owner.getActivity(), "com.samsung.android.app.bikemode.fileprovider", owner.cacheFile);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uri);
            // Lets the chosen app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpeg");
            owner.startActivityForResult(Intent.createChooser(intent, owner.getActivity().getResources().getString(R.string.badge_share_chooser_title)), 1);
        } else {
            owner.showBadgeShareDialog();
        }
    }
}
