/*
 * Resizes the edit screen's to-button layout from a message: a value above 2 fixes its height at
 * 130 pixels, and any other value lets it wrap its content.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.samsung.android.app.bikemode.R;

class ToButtonLayoutHandler extends Handler {

    final SmartReplyEditScreen screen;

    ToButtonLayoutHandler(SmartReplyEditScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        ViewGroup.LayoutParams param = screen.toButtonLayout.findViewById(R.id.to_button_layout).getLayoutParams();

        if (msg.what > 2) {
            param.height = 130;
        } else {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The params are set back so the view is laid out again with the new height.
        screen.toButtonLayout.findViewById(R.id.to_button_layout).setLayoutParams(param);
    }
}
