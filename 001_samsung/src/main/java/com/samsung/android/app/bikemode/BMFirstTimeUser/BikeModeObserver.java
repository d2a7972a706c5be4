/*
 * Finishes the first-time-user page as soon as the secure setting isBikeMode changes. register()
 * subscribes this observer through the page's content resolver, and onChange ends the page when
 * the reported URI is that setting.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

class BikeModeObserver extends ContentObserver {
    final FirstTimeUserPage page;
    private final Uri bikeModeUri = Settings.Secure.getUriFor("isBikeMode");
    /**
     * Makes register and unregister idempotent: repeated calls do nothing, so this observer is
     * never added twice or removed while not registered.
     */
    private boolean registered = false;

    public BikeModeObserver(FirstTimeUserPage page) {
        // The Handler built here binds to the constructing thread's Looper, and onChange is
        // delivered on that thread.
        super(new Handler());
        this.page = page;
    }

    public void register() {
        if (!registered) {
            page.getContentResolver().registerContentObserver(
                    bikeModeUri, false, this);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            page.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        if (uri.equals(bikeModeUri)) {
            Log.d(FirstTimeUserPage.TAG, "Bike Mode Observer : BIKE_MODE_STATE_URI");
            page.finish();
        }
    }
}
