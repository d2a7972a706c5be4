/*
 * Click handler that opens the contest terms through the owning ride summary fragment's
 * openContestTerms.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.View;

class RewardsButtonClickListener implements View.OnClickListener {

    final RideSummaryFragment owner;

    RewardsButtonClickListener(RideSummaryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.openContestTerms();
    }
}
