/*
 * Forwards focus changes on a button's label to the listener given for the whole button, and
 * reports the button as the view. A focus loss is passed on only when the remove icon is not
 * focused at that moment.
 */
package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.View;

class TextFocusListener implements View.OnFocusChangeListener
{
    final ToButtonView toButton;
    final View.OnFocusChangeListener listener;

    TextFocusListener(ToButtonView toButton, View.OnFocusChangeListener listener)
    {
        this.toButton = toButton;
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
            listener.onFocusChange(toButton, true);
        else if (!toButton.removeIcon.isFocused())
            listener.onFocusChange(toButton, false);
    }
}
