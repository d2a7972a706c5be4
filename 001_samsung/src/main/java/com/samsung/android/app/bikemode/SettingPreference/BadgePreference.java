/*
 * Binds a settings row made of title, summary and badge views. The row's height depends on whether
 * a summary exists, and a badge reading "1" shows only while bike mode is off and a stored flag
 * for this preference's key equals 1. The custom binding runs first, then the base Preference
 * binding.
 */
package com.samsung.android.app.bikemode.SettingPreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

public class BadgePreference extends Preference {

    public BadgePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        Context context = getContext();
        CharSequence summary = getSummary();
        // A null summary selects the single-line minimum height; any non-null summary, even an
        // empty one, selects the two-line height.
        int winsetListItemMinHeight = summary == null ? R.dimen.winset_list_item_min_height : R.dimen.winset_list_item_two_lines_min_height;
        view.setMinimumHeight(context.getResources().getDimensionPixelSize(winsetListItemMinHeight));
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(getTitle());
        TextView summaryView = (TextView) view.findViewById(R.id.summary);
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null ? View.GONE : View.VISIBLE);
        TextView badge = (TextView) view.findViewById(R.id.badge);
        badge.setText("1");
        badge.setVisibility(shouldShowBadge() ? View.VISIBLE : View.GONE);
        super.onBindView(view);
    }

    private boolean shouldShowBadge() {
        // The flag is read from common prefs under getKey() with default 0, so a key that was
        // never stored keeps the badge hidden.
        return !BikeModeSettings.isBikeModeOn(getContext())
                && BikeModePrefs.getCommonInt(getContext(), getKey(), 0) == 1;
    }
}
