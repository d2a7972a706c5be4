/*
 * Runs the full-screen home screen of an active Bike Mode session. When the mode was not already
 * on, onCreate switches it on, turns off any enabled Bluetooth and Wi-Fi and sends the speed
 * tracker start broadcast. In every full start it registers receivers, an observer, listeners and
 * an inactivity alarm, and exitMode followed by commitExit2 undo this and finish the activity.
 * Speed samples arrive through onSpeedChanged: above 10 it locks the screen into a motion view and
 * accumulates distance and ride time, and at 10 or below it restores the normal view. Ride totals
 * are flushed to the speed database and preferences by commitMyRideData on every click and at
 * exit, while onDestroy repeats the teardown, guarded by registration flags, for any path that
 * ends the activity without exitMode.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.BMAnalytics.BMAnalyticsUtil;
import com.samsung.android.app.bikemode.BMDataBlocking.BikeModeBGHelperService;
import com.samsung.android.app.bikemode.BMDtmf.DtmfListenerRegistry;
import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDispatcher;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedListener;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateListener;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;
import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.helper.LocaleUtils;
import com.samsung.android.app.bikemode.helper.Permissions;
import com.samsung.android.app.bikemode.metrics.MetricRecord;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.app.bikemode.prefs.MenuItemFinder;
import com.samsung.android.bikemode.LockTaskController;
import com.samsung.android.bikemode.SystemKeyController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BMONUnpinnedScreen extends Activity implements View.OnClickListener, View.OnLongClickListener, SpeedListener, NotificationUpdateListener {
    private static final String TAG = "BMONUnpinnedScreen";
    private static final String ANALYTICS_KEY_LAUNCH = "LAUNCH";
    private static final String ANALYTICS_KEY_FIRST_LAUNCH = "FIRST_LAUNCH";
    /**
     * Exit-lock status written while this screen runs; exitMode writes 1 and onDestroy writes
     * mPrevStatus back.
     */
    private static final int DONT_SAVE_PREVIOUS_STATUS = 0;
    ActionBar mActionBar;
    AudioManager mAudioManager;
    RelativeLayout mWarningLayout;
    RelativeLayout mUnpinnedLayout;
    ActivityManager mActivityManager;
    PowerManager.WakeLock mWakeLock;
    AlertDialog mLowBatteryDialog = null;
    MediaPlayer mMediaPlayer = null;
    TextView mLogoText;
    ImageView mBackgroundImage;
    RelativeLayout mMotionLockLayout;
    RelativeLayout mUrgentCallLayout;
    TextView mModeInfoText;
    /**
     * Set at the end of exitMode so that an onResume still delivered afterwards does not request
     * lock task, NFC dispatch or audio focus for a session that is ending.
     */
    private boolean mExiting = false;
    private TextView mOnText;
    private boolean mControlReceiverRegistered = false;
    private boolean mSettingsObserverRegistered = false;
    /**
     * True between scheduleInactivityAlarm and cancelInactivityAlarm; both onDestroy and the
     * fast-speed branch check it before cancelling.
     */
    private boolean mAlarmScheduled = false;
    /**
     * True while the latest speed sample is above 10; it blocks the NFC and long-press exits,
     * hides two menu items and makes taps show the motion-lock view.
     */
    boolean isMotionLocked = false;
    /**
     * Tracks whether the main UI is showing, so hideMainUi and showMainUi run only on a change of
     * state rather than on every speed sample.
     */
    private boolean mUIVisible = true;
    private TextView mNotificationCounter;
    private TextView mSmartReplyCounter;
    private LinearLayout mTabLayout;
    private LinearLayout mDivider;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private boolean mNfcReceiverRegistered = false;
    boolean sessionActive = false;
    private PendingIntent mAlarmIntent;
    /**
     * The exit-lock status as it was before onCreate overwrote it with DONT_SAVE_PREVIOUS_STATUS.
     */
    private int mPrevStatus;
    /**
     * Despite its name this holds metres gathered since the last commitMyRideData; it is divided
     * by 1000 only inside that method.
     */
    private float mCurrentKilometers = 0;
    /**
     * The previous speed sample, read by the slow branch of onSpeedChanged before being replaced
     * at the end of that method.
     */
    private int previousSpeed = 0;
    /**
     * Milliseconds of moving time since the last flush, growing by 5000 for each sample above 10.
     */
    private long mCurrentRideDuration = 0;
    /**
     * Taken from the PreviousActivity extra; stays empty when the extra is absent, so
     * maintainSessionTimings never calls equalsIgnoreCase on null.
     */
    private String mPreviousActivity = "";
    /**
     * Created on the first volume key press and reused, so repeated presses show the same toast
     * instead of making a new one each time.
     */
    private Toast toast;
    private SpeedDatabase mSpeedDatabase;
    /**
     * Set once the poll interval is changed in onCreate; whichever of commitExit2 or onDestroy
     * restores the default interval first clears it, so the default is written once.
     */
    private boolean mServiceStarted;
    private AlertDialog mTurnOffDialog;
    private MediaSession mMediaSession;


    /**
     * The exit-lock status is saved first, because onDestroy writes it back on every path. An
     * NFC-tag launch leaves before any view, database or receiver is set up. A normal start binds
     * the layout and click listeners, then registers the listeners, receivers, the settings
     * observer and the alarm that exitMode and onDestroy later release.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate(): " + getIntent().getAction());
        AnalyticsLogger.logEvent("104", "1004");

        mExiting = false;
        setTheme(R.style.Theme_DeviceDefault_Light_ActionBarOverlay);
        mActionBar = getActionBar();
        // Read before any way out of onCreate, because onDestroy always writes it back.
        mPrevStatus = BikeModeSettings.getLockToAppExitLocked(BMONUnpinnedScreen.this);
        // launched from the NFC tag
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            if(BikeModeSettings.isNfcOn(this) && BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)) { // the tag turns an active Bike Mode off
                // On this early path there is no database and no activity manager yet, so exitMode
                // skips the usage insert and the lock-task stop, and commitMyRideData only logs
                // the null database.
                exitMode();
                return;
            } else {
                // Reached when NFC is off or the mode is not running: the splash screen starts
                // only when NFC is on, and either way the screen finishes with every registration
                // flag still false.
                if(BikeModeSettings.isNfcOn(this))
                    startActivity(new Intent(this, BMSplashScreen.class));
                finish();
                return;
            }
        }
        // The window goes full screen and the action bar is hidden before the layout is set;
        // showMainUi shows the action bar again once a motion lock ends.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActionBar.hide();
        setContentView(R.layout.content_mode_on_unpinned_screen);

        mWarningLayout = (RelativeLayout) findViewById(R.id.warning);
        mUnpinnedLayout = (RelativeLayout) findViewById(R.id.unpinned);
        mTabLayout = (LinearLayout) findViewById(R.id.tab_layout_unpinned);
        mOnText = (TextView) findViewById(R.id.on_text);
        mDivider = (LinearLayout) findViewById(R.id.bm_unpinned_divider);
        mMotionLockLayout = (RelativeLayout) findViewById(R.id.unpinned_motion_lock);
        mUrgentCallLayout = (RelativeLayout) findViewById(R.id.unpinned_urgent_call);
        mLogoText = (TextView) findViewById(R.id.bm_logo_text);
        mBackgroundImage = (ImageView) findViewById(R.id.bg_loading_base);
        mModeInfoText = (TextView) findViewById(R.id.mode_info_text);
        mNotificationCounter = (TextView) findViewById(R.id.notification_counter);
        mSmartReplyCounter = (TextView) findViewById(R.id.smart_reply_counter);

        RelativeLayout exitButton = (RelativeLayout) findViewById(R.id.exit_button);
        LinearLayout callNotification = (LinearLayout) findViewById(R.id.notification_action1);
        LinearLayout smartReply = (LinearLayout) findViewById(R.id.urgent_call_sms_action_2);
        LinearLayout reward = (LinearLayout) findViewById(R.id.rewards_action_3);

        callNotification.setOnClickListener(BMONUnpinnedScreen.this);
        smartReply.setOnClickListener(BMONUnpinnedScreen.this);
        reward.setOnClickListener(BMONUnpinnedScreen.this);
        exitButton.setOnClickListener(BMONUnpinnedScreen.this);
        exitButton.setOnLongClickListener(BMONUnpinnedScreen.this);

        // On the first launch the quick panel dialog opens and handler message 1 is sent at once;
        // later launches post message 1 after 3000 ms. The flag is cleared straight away, so the
        // dialog appears only on that launch.
        if (BikeModePrefs.isFirstTimeLaunch(BMONUnpinnedScreen.this, true)) {
            showQuickPanelInfoDialog(); // show Quick Panel Info
            mHandler.sendEmptyMessage(1);
            BikeModePrefs.setFirstTimeLaunch(BMONUnpinnedScreen.this, false);
            // Seeds the language_list secure setting with the default smart reply locale;
            // getTurnOffSoundResId reads this setting to pick the localized turn-off clip.
            Settings.Secure.putString(getContentResolver(), "language_list", LocaleUtils.getDefaultSmartReplyLocale(BMONUnpinnedScreen.this));
        } else {
            mHandler.sendEmptyMessageDelayed(1, 3000);
        }


        // remember which screen launched Bike Mode
        if (getIntent().hasExtra("PreviousActivity")) {
            mPreviousActivity = getIntent().getStringExtra("PreviousActivity");
        }
        // exitMode and commitMyRideData also use this database and check it for null, because the
        // NFC path returns before this line.
        mSpeedDatabase = SpeedDatabase.getInstance(BMONUnpinnedScreen.this);

        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Paired with disableSystemKeys in onDestroy, which builds the same component name from
        // this class.
        SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));

        setupMediaSession();
        broadcastStopAppInApp();

        playNoSoundClip();
        // Both listeners are removed in exitMode, or in onDestroy when the screen goes without it.
        SpeedDispatcher.addListener(BMONUnpinnedScreen.this);
        NotificationUpdateNotifier.addListener(this);
        // The current blocking status was saved in mPrevStatus above before it is overwritten
        // here, and onDestroy restores it.
        BikeModeSettings.setLockToAppExitLocked(BMONUnpinnedScreen.this, DONT_SAVE_PREVIOUS_STATUS);
        BikeModeSettings.setSavedBlockAll(BikeModeSettings.isBlockAllEnabled(BMONUnpinnedScreen.this));
        // While stationary the speed is polled every 10 s; onSpeedChanged switches between 5000
        // and 10000 ms, and commitExit2 or onDestroy restore the default.
        BikeModeSettings.setSpeedPollInterval(BMONUnpinnedScreen.this, 10 * 1000);
        mServiceStarted = true;
        BikeModeSettings.broadcastSurveyValue("BMON", 1000, this, "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        // check if we were already in bike mode
        if (!BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)) {
            // Only a fresh start switches the mode on and the radios off. Each turnOff method
            // records what it changed, so commitExit2 turns back on only those radios. A recreated
            // screen with the mode already on skips this block.
            BikeModeSettings.setBikeMode(BMONUnpinnedScreen.this, 1);
            turnOffBluetooth();
            turnOffWifi();

            Intent it = new Intent("com.samsung.android.app.bikemode.ACTION_START_SPEED_TRACKER");
            sendBroadcast(it);
            sendBroadcast(new Intent("com.samsung.BikeMode.status_changed"));
        }

        // Zeros the call and message counters and the session time, then rolls the stored start
        // and end times over to the last-session values.
        clearSessionState();

        // Both badge counts start the session at zero, so the two update calls below hide both
        // badges.
        BikeModeSettings.setBikeModeNotificationCount(BMONUnpinnedScreen.this, 0);
        BikeModeSettings.setSmartReplyNotificationCount(BMONUnpinnedScreen.this, 0);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "PREVENT DIM");

        // The control receiver's filter also includes the inactivity-popup action, which is what
        // the alarm scheduled next broadcasts after 30 minutes.
        registerControlReceiver();
        scheduleInactivityAlarm();
        // watch the ultra power saving mode setting
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("ultra_powersaving_mode")
                , false, mControlReceiverObserver);
        mSettingsObserverRegistered = true;

        updateNotificationCount();
        updateSmartReplyCount();
        //check if nfc is enabled
        if (BikeModeSettings.isNfcOn(this)) {
            //setup the nfc
            setupNfcForeground();
        }
        // Both branches store the usage start time that exitMode subtracts from the current time.
        // The else branch runs while the analytics-support flag is unset: it sends a first-launch
        // event with the month name, for example March in an English locale, and value 0. It then
        // sets the flag and the period start from which exitMode measures its 31-day window.
        if (BikeModePrefs.isAnalyticsSupport(this)) {
            Log.d(TAG, "Google Analytics supported, saving bike mode start time");
            BikeModePrefs.setUsageStartTime(this, System.currentTimeMillis());
        } else {
            //first time launch
            Log.d(TAG, "Google Analytics not supported, setting up analytics");
            String currentMonth = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            Log.d(TAG, "Sending event LAUNCH-FIRST-" + currentMonth + "-0");
            sendAnalyticsEvent(ANALYTICS_KEY_FIRST_LAUNCH, currentMonth, 0);
            //update that we have sent data for analytics
            BikeModePrefs.setAnalyticsSupport(this, true);
            //Also save the analytics period start time
            BikeModePrefs.setAnalyticsPeriodStart(this, System.currentTimeMillis());
            BikeModePrefs.setUsageStartTime(this, System.currentTimeMillis());
        }
        Log.d(TAG, "BikeMode version name: " + getAppVersionName(BMONUnpinnedScreen.this));

        //Debug Utility to show motion lock buttons
        if (BikeModeSettings.isDebugMode())
            showMotionLockButtons();
    }


    /**
     * Does nothing once exitMode has run. Otherwise, while the mode is on, it posts message 3
     * after 300 ms when the device is not in lock task mode and re-enables the NFC dispatch that
     * onPause turned off. It also requests audio focus and refreshes both badges, whose counts may
     * have changed while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!mExiting) {
            Log.d(TAG, "onResume()");
            // we should be in lock task if it's not already exiting
            if (BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)) {
                if (mActivityManager != null && !mActivityManager.isInLockTaskMode()) {
                    // using a slight delay
                    mHandler.sendEmptyMessageDelayed(3, 300);
                }

                if (BikeModeSettings.isNfcOn(this))
                    enableNfcForeground();

                // requesting audio focus for Bike Mode duration
                requestAudioFocus();
                updateNotificationCount();
                updateSmartReplyCount();
            }
        }

    }

    /**
     * Foreground dispatch belongs to the resumed activity, so it is switched off here and the NFC
     * state receiver is unregistered; enableNfcForeground in onResume sets both up again.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause() " + getIntent().getAction());
        if (mNfcAdapter != null) {
            //This makes sure that we are not able to scan the NFC while it is not in the foreground
            mNfcAdapter.disableForegroundDispatch(this);
            if (mNfcReceiverRegistered) {
                unregisterReceiver(mNfcReceiver);
                mNfcReceiverRegistered = false;
            }
        }
        super.onPause();
    }

    /**
     * After exitMode the flags are false and the mode is off, so only the system key release, the
     * exit-lock write-back and repeated removals do any work. If the activity ends without
     * exitMode, this is where lock task stops, the mode is switched off and the poll interval is
     * restored.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mControlReceiverRegistered) {
            unregisterReceiver(mControlReceiver);
            mControlReceiverRegistered = false;
        }
        if (mNfcReceiverRegistered) {
            Log.d(TAG, "mNfcReceiverRegistered :unregistered");
            unregisterReceiver(mNfcReceiver);
            mNfcReceiverRegistered = false;
        }
        SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        if (BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)) {
            if (isLockTaskActive()) {
                Log.d(TAG, "getLockTaskModeState :" + mActivityManager.getLockTaskModeState());
                LockTaskController.stopLockTask();
            }
            BikeModeSettings.setBikeMode(BMONUnpinnedScreen.this, 0);
            if (mServiceStarted) {
                BikeModeSettings.setSpeedPollInterval(BMONUnpinnedScreen.this, BikeModeSettings.getDefaultPollInterval());
                mServiceStarted = false;
            }
        }
        // mPrevStatus was read before onCreate wrote 0, so this restores the value the setting
        // held before this screen ran, on the early NFC path as well.
        BikeModeSettings.setLockToAppExitLocked(BMONUnpinnedScreen.this, mPrevStatus);
        // exitMode may already have removed or released these; doing it again does nothing.
        SpeedDispatcher.removeListener(BMONUnpinnedScreen.this);
        NotificationUpdateNotifier.removeListener(this);
        releaseMediaSession();
        // mAudioManager is assigned only in requestAudioFocus from onResume, so it is still null
        // if the activity never resumed.
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        if (mSettingsObserverRegistered) {
            getContentResolver().unregisterContentObserver(mControlReceiverObserver);
            mSettingsObserverRegistered = false;
        }
        if (mAlarmScheduled)
            cancelInactivityAlarm();
        super.onDestroy();
    }

    /**
     * Exits Bike Mode when an NFC tag, close-app or panic intent arrives while this activity is on top.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Tag events are ignored while motion locked, so a tag tap does not end the mode while
        // moving; the close-app action and a true panic extra exit whether or not the screen is
        // locked.
        Log.d(TAG, "New intent : " + intent.getAction());
        if (!isMotionLocked && ("com.samsung.BikeMode.NfcTagDetected".equals(intent.getAction())
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))) {
            exitMode();
        } else if ("com.samsung.android.app.bikemode.ACTION_CLOSE_APP".equals(intent.getAction())) {
            exitMode();
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("panic")) {
            exitMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_unpinned, menu);
        return true;
    }

    /**
     * The items are only hidden here. When the lock lifts, invalidateOptionsMenu in onSpeedChanged
     * makes the menu be recreated from the layout, which brings them back.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //If phone is motion locked, disable the settings and about sub-menus
        if (isMotionLocked) {
            MenuItemFinder.findMenuItem(menu, R.id.action_about).setVisible(false);
            MenuItemFinder.findMenuItem(menu, R.id.action_settings).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true for the two handled items; any other id goes to the superclass, and its result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        Intent launch;
        switch (item.getItemId()) {
            case R.id.action_settings:
                AnalyticsLogger.logEvent("104", "1015");
                launch = new Intent(this, BMSettings.class);
                startActivity(launch);
                break;
            case R.id.action_about:
                AnalyticsLogger.logEvent("104", "1014");
                launch = new Intent(this, FirstTimeUserPage.class);
                startActivity(launch);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Every click first flushes the distance and time gathered so far into the ride records, so
     * opening another screen does not lose them; commitMyRideData then zeros both counters.
     */
    @Override
    public void onClick(View v) {
        Intent launch;
        commitMyRideData();
        switch (v.getId()) {
            case R.id.notification_action1:
                AnalyticsLogger.logEvent("104", "1006");
                launch = new Intent(this, BMMenu.class);
                // The three buttons open the same menu screen and differ only in the tab position
                // stored beforehand, 0, 1 or 2. The first two also clear their badge count, which
                // onResume redraws when this screen returns.
                BikeModePrefs.setCurrentTabPosition(this, 0);
                startActivity(launch);
                Log.d(TAG, "Call notification button selected,reset count");
                BikeModeSettings.setBikeModeNotificationCount(this, 0);
                break;
            case R.id.urgent_call_sms_action_2:
                AnalyticsLogger.logEvent("104", "1007");
                launch = new Intent(this, BMMenu.class);
                BikeModePrefs.setCurrentTabPosition(this, 1);
                startActivity(launch);
                Log.d(TAG, "Smart Reply button selected, reset count");
                BikeModeSettings.setSmartReplyNotificationCount(this, 0);
                break;
            case R.id.rewards_action_3:
                AnalyticsLogger.logEvent("104", "1008");
                launch = new Intent(this, BMMenu.class);
                BikeModePrefs.setCurrentTabPosition(this, 2);
                startActivity(launch);
                break;
            // A plain tap never exits. While motion locked it swaps in the motion-lock view and
            // posts message 2 after 1500 ms; otherwise, when no call is active, it shows the
            // hold-to-disable hint and posts message 0 after 1500 ms. The exit itself needs the
            // long press in onLongClick.
            case R.id.bg_loading_base:
                if (isMotionLocked) {
                    mBackgroundImage.setImageResource(R.drawable.sbike_motion_lock_enabled);
                    mLogoText.setVisibility(View.GONE);
                    mUrgentCallLayout.setVisibility(View.GONE);
                    mMotionLockLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1500);
                    break;
                }
                if (!BikeModeSettings.isCallActive()) {
                    mModeInfoText.setVisibility(View.VISIBLE);
                    mModeInfoText.setText(String.format(getResources().getString(R.string.hold_disable_info),
                            getResources().getString(R.string.bike_mode_header)));
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;
            case R.id.exit_button:
                if (isMotionLocked) {
                    mBackgroundImage.setImageResource(R.drawable.sbike_motion_lock_enabled);
                    mUrgentCallLayout.setVisibility(View.GONE);
                    mLogoText.setVisibility(View.GONE);
                    mMotionLockLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1500);
                    break;
                }
                if (!BikeModeSettings.isCallActive()) {
                    mModeInfoText.setVisibility(View.VISIBLE);
                    mModeInfoText.setText(String.format(getResources().getString(R.string.hold_disable_info),
                            getResources().getString(R.string.bike_mode_header)));
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;
            // These two buttons are made visible and wired only in debug mode by
            // showMotionLockButtons; they feed 20, above the threshold of 10, or 0 into
            // onSpeedChanged to simulate riding and stopping.
            case R.id.motion_lock_on:
                onSpeedChanged(20);
                break;
            case R.id.motion_lock_off:
                onSpeedChanged(0);
                break;
        }

    }

    /**
     * The analytics value is logged on every long press of the exit button, but the exit happens
     * only while not motion locked; returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.exit_button:
                AnalyticsLogger.logEventWithValue("104", "1005", 1);
                if (!isMotionLocked) {
                    exitMode();
                }
                break;
        }
        return true;
    }

    /**
     * Called by NotificationUpdateNotifier while this screen is registered, from onCreate until
     * exitMode or onDestroy removes it; both badges are re-read from settings.
     */
    @Override
    public void onNotificationUpdate() {
        updateNotificationCount();
        updateSmartReplyCount();
    }


    /**
     * While the mode is on, both volume keys are consumed and only the toast appears, so the
     * volume does not change; other keys, and every key once the mode is off, reach the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            if (toast == null) {
                toast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
            }
            toast.show();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Consuming back on key up stops the superclass from running the back press, so back never
     * leaves this screen; key down still goes through onKeyDown.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: keyCode" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // Disable Back key
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reached only for touches that no child view handled. Only ACTION_DOWN is acted on, with the
     * same motion-lock or hint logic as onClick; it still returns false, and every other action
     * goes to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        Log.d(TAG, "onTouchEvent Action: " + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isMotionLocked) {
                    AnalyticsLogger.logEvent("101", "1002");
                    mBackgroundImage.setImageResource(R.drawable.sbike_motion_lock_enabled);
                    mLogoText.setVisibility(View.GONE);
                    mUrgentCallLayout.setVisibility(View.GONE);
                    mMotionLockLayout.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 1500);
                    break;
                }
                if (!BikeModeSettings.isCallActive()) {
                    mModeInfoText.setVisibility(View.VISIBLE);
                    mModeInfoText.setText(String.format(getResources().getString(R.string.hold_disable_info),
                            getResources().getString(R.string.bike_mode_header)));
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                }
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    /**
     * Called by SpeedDispatcher with each speed sample, treated as km/h by the distance formula.
     * Only samples above 10 count toward distance and time, each as one 5 s poll, matching the
     * 5000 ms interval set in that branch.
     */
    @Override
    public void onSpeedChanged(int newSpeed) {
        // above 10: motion lock, or exit when a call is in progress
        Log.d(TAG, "previousSpeed: " + previousSpeed + "  newSpeed: " + newSpeed);
        if (newSpeed > 10) {
            AnalyticsLogger.logEvent("101", "1001");
            BikeModeSettings.setSpeedPollInterval(BMONUnpinnedScreen.this, 5000);
            if (mAlarmScheduled)
                cancelInactivityAlarm();
            dismissTurnOffDialog();
            // distance covered in one 5 second poll at newSpeed km/h
            mCurrentKilometers = mCurrentKilometers + newSpeed * 5.0F / 18.0F * 5.0F;
            Log.d(TAG, "distance driven this session in meters: " + mCurrentKilometers);
            // Worked example: a sample of 36 adds 36 × 5 / 18 × 5 = 50 metres and 5000 ms; ten
            // such samples make 500 metres, stored as 0.5 by commitMyRideData.
            mCurrentRideDuration = mCurrentRideDuration + 5000;

            Log.d(TAG, " BMMyRidesDB session milliseconds:" + mCurrentRideDuration);



            // Checked only while no player exists: if the audio mode is in-call and the call is
            // outgoing or answered, the localized turn-off clip plays on the ring stream and the
            // mode exits.
            if (mMediaPlayer == null && isInCallMode() && (BikeModeSettings.isOutgoingCallMode() || BikeModeSettings.isBikeCallAnswered(BMONUnpinnedScreen.this))) {
                Log.d(TAG, "Speed increased during call");
                AnalyticsLogger.logEvent("101", "1003");
                try {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + getTurnOffSoundResId()));

                    mMediaPlayer.prepare();
                    mMediaPlayer.start();

                    mMediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
                    mMediaPlayer.setOnErrorListener(new MediaErrorListener(this));
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // exitMode runs in finally, so the mode ends during such a call even when
                    // preparing or starting the clip throws.
                    exitMode();

                }
            } else {

                // Otherwise the screen locks: the main UI is hidden only on the first fast sample,
                // and the urgent-call view replaces it while a call is active.
                isMotionLocked = true;
                if (mUIVisible) {
                    hideMainUi();
                    mUIVisible = false;
                }
                if (BikeModeSettings.isCallActive()) {
                    showUrgentCallUi();
                }
            }
        } else {
            // At 10 or below the lock lifts, the poll interval goes back to 10 s and the home
            // background and main UI return.
            isMotionLocked = false;
            invalidateOptionsMenu();
            BikeModeSettings.setSpeedPollInterval(BMONUnpinnedScreen.this, 10000);
            mBackgroundImage.setImageResource(R.drawable.sbm_home_button_on);
            // previousSpeed still holds the previous sample here. The inactivity alarm is
            // rescheduled only on a drop from above 10 to 10 or below, for example 15 then 5. A reading of 5
            // followed by 3 does not reschedule. The alarm was cancelled when the speed went above
            // 10.
            if (previousSpeed > 10)
                scheduleInactivityAlarm();
            if (!mUIVisible) {
                showMainUi();
                mUIVisible = true;
            }

            // If a call started while the screen was locked, its UI is drawn once the speed drops:
            // lock task stops first, then the draw broadcast is sent. setCallUiDrawn(true) keeps
            // later slow samples and exitMode from sending it again.
            if (!BikeModeSettings.isCallUiDrawn() && BikeModeSettings.isCallActive() && isLockTaskActive()) {
                LockTaskController.stopLockTask();
                Log.d(TAG, "draw Call UI from Speed change");
                Intent intent = new Intent("com.samsung.BikeMode.DrawInCallUI");
                intent.putExtra("call_type", true);
                sendBroadcast(intent);
                BikeModeSettings.setCallUiDrawn(true);

            }
        }
        // This must stay the last step, because the check above reads previousSpeed.
        previousSpeed = newSpeed;
    }

    /**
     * Motion-lock view: the tabs, divider and on-text become invisible but keep their space, the
     * action bar is hidden, and only the logo over the identity background remains.
     */
    private void hideMainUi() {
        if (mTabLayout != null)
            mTabLayout.setVisibility(View.INVISIBLE);
        if (mDivider != null)
            mDivider.setVisibility(View.INVISIBLE);
        if (mOnText != null)
            mOnText.setVisibility(View.INVISIBLE);
        mActionBar.hide();
        mBackgroundImage.setImageResource(R.drawable.sbike_identity);
        mUrgentCallLayout.setVisibility(View.GONE);
        mMotionLockLayout.setVisibility(View.GONE);
        mLogoText.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses hideMainUi, but only when the tab layout exists; with mTabLayout null nothing
     * changes, including the action bar.
     */
    private void showMainUi() {
        if (mTabLayout != null) {
            mTabLayout.setVisibility(View.VISIBLE);
            if (mDivider != null)
                mDivider.setVisibility(View.VISIBLE);
            if (mOnText != null)
                mOnText.setVisibility(View.VISIBLE);
            mActionBar.show();
            mBackgroundImage.setImageResource(R.drawable.sbm_home_button_on);
            mUrgentCallLayout.setVisibility(View.GONE);
            mMotionLockLayout.setVisibility(View.GONE);
            mLogoText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the urgent-call panel over its own background and hides the logo and motion-lock panel;
     * onSpeedChanged calls it when motion locked with a call active.
     */
    private void showUrgentCallUi() {
        if (mBackgroundImage != null)
            mBackgroundImage.setImageResource(R.drawable.sbike_urgent_calls);
        mLogoText.setVisibility(View.GONE);
        mMotionLockLayout.setVisibility(View.GONE);
        mUrgentCallLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds each NFC piece once and keeps it in a field, so the calls from onCreate and from
     * every onResume through enableNfcForeground reuse them. Only the state receiver is registered
     * again, after onPause removed it.
     */
    private void setupNfcForeground() {
        if (mNfcAdapter == null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        if (mPendingIntent == null) {
            // The PendingIntent targets this class with FLAG_ACTIVITY_SINGLE_TOP, so a dispatched
            // tag reaches this instance through onNewIntent instead of starting a new one.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        if (mFilters == null) {
            IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                // Foreground dispatch matches only NDEF messages of this one MIME type.
                filter.addDataType("application/com.samsung.bikemode");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    filter,
            };
        }
        if (!mNfcReceiverRegistered) {
            registerReceiver(mNfcReceiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            mNfcReceiverRegistered = true;
        }
    }


    // receives NFC adapter state changes
    private BroadcastReceiver mNfcReceiver = new NfcStateReceiver(this);

    /*
      Displays the Turn off Dialog with Cancel and Turn Off options
    */
    final void showTurnOffDialog() {

        // The dialog is built once and reused, so repeated inactivity prompts show the same
        // instance, and dismissTurnOffDialog closes it when a fast sample arrives. The number 30
        // is formatted into its message.
        if (mTurnOffDialog == null) {
            mTurnOffDialog = new AlertDialog.Builder(this)
                    .setTitle(String.format(getResources().getString(R.string.turn_off_sbike),
                            getResources().getString(R.string.bike_mode_header)))
                    .setMessage(String.format(getResources().getString(R.string.stationary_mode_disabled),
                            30))
                    .setNegativeButton(R.string.popup_inactivity_cancel, new DismissClickListener(this))
                    .setPositiveButton(R.string.turn_off, new ExitClickListener(this))
                    .create();
        }
        mTurnOffDialog.show();
    }

    /**
     * Created with a Handler on the thread that constructs the activity, so the observer's changes
     * are delivered on that thread; registered in onCreate and unregistered in onDestroy.
     */
    private ContentObserver mControlReceiverObserver = new UpsmObserver(this, new Handler());


    /**
     * Does nothing when no dialog has been built or it is not showing.
     */
    private void dismissTurnOffDialog() {
        if (mTurnOffDialog != null && mTurnOffDialog.isShowing())
            mTurnOffDialog.dismiss();
    }


    /**
     * Builds a new dialog on every call and stores it in mLowBatteryDialog; the battery level
     * fills the placeholder in the message text.
     */
    final void showLowBatteryDialog(int batteryLevel) {
        mLowBatteryDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.low_battery)
                .setMessage(getString(R.string.low_battery_dialog_text, batteryLevel))
                .setNegativeButton(R.string.drawer_close, new BMUnpinnedDismissListener(this))
                .create();
        mLowBatteryDialog.setCancelable(true);
        mLowBatteryDialog.show();
    }

    /**
     * Creates the broadcast PendingIntent once, then sets a one-shot RTC_WAKEUP alarm 30 × 60 ×
     * 1000 = 1,800,000 ms from now. Setting it again with the same PendingIntent replaces the
     * earlier alarm, so each call moves the deadline forward instead of adding a second alarm.
     */
    final void scheduleInactivityAlarm() {
        if (mAlarmIntent == null) {
            mAlarmIntent = PendingIntent.getBroadcast(BMONUnpinnedScreen.this, 0, new Intent("com.samsung.android.app.bikemode.InactivityPopup"), 0);
        }
        mAlarmScheduled = true;
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 60 * 1000L, mAlarmIntent);
    }

    /**
     * Both callers check mAlarmScheduled first, and that flag is set only after
     * scheduleInactivityAlarm has created mAlarmIntent.
     */
    private void cancelInactivityAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(mAlarmIntent);
        mAlarmScheduled = false;
    }

    /**
     * The whole stored value, such as vi_VN, is matched exactly and case-sensitively; a null
     * setting or any other value, including a bare language code, falls back to the default clip.
     */
    private int getTurnOffSoundResId() {
        //get the language set by user
        String userLanguage = Settings.Secure.getString(this.getContentResolver(), "language_list");
        //do a check on the language
        if (userLanguage != null) {
            if (userLanguage.equals("tl_PH"))
                return R.raw.s_bike_mode_turn_off_fil_ph;
            else if (userLanguage.equals("in_ID"))
                return R.raw.s_bike_mode_turn_off_in_id;
            else if (userLanguage.equals("km_KH"))
                return R.raw.s_bike_mode_turn_off_km_kh;
            else if (userLanguage.equals("lo_LA"))
                return R.raw.s_bike_mode_turn_off_lo_la;
            else if (userLanguage.equals("ms_MY"))
                return R.raw.s_bike_mode_turn_off_ms_my;
            else if (userLanguage.equals("my_MM"))
                return R.raw.s_bike_mode_turn_off_my_mm;
            else if (userLanguage.equals("th_TH"))
                return R.raw.s_bike_mode_turn_off_th_th;
            else if (userLanguage.equals("vi_VN"))
                return R.raw.s_bike_mode_turn_off_vi_vn;
            else
                return R.raw.s_bike_mode_turn_off;
        } else
            return R.raw.s_bike_mode_turn_off;
    }

    /**
     * Returns the empty string when the package manager is missing, the lookup fails or pInfo is
     * null; onCreate uses the result only in a log line.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null) {
                    versionName = pInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Application Not Found.");
            }
        }
        return versionName;
    }


    /**
     * Makes this the active media session, with a callback that receives transport controls and
     * media buttons; onCreate creates it and releaseMediaSession releases it.
     */
    private void setupMediaSession() {
        mMediaSession = new MediaSession(this, TAG);
        mMediaSession.setCallback(new MediaButtonCallback(this));
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);

        mMediaSession.setActive(true);

        PlaybackState.Builder builder = new PlaybackState.Builder();
        // The session reports STATE_PLAYING at position 0 and speed 0, so the system treats it as
        // the current player for media buttons. It is released in commitExit2 or onDestroy.
        builder.setState(PlaybackState.STATE_PLAYING, 0, 0);
        mMediaSession.setPlaybackState(builder.build());
    }

    private void broadcastStopAppInApp() {
        //Broadcast to stop app-in-app
        Intent stopAppIntent = new Intent();
        stopAppIntent.setAction("intent.stop.app-in-app");
        stopAppIntent.putExtra("stopFrom", "bikemode");
        sendBroadcastAsUser(stopAppIntent, UserHandle.ALL);
    }

    /**
     * Only on Oreo or later: plays the bundled no_sound clip once, and the completion listener is
     * given the player because the local variable is its only reference here.
     */
    private void playNoSoundClip() {
        if (Permissions.isAtLeastOreo()) {
            final MediaPlayer noSoundMP = MediaPlayer.create(this, R.raw.no_sound);
            noSoundMP.setOnCompletionListener(new BMUnpinnedPlayerCompletionListener(this, noSoundMP));
            noSoundMP.start();
        }
    }

    /**
     * Nulls the field after release, so a second call, such as from onDestroy after commitExit2,
     * does nothing.
     */
    private void releaseMediaSession() {
        if (mMediaSession != null) {
            //release the media session
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    private void clearSessionState() {
        BikeModeSettings.setCallCounter(this, 0);
        BikeModeSettings.setMessageCounter(this, 0);
        BikeModeSettings.setSessionTime(this, 0L);
        maintainSessionTimings();
    }


    /**
     * True only for MODE_IN_CALL; other audio modes, such as ringtone or communication, give
     * false.
     */
    private boolean isInCallMode() {
        AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return aManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    private com.google.android.gms.analytics.Tracker getAnalyticsTracker() {
        BMAnalyticsUtil application = (BMAnalyticsUtil) getApplication();
        return application.getTracker();
    }

    /**
     * Disables the adapter only if it is enabled and records the change, so commitExit2 turns
     * Bluetooth back on only when this screen switched it off.
     */
    private void turnOffBluetooth() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter.isEnabled()) {
            Log.d(TAG, "Turning OFF Bluetooth in Bike Mode");
            mAdapter.disable();
            BikeModeSettings.setBluetoothTurnedOff(true);
        }
    }

    /**
     * Called only from commitExit2 when the turned-off flag is set; commitExit2 clears the flag
     * after this call.
     */
    private void turnOnBluetooth() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "Turning ON Bluetooth because we disabled it");
        mAdapter.enable();
    }

    /**
     * Same pattern as turnOffBluetooth: Wi-Fi is switched off only if it is on, and the flag tells
     * commitExit2 to turn it back on.
     */
    private void turnOffWifi() {
        WifiManager wifi = (WifiManager) getSystemService(BMONUnpinnedScreen.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            Log.d(TAG, "Turning OFF Wifi in Bike Mode");
            wifi.setWifiEnabled(false);
            BikeModeSettings.setWifiTurnedOff(true);
        }
    }

    private void turnOnWifi() {
        WifiManager wifi = (WifiManager) getSystemService(BMONUnpinnedScreen.WIFI_SERVICE);
        Log.d(TAG, "Turning ON Wifi because we disabled it");
        wifi.setWifiEnabled(true);
    }

    /**
     * Counts both the pinned and the locked lock task states; returns false while mActivityManager
     * is null, as on the early NFC path.
     */
    final boolean isLockTaskActive() {
        return mActivityManager != null && (mActivityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED
                || mActivityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED);
    }

    /**
     * Backdates the new session start by 1000 ms when the previous screen was BMOFFScreen and by
     * 4000 ms otherwise; for example a current time of 1,000,000 stores 999,000 or 996,000.
     */
    private void maintainSessionTimings() {
        String currenttime = null;
        if (mPreviousActivity.equalsIgnoreCase("BMOFFScreen")) {
            currenttime = String.valueOf(Calendar.getInstance().getTimeInMillis() - 1000);
        } else {
            currenttime = String.valueOf(Calendar.getInstance().getTimeInMillis() - 4000);
        }

        // fetching the shared preferences
        String startTime = BikeModePrefs.getCurrentStartTime(BMONUnpinnedScreen.this);
        String endTime = BikeModePrefs.getCurrentEndTime(BMONUnpinnedScreen.this);


        // The new start is written only after the old start and end were read, so the previous
        // session's values are the ones moved to the last-session keys.
        BikeModePrefs.setCurrentStartTime(BMONUnpinnedScreen.this, currenttime);

        // Rollover needs both old values; if either is missing, as before any session has ended,
        // the last-session values stay as they were.
        if (startTime != null && endTime != null) {
            // moving current timings to previous session
            BikeModePrefs.setLastStartTime(BMONUnpinnedScreen.this, startTime);
            BikeModePrefs.setLastEndTime(BMONUnpinnedScreen.this, endTime);
        } else {
            Log.d(TAG, "maintainSessionTimings : sharedPreferences is null");
        }

        Log.d(TAG, "maintainSessionTimings : currentStartTime : " + currenttime);
        Log.d(TAG, "maintainSessionTimings : lastStartTime : " + startTime);
        Log.d(TAG, "maintainSessionTimings : lastEndTime : " + endTime);
    }

    /**
     * Start the shutdown process.
     */
    final void exitMode() {
        // The usage row is keyed by the localized full month name and holds this session's length
        // measured from the start time stored in onCreate; for example, 45 minutes is stored as
        // 2,700,000 ms.
        Log.d(TAG, "exitMode()");
        //add the current usage
        String currentMonth = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        long duration = System.currentTimeMillis() - BikeModePrefs.getUsageStartTime(this);
        if (mSpeedDatabase != null)
            mSpeedDatabase.insertUsage(currentMonth, duration);

        //If Motion locked and in incoming call, then send it broadcast again

        if (isMotionLocked && BikeModeSettings.isCallActive() && !BikeModeSettings.isCallUiDrawn()) {
            // A call that began during motion lock may still lack its UI, so the draw broadcast is
            // sent once here before leaving; the drawn flag is reset to false a few lines below.
            Log.d(TAG, "Broadcast sent to draw the call UI during motion exit");
            Intent intent = new Intent("com.samsung.BikeMode.DrawInCallUI");
            intent.putExtra("call_type", true);
            sendBroadcast(intent);
            BikeModeSettings.setCallUiDrawn(true);
        }

        //check total duration spent so far in analytics
        long duration1 = System.currentTimeMillis() - BikeModePrefs.getAnalyticsPeriodStart(this);
        Log.d(TAG, "Total duration spent from last analytics: " + duration1);
        // 2678400000 ms is 31 days (31 × 24 × 3600 × 1000). Once that much time has passed since
        // the period start, each stored month except the current one is reported with its average
        // duration and deleted, so the current month keeps accumulating; then the period restarts
        // from now.
        if (duration1 >= 2678400000L) {
            Log.d(TAG, "Duration is mode than ONE_MONTH so sending data for Analytics");
            //send the average usage data and delete the entries
            if (mSpeedDatabase != null) {
                final ArrayList<String> months = mSpeedDatabase.getUsageMonths();
                for (String month : months) {
                    //excluding the current month
                    if (!month.equals(currentMonth)) {
                        Log.d(TAG, "sending event LAUNCH-DURATION-" + month + "-" + mSpeedDatabase.getAverageDuration(month));
                        sendAnalyticsEvent(ANALYTICS_KEY_LAUNCH, month, mSpeedDatabase.getAverageDuration(month));
                        mSpeedDatabase.deleteUsage(month);
                    }
                }
            }
            //Also, update the analytics period start
            BikeModePrefs.setAnalyticsPeriodStart(this, System.currentTimeMillis());
        }


        // Call, block-all and call-UI state are cleared for the next session, and the main
        // controls are hidden behind the identity background while the screen finishes.
        BikeModeSettings.setCallActive(false);
        BikeModeSettings.setSavedBlockAll(false);
        BikeModeSettings.setCallUiDrawn(false);
        if (mTabLayout != null)
            mTabLayout.setVisibility(View.GONE);
        if (mDivider != null)
            mDivider.setVisibility(View.GONE);
        if (mBackgroundImage != null)
            mBackgroundImage.setImageResource(R.drawable.sbike_identity);
        if (mOnText != null)
            mOnText.setVisibility(View.GONE);
        // Clearing the flag stops onDestroy from unregistering the same receiver a second time.
        if (mControlReceiverRegistered) {
            unregisterReceiver(mControlReceiver);
            mControlReceiverRegistered = false;
        }

        SpeedDispatcher.removeListener(BMONUnpinnedScreen.this);
        NotificationUpdateNotifier.removeListener(this);
        // Writes 1 as the exit-lock status while leaving; onDestroy later writes mPrevStatus over
        // it.
        BikeModeSettings.setLockToAppExitLocked(this, 1);


        // Counterpart of the start broadcast that onCreate sends when it switches the mode on.
        Intent it = new Intent("com.samsung.android.app.bikemode.ACTION_END_SPEED_TRACKER");
        sendBroadcast(it);

        if (isLockTaskActive()) {
            Log.d(TAG, "getLockTaskModeState :" + mActivityManager.getLockTaskModeState());
            LockTaskController.stopLockTask();
        }

        commitExit2();
        mExiting = true;
    }

    /**
     * The restoration block runs only while the mode is still on, so a repeated call does not
     * toggle radios or restore the poll interval again. The end time, reward points and ride data
     * are written every time. The mode is then switched off, which also makes onDestroy skip its
     * own lock-task and mode teardown, and the activity finishes.
     */
    private void commitExit2() {
        Log.d(TAG, "commitExit()");
        if (BikeModeSettings.isBikeModeOn(BMONUnpinnedScreen.this)) {
            Log.d(TAG, "Exiting Bike Mode ");

            if(BikeModeSettings.isBikeModeUnsupported())
                RewardPolicyUtil.updatePoints(this);
            // performing the logic for broadcasting disengage bike mode
            DtmfListenerRegistry.notifyStateChanged(false);

            // Only radios that turnOffBluetooth or turnOffWifi switched off are turned back on,
            // and each flag is cleared so the next session starts with it unset.
            if (BikeModeSettings.isBluetoothTurnedOff()) {
                turnOnBluetooth();
                BikeModeSettings.setBluetoothTurnedOff(false);
            }
            if (BikeModeSettings.isWifiTurnedOff()) {
                turnOnWifi();
                BikeModeSettings.setWifiTurnedOff(false);
            }
            BikeModeSettings.setCallCounter(BMONUnpinnedScreen.this, 0);
            if (mServiceStarted) {
                BikeModeSettings.setSpeedPollInterval(BMONUnpinnedScreen.this, BikeModeSettings.getDefaultPollInterval());
                mServiceStarted = false;
            }
            BikeModeBGHelperService.sendUnrestrictIntent(BMONUnpinnedScreen.this);
            releaseMediaSession();
            sendBroadcast(new Intent("com.samsung.BikeMode.status_changed"));
        }
        // saving the exit info into shared prefs
        BikeModePrefs.setCurrentEndTime(BMONUnpinnedScreen.this, String.valueOf(Calendar.getInstance().getTimeInMillis()));

        //Save Rewards Point
        BikeModePrefs.setCurrentPointExit(BMONUnpinnedScreen.this, RewardPolicyUtil.getTotalKm(this));
        // The ride flush runs before the mode flag is cleared and the activity finishes, so
        // distance from the last fast samples is saved.
        commitMyRideData();
        BikeModeSettings.setBikeMode(BMONUnpinnedScreen.this, 0);
        finish();
    }

    /**
     * Folds the distance and time gathered since the last flush into a per-day record in the speed
     * database and into lifetime totals in preferences. It then zeros both counters, so the next
     * call adds only new samples. Records are keyed by day of the month, and the stored ride date
     * and month decide whether today's record is added to or replaced.
     */
    private void commitMyRideData() {
        int currentDate = Calendar.getInstance().get(Calendar.DATE);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int previousDate = BikeModePrefs.getRideDate(BMONUnpinnedScreen.this);
        int previousMonth = BikeModePrefs.getRideMonth(BMONUnpinnedScreen.this);
        MetricRecord dailyRide;
        // Converts the accumulated metres into kilometres in place; 500 metres become 0.5, and
        // everything below uses the converted value.
        mCurrentKilometers = mCurrentKilometers / 1000;

        Log.d(TAG, "MyRide Details current duration " + mCurrentRideDuration + " kilometers " + mCurrentKilometers + " today date " + currentDate + " today month " + currentMonth + " saved date " + previousDate + " saved month " + previousMonth);
        if (mSpeedDatabase != null) {
            // On the same day and month an existing record gets this flush added; for example 0.5
            // km and 60,000 ms onto 3.0 km and 600,000 ms give 3.5 km and 660,000 ms. Without a
            // record, a new one is added.
            if (currentDate == previousDate && currentMonth == previousMonth) {
                //same day, we need to push update
                dailyRide = mSpeedDatabase.getDailyRideDetail(Calendar.getInstance().get(Calendar.DATE));
                if (dailyRide != null) {
                    double kilometers = mCurrentKilometers;
                    long rideDuration = mCurrentRideDuration + dailyRide.getDuration();
                    kilometers = kilometers + dailyRide.getKilometers();
                    Log.d(TAG, "BMMyRidesDB: same date/month : current kms" + mCurrentKilometers + " previous " + dailyRide.getKilometers());
                    Log.d(TAG, "BMMyRidesDB: same date/month : current duration" + mCurrentRideDuration + " previous " + dailyRide.getDuration());
                    dailyRide.setDuration(rideDuration);
                    dailyRide.setKilometers(kilometers);
                    mSpeedDatabase.updateDailyRideDetail(dailyRide);
                    Log.d(TAG, "BMMyRidesDB: same date/month : today's total minutes " + dailyRide.getDuration());
                    Log.d(TAG, "BMMyRidesDB: same date/month : today's total kms " + dailyRide.getKilometers());
                } else mSpeedDatabase.addDailyRideDetail(new MetricRecord(Calendar.getInstance().get(Calendar.DATE), mCurrentRideDuration, mCurrentKilometers));
            } else {
                // A new month resets all daily records and stores the month, so later flushes that
                // month skip the reset. On any new day, the record for that day is written with
                // only this flush, and storing the date sends later flushes today into the adding
                // branch above.
                if (currentMonth != previousMonth) {
                    // month change let reset all daily miles to zero
                    Log.d(TAG, "BMMyRidesDB: Month Changes");
                    BikeModePrefs.setRideMonth(BMONUnpinnedScreen.this, currentMonth);
                    mSpeedDatabase.resetAllDailyRides();
                }
                // different date, store the new day's ride
                mSpeedDatabase.updateDailyRideDetail(new MetricRecord(currentDate, mCurrentRideDuration, mCurrentKilometers));
                Log.d(TAG, "BMMyRidesDB: different date : mCurrentRideDuration = " + mCurrentRideDuration);
                BikeModePrefs.setRideDate(BMONUnpinnedScreen.this, currentDate);
            }
        } else Log.d(TAG, "commitMyRideData mSpeedDatabase null");

        // Lifetime totals grow by this flush; the minutes preference is given milliseconds here,
        // so 11 minutes of riding adds 660,000.
        long totalMilliseconds = BikeModePrefs.getAllTotalRideMinutes(BMONUnpinnedScreen.this);
        float totalkilometers = BikeModePrefs.getTotalKmDriven(BMONUnpinnedScreen.this);
        BikeModePrefs.setAllTotalRideMinutes(BMONUnpinnedScreen.this, totalMilliseconds + mCurrentRideDuration);
        BikeModePrefs.setTotalKmDriven(BMONUnpinnedScreen.this, totalkilometers + mCurrentKilometers);
        // pass the total distance on when com.samsung.android.mfi is installed
        String totalDistance = String.format("%.2f", (totalkilometers + mCurrentKilometers)) + " Kms ";
        // String.format uses the default locale, so the decimal separator can be a comma; in an
        // English locale 12.345 becomes 12.35 Kms with a trailing space.
        if (BikeModeSettings.isPackageInstalled(BMONUnpinnedScreen.this, "com.samsung.android.mfi")) {
            BikeModeSettings.sendYuvaWidgetUpdate(BMONUnpinnedScreen.this, totalDistance, false);
        }
        // Both counters are zeroed after every flush, even when the database was null, so the same
        // distance is not added twice.
        mCurrentKilometers = 0;
        mCurrentRideDuration = 0;
    }

    /**
     * A count of 0 hides the badge; any other value is shown as its decimal text.
     */
    private void updateNotificationCount() {
        int notificationCount = BikeModeSettings.getBikeModeNotificationCount(BMONUnpinnedScreen.this);

        Log.d(TAG, "updateNotificationCount : " + notificationCount);

        if (notificationCount == 0)
            mNotificationCounter.setVisibility(View.GONE);
        else {
            mNotificationCounter.setText(String.valueOf(notificationCount));
            mNotificationCounter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as updateNotificationCount, applied to the smart reply badge.
     */
    private void updateSmartReplyCount() {
        int smartReplyNotificationCount = BikeModeSettings.getSmartReplyNotificationCount(BMONUnpinnedScreen.this);
        Log.d(TAG, "smartReplyNotificationCount : " + smartReplyNotificationCount);

        if (smartReplyNotificationCount == 0)
            mSmartReplyCounter.setVisibility(View.GONE);
        else {
            mSmartReplyCounter.setText(String.valueOf(smartReplyNotificationCount));
            mSmartReplyCounter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from every onResume with the same audioFocusListener that onDestroy passes to
     * abandonAudioFocus.
     */
    private void requestAudioFocus() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * One ScreenBroadcastReceiver bound to this screen handles all eight actions.
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at once.
     */
    private void registerControlReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.BikeMode.UrgentKeyRecognized");
        intentFilter.addAction("com.samsung.BikeMode.callDisconnect");
        intentFilter.addAction("com.samsung.android.app.bikemode.InactivityPopup");
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction("com.samsung.android.action.LOCK_TASK_MODE");
        intentFilter.addAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
        intentFilter.addAction("com.samsung.android.action.PANIC_CALL");
        mControlReceiver = new ScreenBroadcastReceiver(this);
        registerReceiver(mControlReceiver, intentFilter);
        mControlReceiverRegistered = true;
    }

    private ScreenBroadcastReceiver mControlReceiver;

    /**
     * Runs setupNfcForeground first, so the intent and filters exist, and skips dispatch when the
     * device has no NFC adapter. An IllegalStateException, raised when the activity is not in the
     * foreground, is printed and ignored.
     */
    final void enableNfcForeground() {
        setupNfcForeground();
        if (mNfcAdapter != null) {
            try {
                mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages 0 to 3 are posted to it from this class, with the delays noted at each call site;
     * ScreenMessageHandler decides what each one does.
     */
    private final Handler mHandler = new ScreenMessageHandler(this);


    /**
     * Called only in debug mode from onCreate; the two buttons send their clicks to onClick.
     */
    private void showMotionLockButtons() {
        Button start = (Button) findViewById(R.id.motion_lock_on);
        Button stop = (Button) findViewById(R.id.motion_lock_off);
        start.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
    }

    /**
     * Sends one event through the application's tracker with category, action and value, for
     * example FIRST_LAUNCH, the month name and 0 from onCreate.
     */
    private void sendAnalyticsEvent(String category, String action, long value) {
        com.google.android.gms.analytics.Tracker tracker = getAnalyticsTracker();
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).setValue(value).build());
    }

    /**
     * The same listener object must be given to requestAudioFocus and abandonAudioFocus for the
     * abandon call to match the request.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    /**
     * Shown only on the first launch. It cannot be dismissed with back or an outside tap, only
     * with its close button, and its result is always false, which onCreate ignores.
     */
    private boolean showQuickPanelInfoDialog() {
        AlertDialog notificationInfoPopup;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BMONUnpinnedScreen.this);
        notificationInfoPopup = dialogBuilder
                .setTitle(String.format(
                        getResources().getString(R.string.quick_panel_info_title),
                        getResources().getString(R.string.bike_mode_header)))
                .setMessage(String.format(
                        getResources().getString(R.string.quick_panel_info_message),
                        getResources().getString(R.string.bike_mode_header),
                        getResources().getString(R.string.bike_mode_header)))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.drawer_close), new NoOpClickListener(this)).create();
        notificationInfoPopup.show();
        return false;
    }
}
