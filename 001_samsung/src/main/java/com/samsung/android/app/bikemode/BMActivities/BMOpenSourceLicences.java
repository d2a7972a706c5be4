/*
 * Shows the open-source licence layout with Up navigation. While the NFC setting is on, the screen
 * claims NFC foreground dispatch for NDEF tags of the app's own MIME type. In bike mode it goes
 * fullscreen, enables system-key handling, consumes the volume keys and sends Home back to the ON
 * screen. A matching tag arrives in onNewIntent and opens the ON screen with a close action when
 * bike mode is on; otherwise it restarts the splash screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

public class BMOpenSourceLicences extends Activity {
    private Toast volumeToast;
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] nfcFilters;

    private static final String TAG = BMOpenSourceLicences.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_bike_mode_open_licences);
        // Enabling Up / Back navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        if (BikeModeSettings.isBikeModeOn(this)) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new
                    ComponentName(this, this.getClass()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dispatch is enabled on each resume, because foreground dispatch is only allowed while
        // the activity is resumed. setupNfcForeground builds its parts once and reuses them
        // afterwards.
        if (BikeModeSettings.isNfcOn(this)) {
            setupNfcForeground();
            // NfcAdapter.getDefaultAdapter returns null on a device without NFC, so dispatch is
            // skipped there.
            if (nfcAdapter != null) {
                try {
                    nfcAdapter.enableForegroundDispatch(this, pendingIntent, nfcFilters, null);
                } catch (IllegalStateException e) {
                    //if activity is not in the foreground
                    android.util.Log.d(TAG, "onResume: enableForegroundDispatch: IllegalStateException");
                }
            }
        }
    }

    @Override
    protected void onPause(){
        // Foreground dispatch must be disabled before the activity pauses. This runs whenever an
        // adapter was obtained, even if the NFC setting has been turned off since.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SystemKeyController.disableSystemKeys(
                new ComponentName(this, this.getClass()));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "New intent : " + intent.getAction());

        // Only NDEF-discovered intents are acted on; any other intent is logged and ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                Intent myIntent = new Intent(this, BMONUnpinnedScreen.class);
                // CLEAR_TOP brings an existing ON screen forward and removes this screen above it;
                // the close action tells the ON screen what to do.
                myIntent.setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
                myIntent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(this, BMSplashScreen.class);
                // With bike mode off, the task is cleared and the splash screen starts over.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BikeModeSettings.isBikeModeOn(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (volumeToast == null) {
                    volumeToast = Toast.makeText(this, getResources()
                            .getString(R.string.bm_volume_disabled)
                            , Toast.LENGTH_SHORT);
                }
                volumeToast.show();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                // Logs an analytics event before returning to the ON screen.
                AnalyticsLogger.logEvent("605", "6018");
                Intent myIntent = new Intent(this, BMONUnpinnedScreen.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupNfcForeground() {
        // Each part is built only while its field is still null, so repeated resumes reuse the
        // same adapter, pending intent and filters.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        if (pendingIntent == null) {
            // SINGLE_TOP makes a matching tag reach this running instance through onNewIntent
            // instead of stacking a new copy.
            Intent openAppNfcIntent = new Intent(this, this.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            pendingIntent = PendingIntent.getActivity(this, 0, openAppNfcIntent, 0);
        }
        if (nfcFilters == null){
            //Usually done in the onCreate()
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("application/com.samsung.bikemode");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The MIME type is a fixed constant, so this exception is not expected; it is
                // rethrown unchecked rather than declared.
                throw new RuntimeException("fail", e);
            }
            // Only tags whose NDEF record has this MIME type are sent here while the screen is in
            // the foreground.
            nfcFilters = new IntentFilter[] {ndef};
        }



    }
}
