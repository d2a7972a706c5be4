/*
 * Builds the rows of the message language list and, while each row is drawn, sets that row's check
 * state in the owner's list view. In request mode 6 the current language comes from the edit
 * screen's temporary value or from the smart-reply preference; in any other mode it comes from the
 * answer-message preference. languages must hold an entry for every row position.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

class BMMessageLanguageAdapter extends ArrayAdapter {
  final String[] languages;
  final BMMessageLanguage language;

  BMMessageLanguageAdapter(final BMMessageLanguage owner , final Context context, final int resource, final String[] objects, final String[] languages){
    super(context, resource, objects);
    this.language = owner;
    this.languages = languages;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View v = super.getView(position, convertView, parent);
    String lang = null;
    // mode 6: choosing the language of a custom message
    if(language.requestId == 6){
      if(language.mIsSmEditScreen)
        lang = language.mTempMessageLanguage;
      else
        lang = BikeModePrefs.getSmartReplyMsgLang(language, language.mSelectedLanguage);
    }
    else {
      lang = BikeModePrefs.getAnswerMessageLang(language, language.mSelectedLanguage);
    }

    // The match uses contains, not equality, so an entry such as "en_US" is checked when lang is
    // "en", and more than one row can be checked.
    if(languages[position].contains(lang)) {
      language.mLanguageList.setItemChecked(position, true);
    }
    else {
      language.mLanguageList.setItemChecked(position, false);
    }
    return v;
  }
}
