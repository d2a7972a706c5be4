/*
 * Shows the contest terms text from ContestJsonStore with an up arrow. In bike mode the screen
 * runs fullscreen and registers with SystemKeyController; volume keys are answered with a toast
 * and Home is sent to BMONUnpinnedScreen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.contest.ContestJsonStore;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

public class BMContestTermsActivity extends Activity {
    private Toast volumeToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmcontest_terms);
        TextView termsTextView = (TextView) findViewById(R.id.tnc_text);
        String termsAndCondtionText = ContestJsonStore.getTermsAndConditions();
        termsTextView.setText(termsAndCondtionText);

        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));
        }

        // getActionBar is used without a null check, so the activity's theme must provide an
        // action bar.
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Releases system keys whether or not bike mode was on, while onCreate registers them only
        // in bike mode.
        SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Home runs the back handling and then still falls through to the superclass,
                // whose result is returned for every item.
                onBackPressed();
                break;
        }
        retVal = super.onOptionsItemSelected(item);
        return retVal;
    }

    /**
     * This method checks for the keycode selected by the user and performs the required action
     *
     * @param keyCode keyCode
     * @param event   event
     * @return true if the selected key is Selectable or false otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same bike mode key handling as the other screens. Volume presses reuse one lazily
        // created toast and return true; Home opens BMONUnpinnedScreen with CLEAR_TOP and finishes
        // this activity.
        if (BikeModeSettings.isBikeModeOn(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (volumeToast == null) {
                    volumeToast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
                }
                volumeToast.show();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                Intent intent = new Intent(this, BMONUnpinnedScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
