/*
 * Click handler that flips the agreement screen's terms checkbox to its opposite state; setChecked
 * then notifies any checked-change listener on that box.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.view.View;

/**
 * Listener for Toggling the Accept Checkbox
 */
class UserAgreementToggleListener implements View.OnClickListener {
    final BMUserAgreement agreement;

    UserAgreementToggleListener(BMUserAgreement agreement) {
        this.agreement = agreement;
    }
    @Override
    public void onClick(View v) {
        agreement.termsCheckBox.setChecked(!agreement.termsCheckBox.isChecked());
    }
}
