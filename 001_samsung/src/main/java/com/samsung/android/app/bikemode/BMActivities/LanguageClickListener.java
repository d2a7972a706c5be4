/*
 * Opens the message language screen when the language row is tapped; request code 6 routes its
 * result to onActivityResult, which stores the chosen language and locale ids.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Intent;
import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    private final SmartReplyFragment fragment;

    LanguageClickListener(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    public void onClick(final View view) {
        Intent languageIntent = new Intent(this.fragment.getContext(), BMMessageLanguage.class);
        languageIntent.putExtra("requestId", 6);
        this.fragment.startActivityForResult(languageIntent, 6);
    }
}
