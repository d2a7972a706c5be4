/*
 * Runs loadUriList on a pool thread to fill the fragment's contacts list. Back on the main thread,
 * it passes that list to the recipient button layout and calls showUi, so the screen appears only
 * after the contacts are read.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.AsyncTask;
import android.util.Log;

class LoadContactsTask extends AsyncTask<Void, Void, Void> {
    private final SmartReplyFragment fragment;

    public LoadContactsTask(final SmartReplyFragment smartReplyFragment) {
        this.fragment = smartReplyFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(SmartReplyFragment.TAG, "LoadURIList: onPreExecute");

    }

    @Override
    protected Void doInBackground(final Void... params) {
        Log.d(SmartReplyFragment.TAG, "LoadURIList: doInBackground");
        this.fragment.loadUriList();
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        Log.d(SmartReplyFragment.TAG, "LoadURIList: onPostExecute");
        super.onPostExecute(result);
        this.fragment.toButtonLayout.setItems(this.fragment.contacts, true);
        this.fragment.showUi();
    }
}
