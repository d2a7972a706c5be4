/*
 * Builds the main bike mode settings screen from preference XML, with an update card on top when
 * one is due, then wires listeners and summaries. onCreate loads the XML and finds the preferences
 * by key before setupPreferences attaches listeners and initial text. onResume rereads the stored
 * language and addresses each time the screen is shown. The host context must implement
 * SettingsFragmentListener. Clicking the answering message language opens the picker unless a call
 * is under way.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.SettingPreference.BadgePreference;
import com.samsung.android.app.bikemode.SettingPreference.UpdateCardPreference;
import com.samsung.android.app.bikemode.helper.LocaleItem;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.util.List;

/**
 * Main settings screen of BikeMode.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private SwitchPreference autoRejectPref;
    private Preference homeAddressPref;
    private Preference workAddressPref;
    private Preference answeringMessagePref;
    private BadgePreference aboutPref;

    /**
     * Language shown at setup, reused as the fallback when summaries are refreshed.
     */
    private String messageLanguage;
    UpdateCardPreference updateCardPref;

    private SettingsFragmentListener listener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The card XML is added before the main settings so it sits above them, and only while
        // bike mode is off and a newer server version exists.
        if (shouldShowUpdateCard(getContext()) && !BikeModeSettings.isBikeModeOn(getContext())) {
            addPreferencesFromResource(R.xml.update_card_preferences);
        }
        addPreferencesFromResource(R.xml.pref_main_settings);

        // These lookups need the XML loaded above; the casts assume the keys map to
        // SwitchPreference and BadgePreference.
        homeAddressPref = findPreference("home_address");
        workAddressPref = findPreference("work_address");
        answeringMessagePref = findPreference("answering_message_language");
        autoRejectPref = (SwitchPreference) findPreference("auto_reject_roaming");
        aboutPref = (BadgePreference) findPreference("about_bike_mode");

        setupPreferences();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching throw a RuntimeException.
        if (context instanceof SettingsFragmentListener) {
            listener = (SettingsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSummaries();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Only the language preference has this fragment as its click listener; every click is
        // reported as handled by returning true.
        if (preference.getKey().equals("answering_message_language")) {
            // A call under way blocks the language picker and shows a toast instead.
            if (BikeModeSettings.getPreviousPhoneState() != 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.str_answer_message_toast), Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(getActivity(), BMMessageLanguage.class);
                i.putExtra("requestId", 7);
                startActivity(i);
            }
        }
        return true;
    }

    /**
     * Setup Preferences & their click listeners.
     */
    private void setupPreferences() {

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        updateCardPref = (UpdateCardPreference) preferenceScreen.findPreference("preferences_update_card");
        // The card preference exists only when onCreate added the update card XML, hence the null
        // check.
        if (updateCardPref != null) {
            updateCardPref.setCallback(new UpdateCardRemover(this, preferenceScreen));
        }

        List<LocaleItem> supportedLanguageList = LocaleUtils.getSupportedLocales(getActivity(), false, false);
        // Language used when no answering message language is stored
        String defaultMessageLanguage = LocaleUtils.getDefaultIvrMessageLanguage(supportedLanguageList);

        messageLanguage = BikeModePrefs.getAnswerMessageLang(getActivity(), defaultMessageLanguage);

        answeringMessagePref.setSummary(messageLanguage);
        answeringMessagePref.setOnPreferenceClickListener(this);

        autoRejectPref.setOnPreferenceChangeListener(new AutoRejectRoamingListener(this));
        autoRejectPref.setSummary(String.format(getResources().getString(R.string.auto_reject_roaming_summary), getResources().getString(R.string.bike_mode_header)));

        aboutPref.setTitle(String.format(getResources().getString(R.string.about_bike_mode), getResources().getString(R.string.bike_mode_header)));
    }

    /**
     * Update Preference Summaries
     */
    private void updateSummaries() {
        // Stored values are reread on each resume, and the passed defaults are shown when nothing
        // is stored.
        answeringMessagePref.setSummary(BikeModePrefs.getAnswerMessageLang(getActivity(), messageLanguage));
        // Every " null," fragment is stripped from the stored address, e.g. "Main St null, Paris"
        // becomes "Main St Paris".
        homeAddressPref.setSummary(BikeModePrefs.getHomeAddress(getActivity(), getResources().getString(R.string.home_address_summary)).replace(" null,", ""));
        workAddressPref.setSummary(BikeModePrefs.getWorkAddress(getActivity(), getResources().getString(R.string.work_address_summary)).replace(" null,", ""));
    }

    public boolean shouldShowUpdateCard(Context context) {

        // When no saved card version exists, the installed package's version code, parsed as an
        // integer, is used instead; a non-numeric string throws NumberFormatException.
        int savedVersionCode = BikeModePrefs.getPreferencesUpdateCard(context, Integer.parseInt(BikeModeSettings.getPackageVersionCode(context, context.getPackageName())));
        // The card shows only when the server version code is strictly greater, e.g. server 30
        // against saved 29 shows it, but 29 against 29 does not.
        return BikeModePrefs.getServerVersionCode(context) > savedVersionCode;
    }
}
