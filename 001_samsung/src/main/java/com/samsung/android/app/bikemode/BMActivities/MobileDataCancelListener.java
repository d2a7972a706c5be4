/*
 * Handles the negative button of the mobile data dialog by clearing awaitingMobileData and
 * unchecking the switch. Unchecking re-runs AutoSmsSwitchListener in its off branch, which resets
 * the stored smart reply flags and shows the off layout.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;

class MobileDataCancelListener implements DialogInterface.OnClickListener {
    private final SmartReplyFragment fragment;

    MobileDataCancelListener(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        AnalyticsLogger.logEvent("300", "3001");
        this.fragment.awaitingMobileData = false;
        this.fragment.autoSmsSwitch.setChecked(false);

        if (this.fragment.mobileDataDialog != null && this.fragment.mobileDataDialog.isShowing()) {
            this.fragment.mobileDataDialog.dismiss();
        }
    }
}
