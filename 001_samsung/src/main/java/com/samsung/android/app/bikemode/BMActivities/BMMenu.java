/*
 * Main bike mode menu: action bar tabs over a paging view with notifications, smart reply and
 * rides pages, kept in step by onTabSelected and a page change listener. The selected tab is saved
 * in BikeModePrefs and restored at start. While open, the screen listens to SpeedDispatcher and
 * leaves when the speed exceeds 10. onResume sets dial-call mode from the handled-call flag and,
 * in bike mode, takes audio focus and may start lock task mode. onDestroy removes the speed
 * listener, releases system keys and abandons audio focus.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDispatcher;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedListener;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.LockTaskController;
import com.samsung.android.bikemode.SystemKeyController;

public class BMMenu extends FragmentActivity implements
        ActionBar.TabListener, SpeedListener {
    final String tag = BMMenu.class.getSimpleName();
    AudioManager audioManager;
    ActionBar actionBar;
    private MenuViewPager viewPager;
    /**
     * The same listener instance is passed both when requesting and when abandoning focus, because
     * AudioManager matches focus by listener.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new BMMenuAudioFocusListener(this);
    private Toast volumeToast;
    private ViewPager.OnPageChangeListener pageChangeListener = new BMMenuPageChangeListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(tag, "onCreate()");

        /* Inflate the menu layout */
        setContentView(R.layout.content_bike_mode_menu);
        // Stores 1 as the out-call handled value; onResume reads it back through
        // isBmOutCallHandled to pick a branch.
        BikeModeSettings.setBmOutCallHandled(this, 1);

        // Registered here and removed in onDestroy, so onSpeedChanged can arrive at any time in
        // between.
        SpeedDispatcher.addListener(this);

        /* Initialize the ActionBar */
        actionBar = getActionBar();

        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));
        }

        actionBar.setDisplayHomeAsUpEnabled(true);

        /* Initialize the ViewPager and set an adapter */
        viewPager = (MenuViewPager) findViewById(R.id.viewpager);
        // Page order in the adapter must match the tab order added below, because tab positions
        // are used directly as page indexes.
        setupViewPager(viewPager);

        /* Listen for page changes */
        viewPager.setOnPageChangeListener(pageChangeListener);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Tabs are added without being selected. setSelectedNavigationItem then picks the saved
        // position, and its onTabSelected moves the pager there.
        actionBar.addTab(actionBar.newTab().setText(R.string.bm_notifications)
                .setTabListener(this), false);
        actionBar.addTab(actionBar.newTab().setText(R.string.bm_smart_reply)
                .setTabListener(this), false);
        actionBar.addTab(actionBar.newTab().setText(R.string.bm_myRides)
                .setTabListener(this), false);
        actionBar.setSelectedNavigationItem(BikeModePrefs
                .getCurrentTabPosition(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(tag, "New intent : " + intent.getAction());
    }

    @Override
    protected void onPause() {
        Log.d(tag, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isBmOutCallHandeled = BikeModeSettings
                .isBmOutCallHandled(this);
        Log.d(tag, "resumeBMMenuActivity: isBMOutCallHandled = "
                + isBmOutCallHandeled);
        // If the out-call is not handled, only dial-call mode is set. Otherwise dial-call mode is
        // cleared before the lock task check reads it.
        if (!isBmOutCallHandeled) {
            BikeModeSettings.setDialCallMode(true);
        } else {
            BikeModeSettings.setDialCallMode(false);

            if (BikeModeSettings.isBikeModeOn(this)) {
                requestAudioFocus(this);
                int taskId = getTaskId();

                ActivityManager am = (ActivityManager) BMMenu.this
                        .getSystemService(Context.ACTIVITY_SERVICE);

                if (am != null) {
                    // Lock task starts only when it is not already active and no call is active;
                    // isDialCallMode was just set false in this branch.
                    if (!am.isInLockTaskMode() && !BikeModeSettings.isCallActive() && !BikeModeSettings.isDialCallMode()) {
                        LockTaskController.startLockTask(taskId);
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases system keys even when onCreate skipped registering them. Audio focus is
        // abandoned only if requestAudioFocus ran and assigned audioManager.
        SpeedDispatcher.removeListener(this);
        SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        retVal = super.onOptionsItemSelected(item);
        return retVal;
    }

    /**
     * This method checks for the keycode selected by the user and performs the required action
     *
     * @param keyCode
     * @param event
     * @return true if the selected key is Selectable or false otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag, "onKeyDown: Inside main keydown func");

        // Bike mode key handling: volume presses reuse one lazily created toast and are consumed;
        // Home opens BMONUnpinnedScreen with CLEAR_TOP and finishes.
        if (BikeModeSettings.isBikeModeOn(this)) {
            Log.d(tag, "onKeyDown: Inside bike mode if condition");

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Log.d(tag, "onKeyDown: Inside keyCode if condition");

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

    @Override
    public void onSpeedChanged(int speed) {

        // The threshold is strictly above 10: 11 leaves this screen and 10 does not. During an
        // outgoing or answered call the menu only finishes; otherwise it opens BMONUnpinnedScreen
        // with CLEAR_TOP first.
        if (speed > 10) {
            if (BikeModeSettings.isOutgoingCallMode() || BikeModeSettings.isBikeCallAnswered(this)) {
                finish();
            } else {
                Intent intent = new Intent(this, BMONUnpinnedScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();

        // The position is saved so the next onCreate restores this tab. The keyboard is hidden
        // from the focused view before the page changes.
        BikeModePrefs.setCurrentTabPosition(this, position);
        final View view = getCurrentFocus();
        if (view != null) {
            final InputMethodManager inputMgr =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        viewPager.setCurrentItem(position);
        viewPager.clearFocus();
        Log.d(tag, "Current tab position: " + position);

        // Log the selected tab for analytics
        if (position == 0) {
            // Tab 0 logs its analytics event and clears the notification count. Tabs 1 and 2 log
            // their own event ids, and only tab 1 also clears a counter.
            AnalyticsLogger.logEvent("200", "1016");
            BikeModeSettings.setBikeModeNotificationCount(this, 0);
        }
        if (position == 1) {
            AnalyticsLogger.logEvent("200", "1012");
            BikeModeSettings.setSmartReplyNotificationCount(this, 0);
        }
        if (position == 2) {
            AnalyticsLogger.logEvent("200", "1013");
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Assigns the audioManager field that onDestroy checks, asks for lasting focus on the music
     * stream and ignores the result.
     */
    private void requestAudioFocus(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Fragments are added in tab order: index 0 BMCallLogFragment, 1 SmartReplyFragment, 2
     * RideSummaryFragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        Log.d(tag, "setupViewPager");
        BMMenuPagerAdapter adapter = new BMMenuPagerAdapter(this, getSupportFragmentManager());
        adapter.addFragment(new BMCallLogFragment(), getResources().getString(R.string.bm_notifications));
        adapter.addFragment(new SmartReplyFragment(), getResources().getString(R.string.bm_smart_reply));
        adapter.addFragment(new RideSummaryFragment(), getResources().getString(R.string.bm_myRides));
        viewPager.setAdapter(adapter);
    }

}
