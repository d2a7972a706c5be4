/*
 * Handles the positive button of the mobile data dialog: it turns mobile data on, then either
 * continues the enabling flow or resets the screen to the off state.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.NetworkPolicyController;

class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    private final SmartReplyFragment fragment;

    MobileDataConfirmListener(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        AnalyticsLogger.logEvent("300", "3002");
        NetworkPolicyController.setMobileDataEnabled(this.fragment.getActivity(), true);

        // True when AutoSmsSwitchListener opened this dialog while enabling. The edit screen then
        // opens with request code 5, the same code onActivityResult handles for the switch flow.
        if (fragment.awaitingMobileData) {
            Intent editIntent = new Intent(this.fragment.getContext(), SmartReplyEditScreen.class);
            editIntent.putExtra("requestId", 4);
            this.fragment.startActivityForResult(editIntent, 5);
        } else {
            // Otherwise the same reset as the switch's off branch runs, without changing the
            // switch's checked state.
            BikeModeSettings.setSmartReplyEnabled(this.fragment.getActivity(), 0);
            BikeModeSettings.setOkClicked(this.fragment.getActivity(), 0);
            this.fragment.autoSmsSwitch.setText(this.fragment.getActivity().getResources().getString(R.string.bike_mode_off));
            this.fragment.hideKeyboard(this.fragment.getActivity().getCurrentFocus());
            this.fragment.smartReplyOffLayout.setVisibility(View.VISIBLE);
            this.fragment.smartReplyOnLayout.setVisibility(View.GONE);
        }
    }
}
