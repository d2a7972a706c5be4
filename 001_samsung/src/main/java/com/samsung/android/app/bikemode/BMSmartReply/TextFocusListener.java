package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

class TextFocusListener implements View.OnFocusChangeListener
{
    final ToButtonView toButton;
    final View.OnFocusChangeListener l;

    TextFocusListener(ToButtonView t, View.OnFocusChangeListener l)
    {
        this.toButton = t;
        this.l = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Losing focus is reported only if the remove icon doesn't hold it. Moving between text
        // and icon reports no loss.
        if (hasFocus)
            l.onFocusChange(toButton, true);
        else if (!toButton.removeIcon.isFocused())
            l.onFocusChange(toButton, false);
    }
}
