/*
 * Handles OK on the contest registration dialog by reading the contest id and starting the upload
 * thread with the application context. Any exception from either step is logged and switches the
 * banner to the error state, status 9.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.util.Log;

import com.samsung.android.app.bikemode.contest.ContestJsonStore;

class UploadDialogListener implements DialogInterface.OnClickListener {
    final RideSummaryFragment fragment;

    UploadDialogListener(RideSummaryFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String contestId = ContestJsonStore.getContestId();
            fragment.uploadJson(contestId, fragment.getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.e(RideSummaryFragment.TAG, "Some error in createJsonObjectToUpload :" + e.getMessage());
            fragment.updateBanner(9);
            e.printStackTrace();
        }
    }
}
