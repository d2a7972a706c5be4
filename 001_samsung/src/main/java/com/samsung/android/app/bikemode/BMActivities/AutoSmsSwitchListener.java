/*
 * Reacts to the smart reply switch on the shared SmartReplyFragment, reading and writing its
 * package-private views and flags directly. Turning the switch on runs checks in order: SIM state,
 * airplane mode, then mobile data on tab position 1. The first check that fails undoes or defers
 * the change. Only when all pass and OK has not yet been clicked does it open the edit screen with
 * request code 5. Turning the switch off clears the smart reply settings and shows the off layout.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

class AutoSmsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final SmartReplyFragment fragment;

    AutoSmsSwitchListener(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        int sim2State = BikeModeSettings.getSimState2(this.fragment.getActivity());
        boolean okClicked = BikeModeSettings.isOkClicked(this.fragment.getActivity());

        // An absent or unknown value from getSimState2 blocks enabling. The setChecked(false)
        // below changes the state, so this listener runs again with isChecked false, and the off
        // branch resets the stored settings.
        if (isChecked && ((TelephonyManager.SIM_STATE_ABSENT == sim2State) || (sim2State == TelephonyManager.SIM_STATE_UNKNOWN))) {
            AnalyticsLogger.logEventWithValue("300", "3000", 0L);
            Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.no_sim_card), Toast.LENGTH_LONG).show();
            this.fragment.autoSmsSwitch.setChecked(false);
        } else if (isChecked && this.fragment.isAirplaneModeOn()) {
            AnalyticsLogger.logEventWithValue("300", "3000", 0L);
            Toast.makeText(this.fragment.getActivity(),
                    this.fragment.getActivity().getResources().getString(R.string.cannot_enable_smart_reply_while_flight_mode_on), Toast.LENGTH_LONG).show();
            this.fragment.autoSmsSwitch.setChecked(false);
        } else if (isChecked && !BikeModeSettings.isMobileDataOn(this.fragment.getActivity())
                && BikeModePrefs.getCurrentTabPosition(this.fragment.getActivity()) == 1) {
            // The switch stays checked while the dialog is open. awaitingMobileData lets
            // MobileDataConfirmListener continue to the edit screen, and MobileDataCancelListener
            // clears it.
            this.fragment.showMobileDataDialog();
            AnalyticsLogger.logEventWithValue("300", "3000", 1L);
            fragment.awaitingMobileData = true;
        } else if (isChecked) {
            // With OK already clicked nothing happens here, which is the path when showUi checks
            // the switch for a reply that is already enabled.
            if (!okClicked) {
                fragment.smartReplyOffLayout.setVisibility(View.VISIBLE);
                fragment.smartReplyOnLayout.setVisibility(View.GONE);
                // Unchecking re-enters this listener through the off branch, so the stored flags
                // are reset before the edit screen opens.
                fragment.autoSmsSwitch.setChecked(false);
                Intent editIntent = new Intent(fragment.getContext(), SmartReplyEditScreen.class);
                editIntent.putExtra("requestId", 4);
                fragment.startActivityForResult(editIntent, 5);
            }
        } else {
            BikeModeSettings.setSmartReplyEnabled(this.fragment.getActivity(), 0);
            BikeModeSettings.setOkClicked(this.fragment.getActivity(), 0);
            this.fragment.autoSmsSwitch.setText(this.fragment.getActivity().getResources().getString(R.string.bike_mode_off));
            this.fragment.hideKeyboard(this.fragment.getActivity().getCurrentFocus());
            this.fragment.smartReplyOffLayout.setVisibility(View.VISIBLE);
            this.fragment.smartReplyOnLayout.setVisibility(View.GONE);
        }
    }
}
