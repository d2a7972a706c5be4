/*
 * Hosts a three-page first-run walkthrough in a ViewPager and decides how the user leaves it.
 * onCreate reads the PreviousActivity extra to choose fullscreen, system-key and button setup,
 * registers a BikeModeObserver that onDestroy unregisters, and hands itself to a ResourceLoadTask.
 * As a ResourceProvider it answers getPageDrawable and getPageText from the pageIcons and
 * pageTitles maps, which must be filled before pages or indicators ask for them. Forward taps move
 * one page on; on the last page, or via Skip, a location check either shows a dialog or launches
 * the unpinned screen once. With bike mode on, volume and home keys are intercepted.
 */
package com.samsung.android.app.bikemode.BMFirstTimeUser;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.BMActivities.BMONUnpinnedScreen;
import com.samsung.android.app.bikemode.BMActivities.BMSplashScreen;
import com.samsung.android.app.bikemode.BMAnalytics.AnalyticsLogger;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstTimeUserPage extends FragmentActivity implements View.OnClickListener, ResourceProvider{

    static final String TAG = FirstTimeUserPage.class.getSimpleName();

    private BikeModeObserver setupController;

    private NfcAdapter nfcAdapter;

    /**
     * Raw maps keyed by resource id; a missing id makes the getters below return null.
     */
    HashMap pageIcons;
    HashMap pageTitles;

    private Toast volumeToast;

    ViewPager viewPager;
    ArrayList<FirstTimeUserHelpFragment> pageList;
    ImageView nextArrow;
    TextView confirmButton;
    /**
     * Starts empty so the equalsIgnoreCase checks have a string to call on when the extra is
     * absent.
     */
    String previousActivity = "";
    private LinearLayout pageIndicatorContainer;
    LinearLayout bottomRightContainer;
    /**
     * One dot per page; the length of 3 matches the fixed loops in addPageIndicators and
     * updatePageIndicator.
     */
    private ImageView[] indicatorImages;
    /**
     * Set once the unpinned screen is launched so a second tap cannot launch it again.
     */
    private boolean bikeStarted;
    TextView skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_time_user_view_pager);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if(getIntent().hasExtra("PreviousActivity")){
            previousActivity = getIntent().getStringExtra("PreviousActivity");
        }

        if(BikeModeSettings.isBikeModeOn(FirstTimeUserPage.this)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // System keys are enabled for bike mode or when arriving from the agreement screen;
        // onDestroy disables them in every case.
        if(BikeModeSettings.isBikeModeOn(FirstTimeUserPage.this) || previousActivity.equalsIgnoreCase("BMUserAgreement")){
            SystemKeyController.enableSystemKeys(new ComponentName(FirstTimeUserPage.this, this.getClass()));
        }


        skipButton = (TextView) findViewById(R.id.skip_button);
        confirmButton = (TextView) findViewById(R.id.text_confirm);
        nextArrow = (ImageView) findViewById(R.id.image_next_arrow);
        bottomRightContainer = (LinearLayout) findViewById(R.id.ftu_bottom_right_container);
        pageIndicatorContainer = (LinearLayout) findViewById(R.id.page_indicator_container);

        indicatorImages = new ImageView[3];
        pageList = new ArrayList<>();

        // Arriving from the agreement screen shows Skip and the next arrow, hides the confirm
        // button and hides the action bar.
        if (previousActivity.equalsIgnoreCase("BMUserAgreement")) {
            skipButton.setVisibility(View.VISIBLE);
            bottomRightContainer.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            nextArrow.setVisibility(View.VISIBLE);
            actionBar.hide();
        }

        // Runs after the three buttons are bound, so its null checks find them.
        updateButtonBackgrounds();

        viewPager = ( ViewPager ) findViewById( R.id.view_pager );

        setupController = new BikeModeObserver(this);
        setupController.register();

        new ResourceLoadTask(this, this ).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after finishing the call still falls through to return the
                // superclass result.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        // Foreground dispatch is disabled only when an adapter is held.
        if(nfcAdapter !=null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SystemKeyController.disableSystemKeys(new ComponentName(FirstTimeUserPage.this,this.getClass()));
        setupController.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        LocationManager  locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        switch (id){
            case R.id.ftu_bottom_right_container:
                // Index 2 is the last page; the dialog appears only when both GPS and network
                // providers are off, and either one being on is enough to proceed.
                if (viewPager.getCurrentItem() == 2) {
                    if (!locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        Log.d(TAG, "buildAlertMessageNoGps");
                        showLocationDialog();
                    } else {
                        launchUnpinnedScreen();
                    }
                } else {
                    // For example from page 0 the pager moves to 1 and dot 1 becomes the bright
                    // one.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    updatePageIndicator(viewPager.getCurrentItem());
                }
                break;
            // Skip applies the same location check as the last-page button, whatever page is
            // showing.
            case R.id.skip_button:
                if (!locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Log.d(TAG, "buildAlertMessageNoGps");
                    showLocationDialog();
                } else {
                    launchUnpinnedScreen();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the first page; elsewhere it steps one page back,
        // e.g. 2 to 1.
        if(viewPager.getCurrentItem()==0){
            super.onBackPressed();
        }else{
            viewPager.setCurrentItem(viewPager.getCurrentItem() -1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(BikeModeSettings.isBikeModeOn(FirstTimeUserPage.this)) {
            // Volume keys are consumed and the same Toast instance is created once and reshown on
            // each press.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (volumeToast == null) {
                    volumeToast = Toast
                            .makeText(this, getResources().getString(R.string.bm_volume_disabled),
                                    Toast.LENGTH_SHORT);
                }
                volumeToast.show();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                AnalyticsLogger.logEvent("500", "5000");
                final Intent intent = new Intent(this, BMONUnpinnedScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Drawable getPageDrawable(int resourceId) {
        // The int id is autoboxed as the map key; an id never stored yields null.
        final Drawable pageDrawable = (Drawable) pageIcons.get(resourceId);
        return pageDrawable;
    }

    @Override
    public CharSequence getPageText(int resourceId) {
        final CharSequence pageChars = (CharSequence) pageTitles.get(resourceId);
        return pageChars;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "New intent : " + intent.getAction());
        // An NDEF tag either sends the close action to the unpinned screen when bike mode is on,
        // or restarts from the splash screen in a fresh task when it is off.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            if(BikeModeSettings.isBikeModeOn(FirstTimeUserPage.this)) {
                final Intent closeIntent = new Intent(FirstTimeUserPage.this, BMONUnpinnedScreen.class);
                closeIntent.setAction("com.samsung.android.app.bikemode.ACTION_CLOSE_APP");
                closeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(closeIntent);
            }else{
                final Intent splashIntent = new Intent(FirstTimeUserPage.this, BMSplashScreen.class);
                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(splashIntent);
            }
        }
    }

    private void launchUnpinnedScreen(){
        Log.i(TAG, "isBikeStarted: " + bikeStarted);
        // Launching needs an idle call state and no earlier launch; the two notification counters
        // in secure settings are reset to 0 first.
        if(BikeModeSettings.isCallIdle(FirstTimeUserPage.this) && !bikeStarted) {
            Settings.Secure.putInt(getContentResolver(),"bikeModeNotificationCount",0);
            Settings.Secure.putInt(getContentResolver(),"smartReplyNotificationCount",0);
            final Intent intent = new Intent(this, BMONUnpinnedScreen.class);
            // NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot return to this
            // walkthrough.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            bikeStarted = true;
            finish();
        }

    }
    /**
     * Builds three dim dots, each centred in a holder one gap wider than the dot, e.g. an 8px dot
     * with a 6px gap sits in a holder 14px wide and 8px high.
     */
    final void addPageIndicators(){
        int indicator_size = getResources().getDimensionPixelSize(R.dimen.page_indicator_height);
        int indicator_gap = getResources().getDimensionPixelSize(R.dimen.page_indicator_gap);
        LinearLayout.LayoutParams indicatorLayout = new LinearLayout.LayoutParams(indicator_size,indicator_size);
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(indicator_size + indicator_gap , indicator_size);
        imageLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        imageLayout.gravity = Gravity.CENTER_HORIZONTAL;

        // The same two LayoutParams objects are shared by all three dots and holders.
        for(int i=0;i<3;++i){
            indicatorImages[i] = new ImageView(this);
            indicatorImages[i].setLayoutParams(indicatorLayout);
            indicatorImages[i].setImageDrawable(getPageDrawable(R.drawable.page_indicator_dim));

            LinearLayout indicatorHolder = new LinearLayout(this);
            indicatorHolder.setGravity(Gravity.CENTER);
            indicatorHolder.setLayoutParams(imageLayout);
            indicatorHolder.addView(indicatorImages[i]);

            pageIndicatorContainer.addView(indicatorHolder);
        }
    }

    /**
     * Exactly one dot is bright, the one at index; e.g. index 1 gives dim, bright, dim, and an
     * index outside 0 to 2 leaves all three dim.
     */
    final void updatePageIndicator(int index ) {

        for(int i=0; i<3; ++i) {
            if (i != index) {
                indicatorImages[i].setImageDrawable(getPageDrawable(R.drawable.page_indicator_dim));
            } else {
                indicatorImages[i].setImageDrawable(getPageDrawable(R.drawable.page_indicator));
            }
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);

            // The last page swaps the forward container for the confirm button; leaving it swaps
            // them back only if the confirm button is showing.
            if (position == 2) {
                bottomRightContainer.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                if(confirmButton.getVisibility()==View.VISIBLE){
                    bottomRightContainer.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.GONE);
                }
            }
        }
    };

    private void updateButtonBackgrounds(){
        // The system setting defaults to 0 when absent, and only a value of 1 applies the button
        // backgrounds.
        boolean newSettings = Settings.System.getInt(this.getApplicationContext().getContentResolver(),
                "show_button_background", 0) == 1;
        if(newSettings){

            if(confirmButton!=null){
                confirmButton.setBackground(this.getDrawable( R.drawable.next_button_show_button_bg));
            }

            if(skipButton!=null){
                skipButton.setBackground(this.getDrawable( R.drawable.next_button_show_button_bg));
            }

            if(nextArrow!=null){
                nextArrow.setBackground(this.getDrawable( R.drawable.next_button_show_button_bg));
            }
        }
    }

    private boolean showLocationDialog(){

        // The dialog cannot be dismissed by Back or an outside tap; the message is the popup
        // string formatted with the header string, and the method always returns false.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.turn_on_location))
                .setMessage(String.format(
                        getResources().getString(R.string.bm_location_popup),
                        getResources().getString(R.string.bike_mode_header)))
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(
                                R.string.enable_turn_on),
                        new LocationSettingsListener(this))

                .setNegativeButton(
                        getResources().getString(
                                R.string.bm_location_cancel),
                        new DialogCancelListener(this))
                .create().show();
        return false;
    }

    void logPageEvent(int index,boolean isNext){

        // Forward moves log only for index 1 or 2 and backward moves only for index 0 or 1; other
        // combinations log nothing.
        if(isNext){
            if(index==1){
                AnalyticsLogger.logEvent("500", "5003");
            }else if(index == 2){
                AnalyticsLogger.logEvent("500", "5005");
            }

        }else{
            if(index == 0){
                AnalyticsLogger.logEvent("500", "5004");
            }else if(index ==1){
                AnalyticsLogger.logEvent("500", "5006");
            }
        }
    }
}
