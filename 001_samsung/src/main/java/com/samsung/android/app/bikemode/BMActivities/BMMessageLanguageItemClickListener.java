package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import com.samsung.android.app.bikemode.helper.LocaleItem;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

/**
 * The languageIds and locales lists must line up with the list rows, because one position indexes
 * both.
 */
class BMMessageLanguageItemClickListener implements AdapterView.OnItemClickListener {
  final BMMessageLanguage language;
  final String[] languageIds;
  final List<LocaleItem> locales;

  BMMessageLanguageItemClickListener(final BMMessageLanguage owner, final String[] languageIds, final List<LocaleItem> locales){
    language = owner;
    this.languageIds = languageIds;
    this.locales = locales;
  }

  @Override
  public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {

    // mode 6: return the chosen language to the caller instead of storing it
    if(language.requestId == 6){
      // The caller receives both the language ID and the locale string. Nothing is stored here.
      final Intent intent = new Intent();
      intent.putExtra("lang_id", languageIds[position]);
      intent.putExtra("locale_id", locales.get(position).getLocale().toString());
      language.setResult(Activity.RESULT_OK, intent);
      language.finish();
    }
    else{
      // Playback stops before the language changes. After that the row's guidance clip is played,
      // and the preference ID and the "language_list" secure setting are set from the same row.
      language.stopGuidanceAudio();
      language.playGuidanceAudio(locales.get(position).getLocale().toString());
      BikeModePrefs.setAnswerMessageLang(language, languageIds[position]);
      // Writing Settings.Secure requires the system WRITE_SECURE_SETTINGS permission.
      Settings.Secure.putString(language.getContentResolver(), "language_list", locales.get(position).getLocale().toString());
    }
  }
}
