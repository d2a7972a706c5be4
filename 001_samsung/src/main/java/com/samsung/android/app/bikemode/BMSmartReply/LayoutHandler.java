/*
 * Handler that passes each message's what code to ToButtonLayout.handleLayoutMessage and ignores
 * the message's other fields.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.os.Handler;
import android.os.Message;

class LayoutHandler extends Handler {
    final ToButtonLayout layout;

    LayoutHandler(ToButtonLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message message) {
        layout.handleLayoutMessage(message.what);
    }
}
