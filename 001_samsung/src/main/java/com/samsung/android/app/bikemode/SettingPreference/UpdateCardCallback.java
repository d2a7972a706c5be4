/*
 * Receives the close listener's notice that the update card was dismissed.
 */
package com.samsung.android.app.bikemode.SettingPreference;

public interface UpdateCardCallback {
    void onUpdateCardAction();
}
