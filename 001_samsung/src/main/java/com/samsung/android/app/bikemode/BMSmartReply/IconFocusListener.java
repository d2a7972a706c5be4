/*
 * Forwards focus changes on a button's remove icon to the listener given for the whole button, and
 * reports the button as the view. A focus loss is passed on only when the button's text view is
 * not focused at that moment.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

class IconFocusListener implements View.OnFocusChangeListener {
    final ToButtonView toButton;
    final View.OnFocusChangeListener listener;

    IconFocusListener(ToButtonView toButton, View.OnFocusChangeListener listener) {
        this.toButton = toButton;
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            listener.onFocusChange(this.toButton, true);
        } else if (!this.toButton.textView.isFocused()){
            listener.onFocusChange(this.toButton, false);
        }
    }
}
