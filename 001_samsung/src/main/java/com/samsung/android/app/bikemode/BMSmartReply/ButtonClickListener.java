package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;

class ButtonClickListener implements View.OnClickListener {
    final ToButtonLayout layout;
    final ToButtonView button;

    ButtonClickListener(ToButtonLayout a, ToButtonView b) {
        this.layout = a;
        this.button = b;
    }

    @Override
    public void onClick(View v) {
        // Logs the analytics event before the removal animation starts with the layout's handler.
        AnalyticsLogger.logEvent("301", "3011");
        button.animateRemoval(layout.layoutHandler);
    }
}
