/*
 * Home screen for when bike mode is off. A long press on the activate button turns bike mode on,
 * and three tab buttons open the menu at a chosen tab. onCreate runs a series of gates in order:
 * feature support, three accessibility checks, all sounds off, missing permissions and an active
 * call. Each gate shows a dialog or toast and returns before the layout is set. Location is
 * checked both on long press and when the screen is reached from the splash screen; accuracy is
 * switched to high when exactly one provider is on. A content observer on the secure isBikeMode
 * setting and a delayed handler message are started at the end of onCreate.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.helper.Permissions;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.app.bikemode.prefs.MenuBadge;
import com.samsung.android.app.bikemode.prefs.MenuItemFinder;

/**
 * This activity shows the orb that enables Bike Mode
 */
public class BMOFFScreen extends Activity implements View.OnClickListener,
        View.OnLongClickListener {
    static final String TAG = BMOFFScreen.class.getSimpleName();
    private LinearLayout tabLayout; // used to hide tabLayout when Bike Mode is activated.
    TextView offText;
    /**
     * Hint text made visible by showHoldHint on taps that are not long presses.
     */
    TextView modeInfoText;
    private ImageView orbBase;
    /**
     * Null unless the launching intent carried a PreviousActivity extra; the splash-screen value
     * turns on the location handling in onCreate and onResume.
     */
    private String previousActivity;

    /**
     * The Handler is created on the thread that builds the activity, so onChange callbacks run on
     * that thread's looper.
     */
    private ContentObserver bikeModeObserver = new BMOFFScreenSettingsObserver(this, new Handler());


    /**
     * Receives message 1 from onCreate and message 0 from showHoldHint, each 1500 ms after it is
     * sent.
     */
    final Handler handler = new BMOFFScreenHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_DeviceDefault_Light_ActionBarOverlay);
        // Unsupported software finishes at once. The dialog gates that follow return without
        // finish(), leaving the dialog over an activity with no layout.
        if (!BikeModeSettings.isBikeModeCscFeature()) {
            Toast.makeText(this, "Bike mode not supported in this software." +
                    " Please update software to use Bike Mode", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (BikeModeSettings.isGoogleTalkBackEnabled(this)) {
            showTalkbackDialog();
            return;
        }
        if (BikeModeSettings.isSamsungTalkBackEnabled(this)) {
            showVoiceAssistantDialog();
            return;
        }
        if (BikeModeSettings.isUniversalSwitchEnabled(this)) {
            showUniversalSwitchDialog();
            return;
        }
        if (BikeModeSettings.isAllSoundOff(this)) {
            showSoundsDialog();
            return;
        }
        // A pending permission sends the user to PermissionActivity and closes this screen.
        if (Permissions.isAtLeastMarshmallow()) {
            if (redirectToPermissionIfNeeded()) {
                finish();
                return;
            }
        }
        // Bike mode can't start during a call; the header string is formatted into the message.
        if(!BikeModeSettings.isCallIdle(this)){
            Toast.makeText(this, String.format(getResources().getString(R.string.no_bike_mode_in_call), getResources().getString(R.string.bike_mode_header)), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (getIntent().hasExtra("PreviousActivity")) {
            previousActivity = getIntent().getStringExtra("PreviousActivity");
        }
        if (null != previousActivity && previousActivity
                .equalsIgnoreCase("BMSplashScreen")) {
            // The result is only logged. A false result has already shown a toast or the location
            // dialog.
            if (!checkLocationStatus()) {
                Log.d(TAG, "onCreate() : status check failed");
            }
        }

        setContentView(R.layout.content_bike_mode_off_screen);

        tabLayout = (LinearLayout) findViewById(R.id.tab_layout_offscreen);
        orbBase = (ImageView) findViewById(R.id.off_orb_base);
        offText = (TextView) findViewById(R.id.off_text);
        modeInfoText = (TextView) findViewById(R.id.mode_info_text);

        RelativeLayout offScreen = (RelativeLayout) findViewById(R.id.activate_button);

        LinearLayout notificationButton = (LinearLayout) findViewById(R.id.notification_action1);
        LinearLayout urgentCallButton = (LinearLayout) findViewById(R.id.urgent_call_sms_action_2);
        LinearLayout rewardsButton = (LinearLayout) findViewById(R.id.rewards_action_3);

        notificationButton.setOnClickListener(this);
        urgentCallButton.setOnClickListener(this);
        rewardsButton.setOnClickListener(this);

        offScreen.setOnClickListener(this);
        offScreen.setOnLongClickListener(this);

        orbBase.setOnClickListener(this);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        BikeModeSettings.setDeviceId(deviceId);
        BikeModeSettings.setCacheFile(getFilesDir());

        // Message 1 is handled 1.5 seconds after creation.
        handler.sendEmptyMessageDelayed(1, 1500);
        // Watches only the exact isBikeMode URI (notifyForDescendants false). onDestroy
        // unregisters it through the same application-context resolver.
        getApplicationContext().getContentResolver().
                registerContentObserver(Settings.Secure.getUriFor
                        ("isBikeMode"), false, bikeModeObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //redirect to permissionsActivity if user has permission dialog pending

        if (Permissions.isAtLeastMarshmallow()) {
            // Checked again on every resume, because permissions can change while the screen is in
            // the background.
            if (redirectToPermissionIfNeeded()) {
                finish();
            }
        }

        LocationManager locationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Runs only when the screen was reached from the splash screen and at least one provider
        // is on. Example: GPS on and network off makes the inner test true, so accuracy is set to
        // high; with both on, the mode is left as is. Either way the splash screen is restarted.
        if (previousActivity != null && previousActivity
                .equalsIgnoreCase("BMSplashScreen")) {
            if ((locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    || (locationManager.isProviderEnabled(LocationManager
                    .NETWORK_PROVIDER))) {
                if ((!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && locationManager.isProviderEnabled(LocationManager
                        .GPS_PROVIDER))
                        || (locationManager.isProviderEnabled(LocationManager
                        .NETWORK_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager
                        .GPS_PROVIDER))) {

                    Settings.Secure.putInt(getContentResolver(),
                            Settings.Secure.LOCATION_MODE,
                            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                }
                Intent listIntent = new Intent(this, BMSplashScreen.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh splash screen, and
                // finish() closes this instance.
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(listIntent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(null);
        // Matches the registration in onCreate and uses the same observer object.
        getApplicationContext().getContentResolver().unregisterContentObserver(bikeModeObserver);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_off_screen, menu);
        return true;
    }

    /**
     * onPrepareOptionsMenu is to make sure the menu is updated with recent value
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so the settings badge reflects the current badge
        // count rather than the count at inflation.
        updateSettingsItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intentAModeSettings = new Intent(this, BMSettings.class);
                startActivity(intentAModeSettings);
                return true;
            case R.id.action_about:
                startActivity(new Intent((this), FirstTimeUserPage.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // For ACTION_DOWN, returning false means the activity receives no further events of that
        // gesture. Only the hint is shown, and only once the layout has set modeInfoText.
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                if (null != modeInfoText) {
                    showHoldHint();
                }
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Intent myIntent;

        switch (v.getId()) {
            // A tap on the orb or the activate button only shows the hold hint; activation needs a
            // long press.
            case R.id.off_orb_base:
                showHoldHint();
                break;
            case R.id.activate_button:
                showHoldHint();
                break;
            case R.id.notification_action1:
                myIntent = new Intent(this, BMMenu.class);
                // The tab index (0, 1 or 2) is saved to prefs before BMMenu starts, so the three
                // buttons differ only in that value.
                BikeModePrefs.setCurrentTabPosition(this, 0);
                startActivity(myIntent);
                break;
            case R.id.urgent_call_sms_action_2:
                myIntent = new Intent(this, BMMenu.class);
                BikeModePrefs.setCurrentTabPosition(this, 1);
                startActivity(myIntent);
                break;
            case R.id.rewards_action_3:
                myIntent = new Intent(this, BMMenu.class);
                BikeModePrefs.setCurrentTabPosition(this, 2);
                startActivity(myIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        Intent myIntent;
        switch (v.getId()) {
            case R.id.activate_button:
                // Nothing changes unless location passes. The accessibility checks are repeated
                // because those services can be turned on after onCreate passed them.
                if (checkLocationStatus()) {
                    if (BikeModeSettings.isGoogleTalkBackEnabled(this)) {
                        showTalkbackDialog();
                        break;
                    }
                    if (BikeModeSettings.isSamsungTalkBackEnabled(this)) {
                        showVoiceAssistantDialog();
                        break;
                    }
                    if (BikeModeSettings.isUniversalSwitchEnabled(this)) {
                        showUniversalSwitchDialog();
                        break;
                    }
                    // The tabs and off text are hidden and the orb switches to its on image before
                    // the next screen opens.
                    tabLayout.setVisibility(View.GONE);
                    offText.setVisibility(View.GONE);
                    orbBase.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sbm_home_button_on));
                    // A first launch goes through the user agreement. Otherwise bike mode is
                    // marked as enabled by the user and the ON screen is opened. Both paths finish this
                    // screen.
                    if (BikeModePrefs.isFirstTimeLaunch(this, true)) {
                        myIntent = new Intent(this, BMUserAgreement.class);
                        startActivity(myIntent);
                    } else {
                        BikeModeSettings.setEnabledByUser(true);
                        AnalyticsLogger.logEventWithValue("104", "1005", 0);
                        myIntent = new Intent(BMOFFScreen.this, BMONUnpinnedScreen.class);
                        myIntent.putExtra("PreviousActivity", "BMOFFScreen");
                        startActivity(myIntent);
                    }
                    finish();
                }
                break;
            default:
                break;
        }
        // Always true, so a long press is consumed and never also treated as a click.
        return true;
    }

    /**
     * Returns true only when no call is active and at least one location provider is on. During a
     * call it shows a toast and returns false. With both providers off it shows the location
     * dialog and returns false. With exactly one provider on it sets high accuracy and returns
     * true.
     */
    private boolean checkLocationStatus() {
        boolean status = false;
        if(!BikeModeSettings.isCallIdle(this)){
            Toast.makeText(this, String.format(getResources().getString(R.string.no_bike_mode_in_call), getResources().getString(R.string.bike_mode_header)), Toast.LENGTH_SHORT).show();
        }else{
            LocationManager locationManager =
                    (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    && !(locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

                Log.d(TAG, "buildAlertMessageNoGps");
                //Show Dialog popup which redirects to the settings page
                status = showLocationAlert();
            } else {
                // Network on and GPS off: high accuracy turns GPS on as well.
                if (!(locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER))
                        && (locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    Log.d(TAG, "PS OFF, NETWORK ON , Set Location Accuracy to High");
                    Settings.Secure.putInt(getContentResolver(),
                            Settings.Secure.LOCATION_MODE,
                            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                } else if ((locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER))
                        && !(locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    Log.d(TAG, "PS OFF, NETWORK ON , Set Location Accuracy to High");
                    Settings.Secure.putInt(getContentResolver(),
                            Settings.Secure.LOCATION_MODE,
                            Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
                }
                status = true;
            }
        }
        return status;
    }

    /**
     * Always returns false. show() does not block, so the caller gets false before the user
     * answers; the buttons' listeners handle the result, and the dialog can't be dismissed without
     * using one of them.
     */
    private boolean showLocationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.turn_on_location));
        builder.setMessage(String.format(getResources().getString(R.string.bm_location_popup), getResources().getString(R.string.bike_mode_header))).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.enable_turn_on), new BMOFFScreenLocationSettingsListener(this)
                ).setNegativeButton(getResources().getString(R.string.bm_location_cancel), new BMOFFScreenRetryListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        return false;
    }

    /**
     * Always returns false, like showLocationAlert. The dialog has only a close button and can't
     * be cancelled by back or an outside tap.
     */
    final boolean showQuickPanelInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format(getResources().getString(R.string.quick_panel_info_title), getResources().getString(R.string.bike_mode_header)));
        builder.setMessage(String.format(getResources().getString(R.string.quick_panel_info_message), getResources().getString(R.string.bike_mode_header), getResources().getString(R.string.bike_mode_header))).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.drawer_close), new BMOFFScreenDialogCloseListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        return false;
    }

    /**
     * The positive button opens BMOFFScreenAccessibilityListener and the negative one
     * BMOFFScreenCancelListener; the voice-assistant and universal-switch dialogs reuse the same
     * pair.
     */
    private void showTalkbackDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.app_talkback_message))
                .setTitle(String.format(getResources().getString(R.string.app_title_cant_turn_on), getResources().getString(R.string.bike_mode_header)))
                .setPositiveButton(getResources().getString(R.string.settings), new BMOFFScreenAccessibilityListener(this))
                .setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new BMOFFScreenCancelListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    private void showVoiceAssistantDialog() {
        // Built with a light device-default theme wrapper instead of the activity context
        // directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BMOFFScreen.this, android.R.style.Theme_DeviceDefault_Light));
        builder.setMessage(getResources().getString(R.string.disable_voice_assistant_alert));
        builder.setTitle(String.format(getResources().getString(R.string.app_title_cant_turn_on), getResources().getString(R.string.bike_mode_header)));
        builder.setPositiveButton(getResources().getString(R.string.settings), new BMOFFScreenAccessibilityListener(this));
        builder.setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new BMOFFScreenCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

    }
    private void showUniversalSwitchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(BMOFFScreen.this, android.R.style.Theme_DeviceDefault_Light));
        builder.setMessage(getResources().getString(R.string.disable_universal_switch_dialog));
        builder.setPositiveButton(getResources().getString(R.string.ok_button), new BMOFFScreenAccessibilityListener(this));
        builder.setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new BMOFFScreenCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Unlike the accessibility dialogs, this one uses a different listener pair for its two
     * buttons.
     */
    private void showSoundsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.disable_turn_off_all_sounds_dialog));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_button), new BMOFFScreenAccessibilityDisableListener(this));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.bm_smart_reply_cancel), new BMOFFScreenDisableBikeModeListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private boolean redirectToPermissionIfNeeded() {
        final String[] deniedPermissions = Permissions.getRequiredPermissions();
        // Returns true and starts PermissionActivity, tagged with this screen's name, when any
        // required permission is missing; the caller then finishes this screen.
        if (!Permissions.hasAllPermissions(deniedPermissions, this)) {

            Intent intent = new Intent(BMOFFScreen.this, PermissionActivity.class);
            intent.putExtra("PreviousActivity", "BMOFFScreen");
            startActivity(intent);
            return true;
        }
        return false;
    }

    private void showHoldHint() {
        modeInfoText.setVisibility(View.VISIBLE);
        modeInfoText.setText(String.format(getResources().getString(R.string.hold_enable_info), getResources().getString(R.string.bike_mode_header)));
        // Each call queues another message 0, so quick repeated taps queue several messages.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Add action provider to the settings item
     *
     * @param menu The menu of the main activity
     */
    private void updateSettingsItem(Menu menu) {
        MenuItem settingsItem = MenuItemFinder.findMenuItem(menu, R.id.action_settings);

        // The menu may lack the settings item, in which case no badge is set.
        if (settingsItem != null) {
            String badgeFirstLine = BadgeCounter.getBadgeCountText(this);
            MenuBadge.setMenuBadge(settingsItem, badgeFirstLine);
        }
    }

}
