/*
 * Shows the bike mode terms and conditions with a link chosen by the device's sales code, and
 * keeps bike mode's restrictions while it is open. onCreate picks one of three link texts from the
 * PreinstalledAppLists sets and, in bike mode, goes fullscreen and enables system keys. When the
 * NFC setting is on, each resume sets up and enables NFC foreground dispatch, and each pause turns
 * it off, so a tag read here arrives through onNewIntent. In bike mode the volume keys are
 * swallowed and Home hands over to the unpinned screen.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.lists.PreinstalledAppLists;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

public class BMTermsScreen extends Activity {

    private static final String logTag = BMTermsScreen.class.getSimpleName();
    /**
     * Created lazily by setupNfc on a resume with NFC on; it stays null otherwise, which onPause
     * checks.
     */
    private NfcAdapter nfcAdapter;
    private IntentFilter[] nfcFilters;
    private PendingIntent nfcPendingIntent;
    private String salesCode;
    private TextView termsText;
    private Toast volumeToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_bike_mode_terms);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Fullscreen and system keys apply only if bike mode is on when the screen is created,
        // while onDestroy disables system keys in every case.
        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new ComponentName(this, getClass()));
        }
        this.termsText = (TextView) findViewById(R.id.terms_text);
        // The sales code picks the link. A match in salesCodes uses the terms_web_link strings, a
        // match in countryCodes uses the sea_ strings, and any other code falls to the default
        // link.
        this.salesCode = SemSystemProperties.get("ro.csc.sales_code");
        if (PreinstalledAppLists.salesCodes.contains(this.salesCode)) {
            // In bike mode the _text variants replace the link strings; the same value fills both
            // placeholders of bm_tandc_desc.
            if (BikeModeSettings.isBikeModeOn(this)) {
                this.termsText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link_text), getResources().getString(R.string.terms_web_link_text))));
            } else {
                this.termsText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link), getResources().getString(R.string.terms_web_link))));
            }
            this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (PreinstalledAppLists.countryCodes.contains(this.salesCode)) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                this.termsText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.sea_terms_web_link_text), getResources().getString(R.string.sea_terms_web_link_text))));
            } else {
                this.termsText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.sea_terms_web_link), getResources().getString(R.string.sea_terms_web_link))));
            }
            this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The default branch ignores the bike mode state and is the only one that logs an
            // analytics event.
            this.termsText.setText(Html.fromHtml(String.format(getResources().getString(R.string.bm_tandc_desc), getResources().getString(R.string.terms_web_link_default), getResources().getString(R.string.terms_web_link_default))));
            AnalyticsLogger.logEvent("604", "6017");
            this.termsText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setupNfc builds each missing piece only once, so repeated resumes reuse the adapter,
        // pending intent and filters. With the NFC setting off, nothing is enabled.
        if (BikeModeSettings.isNfcOn(this)) {
            setupNfc();
            if (this.nfcAdapter != null) {
                try {
                    // A failed enable is only logged, and the screen keeps running without
                    // dispatch.
                    this.nfcAdapter.enableForegroundDispatch(this, this.nfcPendingIntent, this.nfcFilters, null);
                    return;
                } catch (IllegalStateException e) {
                    Log.d(logTag, "onResume: enableForegroundDispatch: IllegalStateException");
                    return;
                }
            }
            return;
        }
    }

    @Override
    protected void onPause() {
        // Paired with the enable in onResume; the adapter is still null here if NFC was never set
        // up.
        if (this.nfcAdapter != null) {
            this.nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SystemKeyController.disableSystemKeys(new ComponentName(this, getClass()));
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(logTag, "onNewIntent : " + intent.getAction());
        // NDEF intents come from the SINGLE_TOP pending intent built in setupNfc. In bike mode the
        // tag opens the unpinned screen with ACTION_CLOSE_APP and CLEAR_TOP. Otherwise it launches
        // the splash screen, whose onCreate runs the bike mode checks again. Other actions are
        // ignored.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            if (BikeModeSettings.isBikeModeOn(this)) {
                Intent startLockerIntent = new Intent(this, BMONUnpinnedScreen.class);
                startLockerIntent.setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
                startLockerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startLockerIntent);
                return;
            }
            Intent startSplash = new Intent(this, BMSplashScreen.class);
            startSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startSplash);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like back, and super's result is still returned for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are intercepted only in bike mode. Home logs an event, opens the unpinned screen
        // and finishes this one.
        if (BikeModeSettings.isBikeModeOn(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (this.volumeToast == null) {
                    this.volumeToast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
                }
                this.volumeToast.show();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AnalyticsLogger.logEvent("604", "6016");
                Intent startLockerIntent = new Intent(this, BMONUnpinnedScreen.class);
                startLockerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startLockerIntent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupNfc() {
        // Each field is filled only while null, so calls on later resumes do no further setup.
        if (this.nfcAdapter == null) {
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        if (this.nfcPendingIntent == null) {
            this.nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        if (this.nfcFilters == null) {
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            // Rethrown unchecked, so a rejected MIME type ends the activity instead of leaving
            // nfcFilters null.
            try {
                ndef.addDataType("application/com.samsung.bikemode");
                this.nfcFilters = new IntentFilter[]{ndef};
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
        }
    }
}
