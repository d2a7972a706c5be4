/*
 * Shows the settings fragment and, while bike mode is on, runs fullscreen, registers system key
 * handling, swallows volume keys with a toast and turns Home into a jump to the unpinned screen.
 * While resumed with NFC enabled in settings, it takes foreground NFC dispatch for NDEF tags of
 * one MIME type. A matching tag comes back through onNewIntent and goes to the unpinned screen, or
 * restarts at the splash screen when bike mode is off. The adapter, pending intent and filters are
 * built lazily by setupNfcForeground and kept in fields, so enableNfcDispatch calls it before
 * touching the adapter.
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

public class BMSettings extends Activity implements SettingsFragmentListener {
    private static final String logTag = BMSettings.class.getSimpleName();

    /**
     * Built on the first setupNfcForeground call and reused on every later resume.
     */
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcFilters;

    /**
     * Created once and re-shown on each volume press instead of making a new toast per press.
     */
    private Toast volumeToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Checked only at creation, so turning bike mode on or off later does not change this
        // instance's window or key setup.
        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Paired with disableSystemKeys in onDestroy, which uses the same component name.
            SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));
        }

        // No layout is inflated; the fragment fills the window's content view directly.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so a change to the NFC setting takes effect the next time this
        // screen comes to the front.
        if (BikeModeSettings.isNfcOn(this))
            enableNfcDispatch();
    }

    @Override
    protected void onPause() {
        // Foreground dispatch has to be turned off while the activity is still resumed, so this
        // runs before super.onPause.
        disableNfcDispatch();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.d(logTag, "New intent : " + newIntent.getAction());

        // Tags matching the filter reach this running instance through the SINGLE_TOP pending
        // intent instead of starting a new activity.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(newIntent.getAction())) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                Intent closeIntent = new Intent(BMSettings.this, BMONUnpinnedScreen.class);
                closeIntent.setAction("com.samsung.BikeMode.NfcTagDetected");
                closeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(closeIntent);
            } else {
                Intent bmIsOffIntent = new Intent(BMSettings.this, BMSplashScreen.class);
                // NEW_TASK with CLEAR_TASK empties the current task so the splash screen starts
                // alone.
                bmIsOffIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(bmIsOffIntent);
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
            // Returning true consumes both volume keys, so the system volume does not change while
            // bike mode is on.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (volumeToast == null) {
                    volumeToast = Toast.makeText(this,
                            getResources().getString(R.string.bm_volume_disabled),
                            Toast.LENGTH_SHORT);
                }

                volumeToast.show();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AnalyticsLogger.logEvent("600", "6000");
                Intent exitApplicationIntent = new Intent(this, BMONUnpinnedScreen.class);
                exitApplicationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(exitApplicationIntent);
                // Finishing keeps this screen from staying in the stack under the unpinned screen.
                finish();

                return true;
            }
        }

        // Any other key, or every key when bike mode is off, gets default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void setupNfcForeground() {
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        if (nfcPendingIntent == null) {
            // SINGLE_TOP makes tag intents go to onNewIntent of the existing instance.
            nfcPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
        }

        if (nfcFilters == null) {
            IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Only NDEF tags with this MIME type are captured; other tags keep normal system
                // handling.
                ndefDetected.addDataType("application/com.samsung.bikemode");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            nfcFilters = new IntentFilter[] { ndefDetected };
        }
    }

    private void enableNfcDispatch() {
        setupNfcForeground();
        // getDefaultAdapter returns null on devices without NFC, and dispatch is then skipped.
        if (nfcAdapter != null) {
            try {
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void disableNfcDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
}
