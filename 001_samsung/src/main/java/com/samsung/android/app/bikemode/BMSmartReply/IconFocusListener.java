package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

class IconFocusListener implements View.OnFocusChangeListener {
    final ToButtonView toButton;
    final View.OnFocusChangeListener l;

    IconFocusListener(ToButtonView t, View.OnFocusChangeListener l) {
        this.toButton = t;
        this.l = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is reported only if the text doesn't hold it. Moving between icon and text
        // reports no loss.
        if (hasFocus) {
            l.onFocusChange(this.toButton, true);
        } else if (!this.toButton.textView.isFocused()){
            l.onFocusChange(this.toButton, false);
        }
    }
}
