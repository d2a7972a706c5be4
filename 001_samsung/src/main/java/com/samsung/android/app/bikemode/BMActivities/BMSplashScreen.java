/*
 * Decides whether bike mode may start and, if every check passes, switches the device into it.
 * onCreate runs an ordered chain of checks. Unsupported software, a locked SIM, enabled
 * accessibility features or muted sounds, a call in progress, or a launch by an NFC tag each stop
 * the start, through a toast, a dialog or a hand-off to another screen. On the start path it
 * claims media buttons and system keys and records device data. On first launch it sends the user
 * to the agreement; otherwise it turns bike mode on, switches off Bluetooth and Wi-Fi, and queues
 * handler messages. onResume, onPause and onDestroy pair with that setup: NFC foreground dispatch
 * is turned on and off around each resume, and the media session and key capture are released on
 * destroy.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.helper.Permissions;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

public class BMSplashScreen extends Activity {

    static final String logTag = BMSplashScreen.class.getSimpleName();
    ActivityManager activityManager;
    /**
     * NFC foreground dispatch state, filled by setupNfcForeground only when the NFC setting is on
     * during a start; nfcAdapter otherwise stays null, and onResume and onPause use that null to
     * skip dispatch.
     */
    private NfcAdapter nfcAdapter;
    private IntentFilter[] nfcFilters;
    private PendingIntent nfcPendingIntent;
    private Toast volumeToast;
    /**
     * SplashHandler is given this activity and receives message 0 from onCreate and message 1 from
     * onResume.
     */
    private final Handler handler = new SplashHandler(this);
    /**
     * Created only on the start path past the location check; it stays null on every earlier exit,
     * which onDestroy checks before releasing it.
     */
    private MediaSession mediaSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate() :" + getIntent().getAction());
        // The checks run in this order and the first that matches wins, so each later branch can
        // assume every earlier condition is false. Only the final else can change the bike mode
        // setting or the radios.
        if (!BikeModeSettings.isBikeModeCscFeature()) {
            Toast.makeText(this, "Bike mode not supported in this software. Please update software to use Bike Mode", Toast.LENGTH_SHORT).show();
            finish();
        } else if (BikeModeSettings.isSimPinRequired()) {
            Toast.makeText(this, String.format(getResources().getString(R.string.sim_card_locked_toast), getResources().getString(R.string.bike_mode_header)), Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else if (BikeModeSettings.isGoogleTalkBackEnabled(this)) {
            // The four dialog branches do not finish the activity; it stays open under the dialog,
            // and what each button does is up to the listener passed to it.
            showTalkbackDialog();
        } else if (BikeModeSettings.isSamsungTalkBackEnabled(this)) {
            showVoiceAssistantDialog();
        } else if (BikeModeSettings.isAllSoundOff(this)) {
            showSoundsDialog();
        } else if (BikeModeSettings.isUniversalSwitchEnabled(this)) {
            showUniversalSwitchDialog();
        } else if (!BikeModeSettings.isCallIdle(this)) {
            // A call that is not idle sends the user to the off screen instead; CLEAR_TOP closes
            // any activities above an existing instance of that screen.
            Intent startBMOFFIntent = new Intent(this, BMOFFScreen.class);
            startBMOFFIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startBMOFFIntent);
            finish();
        } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            if (BikeModeSettings.isNfcOn(this)) {
                Intent startLockerIntent = new Intent(this, BMONUnpinnedScreen.class);
                startLockerIntent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
                startActivity(startLockerIntent);
            }
            finish();
        } else {
            if (Permissions.isAtLeastMarshmallow()) {
                Log.d(logTag, "isAtLeastM");
                // Missing permissions stop the start here, because the permission screen has
                // already been launched by checkPermissions. Before Marshmallow this check is
                // skipped.
                if (checkPermissions()) {
                    finish();
                    return;
                }
            }
            // A failed location check sets the bike mode setting to 0. It then opens the off
            // screen in a fresh task, where NEW_TASK with CLEAR_TASK removes the other activities
            // of the task, and PreviousActivity names this screen.
            if (!checkLocationStatus()) {
                Log.d(logTag, "onCreate() : status check failed");
                BikeModeSettings.setBikeMode(this, 0);
                Intent startBMOFFIntent = new Intent(this, BMOFFScreen.class);
                startBMOFFIntent.putExtra("PreviousActivity", "BMSplashScreen");
                startBMOFFIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startBMOFFIntent);
                finish();
            } else {
                // Take over media buttons while bike mode is starting
                mediaSession = new MediaSession(this, "BMSplashScreen");
                mediaSession.setCallback(new SplashMediaSessionCallback(this));
                mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                mediaSession.setActive(true);

                // The session reports itself as playing at position 0 with playback speed 0; this
                // only sets the state it advertises, and no playback happens here.
                PlaybackState.Builder stateBuilder =new PlaybackState.Builder();
                PlaybackState state = stateBuilder.setState(PlaybackState.STATE_PLAYING, 0L, 0.0f).build();
                mediaSession.setPlaybackState(state);

                setContentView(R.layout.content_bike_mode_splash);
                // Key capture is keyed by this activity's component name, and onDestroy releases
                // both calls with the same component.
                SystemKeyController.setPowerKeyCaptured(new ComponentName(this, getClass()), true);
                SystemKeyController.enableSystemKeys(new ComponentName(this, getClass()));
                TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // Device id and files directory are stored before the first-launch branch, so they
                // are recorded even when the user agreement is shown next.
                BikeModeSettings.setDeviceId(mTelephonyMgr.getDeviceId());
                BikeModeSettings.setCacheFile(getFilesDir());
                // The window shows above the lock screen and asks for the keyguard to be
                // dismissed.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                // On first launch the default IVR locale list is written to the secure setting
                // language_list, and the user agreement takes over. On that path bike mode is not
                // turned on and neither broadcast is sent.
                if (BikeModePrefs.isFirstTimeLaunch(this, true)) {
                    String ivrLangList = LocaleUtils.getDefaultIvrLocale();
                    Settings.Secure.putString(getContentResolver(), "language_list", ivrLangList);
                    Intent startUserAgreementIntent = new Intent(this, BMUserAgreement.class);
                    startActivity(startUserAgreementIntent);
                    finish();
                    return;
                }
                activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // The speed tracker start is broadcast on every run of this path, even when bike
                // mode was already on.
                sendBroadcast(new Intent("com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER"));
                // Radios are switched off only on the transition into bike mode. Each TurnedOff
                // flag is set only when this code turned the matching radio off; if it was
                // already off, neither is touched.
                if (!BikeModeSettings.isBikeModeOn(this)) {
                    BikeModeSettings.setBikeMode(this, 1);
                    BikeModeSettings.setEnabledByUser(true);
                    BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBtAdapter.isEnabled()) {
                        Log.d(logTag, "Turning OFF Bluetooth in Bike Mode");
                        mBtAdapter.disable();
                        BikeModeSettings.setBluetoothTurnedOff(true);
                    }
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager.isWifiEnabled()) {
                        Log.d(logTag, "Turning OFF Wifi in Bike Mode");
                        wifiManager.setWifiEnabled(false);
                        BikeModeSettings.setWifiTurnedOff(true);
                    }
                }
                // status_changed is broadcast after the radio step whether or not bike mode was
                // already on. Message 0 is then queued to run 2000 ms later.
                sendBroadcast(new Intent("com.samsung.BikeMode.status_changed"));
                this.handler.sendEmptyMessageDelayed(0, 2000);
                // Dispatch is only prepared here; the first onResume, which follows onCreate,
                // enables it.
                if (BikeModeSettings.isNfcOn(this)) {
                    setupNfcForeground();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is done on resume while a call is under way or GPS is off.
        if (checkResumeStatus()) {
            // Dispatch is re-enabled on each resume because onPause turns it off; an
            // IllegalStateException is printed and the resume carries on.
            if (this.nfcAdapter != null) {
                try {
                    this.nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, nfcFilters, null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // activityManager is set only on the start path. Message 1 is therefore scheduled only
            // after a real start, with lock task mode on and no call active.
            if (!(this.activityManager == null || this.activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_NONE || BikeModeSettings.isCallActive())) {
                Log.d(logTag, "getLockTaskModeState: " + this.activityManager.getLockTaskModeState());
                this.handler.sendEmptyMessageDelayed(1, 150);
            }
        }
    }

    @Override
    protected void onPause() {
        // Turning dispatch off before super.onPause mirrors the enable in onResume, since
        // NfcAdapter expects this to happen before the pause completes.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // These run on every destroy, including early exits that never captured the keys.
        SystemKeyController.setPowerKeyCaptured(new ComponentName(this, BMSplashScreen.class), false);
        SystemKeyController.disableSystemKeys(new ComponentName(this, getClass()));

        // Clearing the field after release means a later check sees null instead of a released
        // session.
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While bike mode is on, the volume keys are swallowed. One toast is created and re-shown
        // on each press, so repeated presses do not queue up separate toasts.
        if (BikeModeSettings.isBikeModeOn(this) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (this.volumeToast == null) {
                this.volumeToast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
            }
            this.volumeToast.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when some required permission is missing, after starting PermissionActivity,
     * and false when every permission is held; the caller finishes on true.
     */
    public boolean checkPermissions() {
        if (Permissions.hasAllPermissions(Permissions.getRequiredPermissions(), this)) {
            Log.d(logTag, "No permission missing");
            return false;
        }
        Log.d(logTag, "Some permissions missing");
        startActivity(new Intent(this, PermissionActivity.class));
        return true;
    }

    // Fails when no location provider is on; otherwise forces high-accuracy mode if only one is on
    private boolean checkLocationStatus() {
        Log.d(logTag, "statusCheck()");
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled("gps") && !manager.isProviderEnabled("network")) {
            return false;
        }
        // Worked case: with gps off and network on, gps || !network is false, so the negation is
        // true and high accuracy is written. Gps on with network off is caught by the next test.
        // With both on, neither test holds and the mode is left alone.
        if (!(manager.isProviderEnabled("gps") || !manager.isProviderEnabled("network"))) {
            Settings.Secure.putInt(getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } else if (manager.isProviderEnabled("gps") && !manager.isProviderEnabled("network")) {
            Settings.Secure.putInt(getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
        return true;
    }

    private boolean checkResumeStatus() {
        Log.d(logTag, "statusCheckResume()");
        // A stored previous phone state other than 0 ends the check before GPS is read. Here only
        // the gps provider counts, whereas checkLocationStatus also accepts network.
        if (BikeModeSettings.getPreviousPhoneState() != 0) {
            return false;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled("gps")) {
            return true;
        }
        return false;
    }

    private void showSoundsDialog() {
        // This dialog cannot be cancelled by back or by touching outside, so only its two buttons
        // close it, each through its own listener.
        new AlertDialog.Builder(this)
                .setCancelable(false).setMessage(getResources().getString(R.string.disable_turn_off_all_sounds_dialog))
                .setPositiveButton(getResources().getString(R.string.ok_button), new SplashAccessibilityResetListener(this))
                .setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new SplashResetListener(this))
                .create().show();
    }

    private void showTalkbackDialog() {
        // This dialog keeps the default cancelable behaviour, so back can close it without calling
        // either listener.
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.app_talkback_message))
                .setTitle(String.format(getResources().getString(R.string.app_title_cant_turn_on), getResources().getString(R.string.bike_mode_header)))
                .setPositiveButton(getResources().getString(R.string.settings), new SplashAccessibilityListener(this))
                .setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new SplashDismissListener(this))
                .create().show();
    }

    private void showVoiceAssistantDialog() {
        // Built on a DeviceDefault Light themed context rather than the activity's own theme, as
        // is the universal switch dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light));
        alertDialog.setMessage(getResources().getString(R.string.disable_voice_assistant_alert));
        alertDialog.setTitle(String.format(getResources().getString(R.string.app_title_cant_turn_on), getResources().getString(R.string.bike_mode_header)));
        alertDialog.setPositiveButton(getResources().getString(R.string.settings), new SplashAccessibilityListener(this));
        alertDialog.setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new SplashDismissListener(this));
        alertDialog.create().show();
    }

    private void showUniversalSwitchDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light));
        alertDialog.setMessage(getResources().getString(R.string.disable_universal_switch_dialog));
        alertDialog.setPositiveButton(getResources().getString(R.string.ok_button), new SplashAccessibilityListener(this));
        alertDialog.setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new SplashDismissListener(this));
        alertDialog.create().show();
    }

    private void setupNfcForeground() {
        // The pending intent relaunches this class with SINGLE_TOP, so a tag read while it is on
        // top goes to the running instance rather than stacking a new one.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // The MIME type is a fixed literal, and the checked MalformedMimeTypeException is rethrown
        // unchecked, so setup either completes or ends the activity.
        try {
            ndef.addDataType("application/com.samsung.bikemode");
            nfcFilters = new IntentFilter[]{ndef};
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
    }
}
