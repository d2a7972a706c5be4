/*
 * Fills the smart-reply screen's contacts through loadContactList off the UI thread, then on the
 * UI thread passes that list to toButtonLayout and refreshes the button state. onPostExecute
 * depends on doInBackground having filled screen.contacts.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.os.AsyncTask;
import android.util.Log;

class LoadUriListTask extends AsyncTask<Void, Void, Void> {
    final SmartReplyEditScreen screen;

    public LoadUriListTask(SmartReplyEditScreen screen) {
        this.screen = screen;
        Log.d(SmartReplyEditScreen.logTag, "LoadURIList");
    }

    protected Void doInBackground(Void... none) {
        Log.d(SmartReplyEditScreen.logTag, "LoadURIList: doInBackground");
        this.screen.loadContactList();
        return null;
    }

    protected void onPostExecute(Void nothing) {
        Log.d(SmartReplyEditScreen.logTag, "LoadURIList: onPostExecute");
        super.onPostExecute(nothing);
        this.screen.toButtonLayout.setItems(this.screen.contacts, false);
        this.screen.updateButtonState();
    }
}
