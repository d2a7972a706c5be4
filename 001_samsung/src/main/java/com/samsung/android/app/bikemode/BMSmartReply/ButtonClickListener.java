/*
 * Handles a click on a removable button: logs an analytics event, then starts the button's removal
 * animation, passing along the layout's handler.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;

class ButtonClickListener implements View.OnClickListener {
    final ToButtonLayout layout;
    final ToButtonView button;

    ButtonClickListener(ToButtonLayout layout, ToButtonView button) {
        this.layout = layout;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent("301", "3011");
        button.animateRemoval(layout.layoutHandler);
    }
}
