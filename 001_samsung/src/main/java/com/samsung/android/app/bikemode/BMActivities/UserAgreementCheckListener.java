/*
 * Keeps the agreement screen's next control in step with the terms checkbox. When checked, the
 * text and icon are fully opaque, the next button is enabled and agreed is true. When unchecked,
 * both are dimmed, the icon to 25 percent, the button is disabled and agreed is false.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.widget.CompoundButton;

import com.samsung.android.app.bikemode.R;

/**
 * Listener for the agreement checkbox; enables or disables the controls to go on
 */
class UserAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BMUserAgreement agreement;

    UserAgreementCheckListener(BMUserAgreement agreement) {
        this.agreement = agreement;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is read from the checkbox field, not from the isChecked argument.
        if (agreement.termsCheckBox.isChecked()) {
            agreement.nextText.setTextColor(agreement.getResources().getColor(R.color.black_op_100));
            agreement.nextIcon.setAlpha(1.0f);
            agreement.termsNextButton.setEnabled(true);
            agreement.agreed = true;
        } else {
            agreement.nextText.setTextColor(agreement.getResources().getColor(R.color.black_opacity_25));
            agreement.nextIcon.setAlpha(0.25f);
            agreement.termsNextButton.setEnabled(false);
            agreement.agreed = false;
        }
    }
}
