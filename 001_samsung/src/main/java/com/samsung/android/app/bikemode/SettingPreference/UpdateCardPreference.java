/*
 * Renders an update card in settings, filling its title and description with the bike_mode_header
 * string. Its close and update buttons get listeners that read this object's context and callback
 * fields. While bike mode is on, the update button is disabled and dimmed. setCallback must be
 * called before a close click, or the dismissal is neither saved nor reported.
 */
package com.samsung.android.app.bikemode.SettingPreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class UpdateCardPreference extends Preference {

    /**
     * Package-private so the two card listeners in this package can read the context and callback
     * directly.
     */
    final Context context;
    UpdateCardCallback callback;

    public UpdateCardPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.update_card_title);
        titleView.setText(context.getString(R.string.update_card_title, context.getString(R.string.bike_mode_header)));
        TextView descriptionView = (TextView) view.findViewById(R.id.update_card_description);
        descriptionView.setText(context.getString(R.string.update_card_description, context.getString(R.string.bike_mode_header)));
        ImageButton closeCardButton = (ImageButton) view.findViewById(R.id.update_card_close);
        // New listeners are created on each bind; each holds this preference rather than a copy of
        // its fields, so a later setCallback is still seen.
        closeCardButton.setOnClickListener(new UpdateCardCloseListener(this));
        Button updateCardButton = (Button) view.findViewById(R.id.update_card_button);
        updateCardButton.setOnClickListener(new UpdateCardButtonListener(this));

        // The listener stays attached; setEnabled(false) stops clicks, and alpha 0.5 shows the
        // button as unavailable.
        if (BikeModeSettings.isBikeModeOn(context)) {
            updateCardButton.setClickable(false);
            updateCardButton.setEnabled(false);
            updateCardButton.setAlpha(.5f);
        }

        super.onBindView(view);
    }

    public void setCallback(UpdateCardCallback callback) {
        this.callback = callback;
    }

}
