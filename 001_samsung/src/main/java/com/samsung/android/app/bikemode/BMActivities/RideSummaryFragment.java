/*
 * Shows the rider's summary screen: this month's distance or ride time, an all-time total, earned
 * distance badges, a per-day chart and, where the contest path is enabled, a contest banner.
 * onCreateView reads 31 daily records from SpeedDatabase into per-day lists and month totals.
 * drawSpeedChart and ShareToggleListener later read these through the shared showDistance flag.
 * Banner state is driven by updateBanner, which is called from the click and dialog listeners, the
 * location client callbacks and PointsListener updates. Registration runs from a banner tap
 * through the apiClient connection, the last known location, a confirmation dialog and an upload
 * thread, and status 9 is shown whenever a step fails.
 */
package com.samsung.android.app.bikemode.BMActivities;

import a.a.b_2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.contest.ContestResultTask;
import com.samsung.android.app.bikemode.contest.ContestState;
import com.samsung.android.app.bikemode.contest.ListenerRegistry;
import com.samsung.android.app.bikemode.contest.PointsListener;
import com.samsung.android.app.bikemode.contest.RewardPolicyUtil;
import com.samsung.android.app.bikemode.metrics.MetricRecord;
import com.samsung.android.app.bikemode.prefs.BadgeCounter;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.app.bikemode.prefs.MenuBadge;
import com.samsung.android.app.bikemode.prefs.MenuItemFinder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class RideSummaryFragment extends Fragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        PointsListener {
    /**
     * Shared log tag, also used by the package's listener classes.
     */
    static final String TAG = RideSummaryFragment.class.getSimpleName();
    private SpeedDatabase speedLogManager;
    /**
     * Ranges from 0 to 3; it is set only in onCreateView and stays at the field default 0 below 50
     * km.
     */
    int badgeLevel;
    /**
     * Month totals set in onCreateView and read by ShareToggleListener; both are 0 when the stored
     * ride month is not the current one.
     */
    double distanceKm;
    long totalMillis;
    File cacheFile;
    ProgressDialog progressDialog;
    Bitmap bannerBitmap;
    /**
     * true shows distance and false shows ride time; drawSpeedChart and ShareToggleListener both
     * read it, and the toggle flips it.
     */
    boolean showDistance=true;
    TextView monthTimeText,totalTimeText,shareView,unitText,summaryTitleText;
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    ImageView bannerImage;
    Button bannerButton;
    Button bannerTncButton;
    private LinearLayout chartContainer;
    private RelativeLayout bannerLayout;
    /**
     * Exactly 31 slots, with index 0 for day 1, filled in onCreateView; drawSpeedChart reads all
     * 31, so it must not run before they are filled.
     */
    private ArrayList<Long> minuteValues=new ArrayList<>();
    private ArrayList<Double> distanceValues=new ArrayList<>();
    /**
     * These listeners are built while the fragment is constructed and keep a reference to it, so
     * they reach its views and fields directly.
     */
    View.OnClickListener bannerClickListener = new BannerClickListener(this);
    View.OnClickListener rideClickListener = new ShareToggleListener(this);
    DialogInterface.OnClickListener uploadDialogListener = new UploadDialogListener(this);
    DialogInterface.OnClickListener cancelDialogListener = new CancelDialogListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedLogManager = SpeedDatabase.getInstance(getActivity());
        // The client is built at most once per fragment instance and only on the contest path, so
        // it stays null otherwise. The same flag guards the listener registration in the view
        // setup and the removal in onDestroyView(), so all three checks must agree.
        if (apiClient == null && BikeModeSettings.isBikeModeUnsupported())
            apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(com.google.android.gms.location.LocationServices.API).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_todays_ride, container, false);
        totalTimeText = (TextView) view.findViewById(R.id.total_time_spent);
        monthTimeText = (TextView) view.findViewById(R.id.time_spent_in_month);
        shareView = (TextView) view.findViewById(R.id.myride_share);
        unitText = (TextView)view.findViewById(R.id.minutes);
        summaryTitleText=(TextView)view.findViewById(R.id.ride_summary_title);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner);
        bannerButton = (Button) view.findViewById(R.id.banner_button);
        bannerImage = (ImageView) view.findViewById(R.id.banner_image);
        bannerTncButton = (Button) view.findViewById(R.id.banner_button_tnc);
        chartContainer = (LinearLayout) view.findViewById(R.id.chart);
        ImageView badge3 = (ImageView) view.findViewById(R.id.badge_gold);
        ImageView badge2 = (ImageView) view.findViewById(R.id.badge_silver);
        ImageView badge1 = (ImageView) view.findViewById(R.id.badge_bronze);
        LinearLayout timeBox = (LinearLayout) view.findViewById(R.id.ride_data_container);
        TextView currentDate = (TextView) view.findViewById(R.id.current_date);
        bannerButton.setOnClickListener(bannerClickListener);
        // Tapping the ride data box switches the summary between distance and time.
        timeBox.setOnClickListener(rideClickListener);

        // This flag must match the one checked in onDestroyView(), or the listener is added without being
        // removed, or removed without being added.
        if (BikeModeSettings.isBikeModeUnsupported()) {
            ListenerRegistry.addListener(this);
            // Contest identity and status are copied from preferences into the static ContestState
            // before any banner logic runs.
            ContestState.userId = BikeModePrefs.getContestUserId(getActivity());
            ContestState.contestStatus = BikeModePrefs.getContestStatus(getActivity());
            // The banner is touched only while none of these flags is set. Both branches hide it,
            // and the network check only decides whether results are requested. Any later status
            // reaches the banner through onPointsChanged, since this fragment was registered
            // above.
            if (!ContestState.rewardRedeemed && !ContestState.rewardWon && !ContestState.resultPending
                    && !ContestState.registered && !ContestState.registrationFailed && !ContestState.contestClosed) {

                if (RewardPolicyUtil.isNetworkAvailable(getActivity())) {
                    updateBanner(11);
                    new ContestResultTask().execute();
                } else {
                    updateBanner(11);
                }
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        setHasOptionsMenu(true);

        long timeSpentInMonth = 0, allTimeSpent = 0;
        double kilometersInMonth = 0;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January becomes 1 before it is compared with the stored
        // ride month.
        int calenderMonth = c.get(Calendar.MONTH)+1;
        int month = BikeModePrefs.getRideMonth(getActivity());
        float totalKm = BikeModePrefs.getTotalKmDriven(getActivity());
        // Badge level from the total distance: 50, 500 and 1000 km
        if (totalKm<1000f && totalKm>=500f)
            badgeLevel = 2;
        else if (totalKm >= 1000f)
            badgeLevel = 3;
        else if (totalKm >= 50)
            badgeLevel = 1;
        // getAllDailyRides must return at least 31 entries, one per day slot, or get(index)
        // throws. Durations and kilometres are summed over all 31. The chart lists get the real
        // values only when the stored month is the current month, and zeros otherwise.
        if (speedLogManager != null) {
            ArrayList<MetricRecord> dailyEntries = speedLogManager.getAllDailyRides();
            for (int index = 0; index < 31; index++) {
                allTimeSpent += dailyEntries.get(index).getDuration();
                kilometersInMonth += dailyEntries.get(index).getKilometers();
                if (calenderMonth == month) {
                    minuteValues.add(index,dailyEntries.get(index).getDuration());
                    distanceValues.add(index,dailyEntries.get(index).getKilometers());
                }
                else {
                    minuteValues.add(index,0L);
                    distanceValues.add(index,0.00);
                }
            }
        }
        // With a stale month the time total stays 0 and the summed kilometres are dropped, so both
        // month totals show zero.
        if (calenderMonth == month) {
            timeSpentInMonth = allTimeSpent;
        }
        else
            kilometersInMonth = 0;
        totalMillis = timeSpentInMonth;
        distanceKm = kilometersInMonth;


        // The format string takes two arguments; the second is given as an empty string.
        String formattedDate = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE);
        currentDate.setText(String.format(getActivity().getResources()
                .getString(R.string.today_weekday_date_month), formattedDate, ""));
        // Each higher level also sets the lower badges' images. Unearned badges are drawn at half
        // alpha, and the share text is enabled only for a level above 0.
        if (badgeLevel == 3) {
            badge3.setImageResource(R.drawable.bike_mode_batch_3a);
            badge2.setImageResource(R.drawable.bike_mode_batch_2a);
            badge1.setImageResource(R.drawable.bike_mode_batch_1a);
            shareView.setEnabled(true);
            shareView.setTextColor(getResources().getColor(R.color.myride_primaryColor, getActivity().getTheme()));
        } else if (badgeLevel == 2) {
            badge2.setImageResource(R.drawable.bike_mode_batch_2a);
            badge1.setImageResource(R.drawable.bike_mode_batch_1a);
            badge2.setAlpha(1.0f);
            badge3.setAlpha(0.5f);
            shareView.setEnabled(true);
            shareView.setTextColor(getResources().getColor(R.color.myride_primaryColor, getActivity().getTheme()));
        } else if (badgeLevel == 1) {
            badge1.setImageResource(R.drawable.bike_mode_batch_1a);
            badge1.setAlpha(1.0f);
            badge2.setAlpha(0.5f);
            badge3.setAlpha(0.5f);
            shareView.setEnabled(true);
            shareView.setTextColor(getResources().getColor(R.color.myride_primaryColor, getActivity().getTheme()));
        } else if (badgeLevel == 0) {
            badge3.setAlpha(0.5f);
            badge2.setAlpha(0.5f);
            badge1.setAlpha(0.5f);
        }
        // Only an earned badge gets a share click listener; at level 0 none is attached.
        if (badgeLevel != 0)
            shareView.setOnClickListener(new BadgeShareClickListener(this));
        bannerTncButton.setOnClickListener(new RewardsButtonClickListener(this));
        // The chart and both texts start in distance mode, which matches showDistance's initial
        // value of true.
        drawSpeedChart();
        monthTimeText.setText(formatDistance(distanceKm));
        totalTimeText.setText(formatDistance(BikeModePrefs.getTotalKmDriven(getActivity())));

        return view;
    }

    /**
     * Shows a notice that cannot be cancelled, whose only button is OK and is handled by
     * DialogCancelClickListener; the method returns false in every case.
     */
    final boolean showBadgeShareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.share_badge_title));
        builder.setMessage(String.format(
                getResources().getString(R.string.share_badge_message),
                getResources().getString(R.string.bike_mode_header),
                getResources().getString(R.string.bike_mode_header)))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.ok_button),
                        new DialogCancelClickListener(this)).create().show();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code. progressDialog must already be set, and the
        // share text is made clickable again.
        progressDialog.dismiss();
        shareView.setClickable(true);
    }

    @Override
    public void onDestroy() {
        // apiClient is null unless it was built in onCreate, hence the check.
        if (apiClient != null)
            apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (BikeModeSettings.isBikeModeUnsupported()) {
            ListenerRegistry.removeListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rewards, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The settings item gets the badge count text only while bike mode is off; the item is
        // looked up by id and skipped when absent.
        if (!BikeModeSettings.isBikeModeOn(getContext())) {
            MenuItem infoMenuItem = MenuItemFinder.findMenuItem(menu,
                    R.id.action_settings);
            if (infoMenuItem != null) {
                MenuBadge.setMenuBadge(infoMenuItem,
                        BadgeCounter.getBadgeCountText(getContext()));
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two items handled here, and otherwise whatever the superclass
        // returns.
        boolean isSuccess = true;
        Intent intentSettings;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intentSettings = new Intent(getActivity(), BMSettings.class);
                startActivity(intentSettings);
                break;
            case R.id.action_about:
                intentSettings = new Intent(getActivity(), FirstTimeUserPage.class);
                startActivity(intentSettings);
                break;
            default:
                isSuccess = super.onOptionsItemSelected(item);
                break;
        }
        return isSuccess;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Location Service connected");
        // When the last known location is null, the error banner (status 9) appears and no dialog
        // is shown. Otherwise the coordinates are stored for the contest before the dialog opens.
        Location lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            RewardPolicyUtil.setLatitude(lastLocation.getLatitude());
            RewardPolicyUtil.setLongitude(lastLocation.getLongitude());
            showContestRegisterDialog();
        } else
            updateBanner(9);
    }

    /**
     * A suspended or failed connection both end in the error banner, whose OK button
     * BannerClickListener turns back into the registration banner.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Location Service connected");
        updateBanner(9);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Location Service connected");
        updateBanner(9);
    }

    @Override
    public void onPointsChanged(int status) {
        // Statuses from the contest listeners use updateBanner's numbering unchanged.
        Log.d(TAG, "onBannerUpdate : " + status);
        updateBanner(status);
    }

    final void openContestTerms() {
        Intent intent = new Intent(getActivity(), BMContestTermsActivity.class);
        startActivity(intent);
    }

    /**
     * Builds one series of 31 points from the list chosen by showDistance, each passed with its
     * 1-based day number, and replaces the chart view in chartContainer with a new one.
     */
    final void drawSpeedChart() {
        // maxValue sets the top of the value range below, as maxValue + 1.
        float maxValue=0;
        Log.d(TAG, "Reading all Speeds..");
        a.a.b.d dataSeries = new a.a.b.d("");
        for (int index = 0; index < 31; index++) {
            if (showDistance) {
                dataSeries.a(index + 1, distanceValues.get(index));
                // Distances are compared as doubles but stored truncated. For values 3.7 then 3.5,
                // maxValue stays at 3 because 3.5 > 3 stores 3 again, so the range top becomes 4.
                maxValue = distanceValues.get(index)>maxValue?distanceValues.get(index).longValue():maxValue;
            }
            else {
                // Dividing the Long by the int 60000 is integer division, so 150000 ms gives 2
                // minutes before the float conversion.
                float durationMins = minuteValues.get(index)/(60*1000);
                dataSeries.a(index + 1, durationMins);
                maxValue = durationMins>maxValue?durationMins:maxValue;
            }
        }
        a.a.b.c dataseriesSet = new a.a.b.c();
        dataseriesSet.a(dataSeries);

        a.a.c.f seriesStyle = new a.a.c.f();
        seriesStyle.a(getResources().getColor(R.color.textColorPrimary_tab, getActivity().getTheme()));
        seriesStyle.b(true);
        seriesStyle.a(2.0f);
        seriesStyle.a(false);
        seriesStyle.b(10);
        seriesStyle.a(a.a.a.e.POINT);
        seriesStyle.a(a.a.c.a_2.a);
        a.a.c.d chartRenderer = new a.a.c.d();
        chartRenderer.q(0);
        chartRenderer.b(getActivity().getResources().getColor(R.color.windowBackground, getActivity().getTheme()));
        chartRenderer.t(getActivity().getResources().getColor(R.color.windowBackground, getActivity().getTheme()));
        chartRenderer.a(true);
        chartRenderer.b(2.0f);
        chartRenderer.e(0.2);
        chartRenderer.c(28.0f);
        chartRenderer.a(24.0f);
        chartRenderer.c(getResources().getColor(R.color.text_grey, getActivity().getTheme()));
        chartRenderer.d(getResources().getColor(R.color.text_grey, getActivity().getTheme()));
        chartRenderer.x(getResources().getColor(R.color.text_grey, getActivity().getTheme()));
        chartRenderer.a(0, getResources().getColor(R.color.text_grey, getActivity().getTheme()));
        chartRenderer.b(true);
        chartRenderer.a(Paint.Align.RIGHT);
        chartRenderer.b(Paint.Align.RIGHT);
        chartRenderer.f(5.0f);
        chartRenderer.e(10.0f);
        chartRenderer.f(false);
        chartRenderer.a(false, false);
        // The first range array spans day 0 to the month's last day plus 0.5, and value 0 to
        // maxValue + 1; for a 30-day month with maxValue 3 it is {0, 30.5, 0, 4}.
        int days = loadMonthDays();
        chartRenderer.a(new double[] { 0, days +0.5,0, maxValue +1 });
        chartRenderer.h(false);
        chartRenderer.b(false, false);
        chartRenderer.c(false);
        chartRenderer.e(30);
        chartRenderer.e(false);
        chartRenderer.g(false);
        chartRenderer.d(true);
        chartRenderer.i(true);
        chartRenderer.a("sans_serif", 0);
        chartRenderer.q(10);
        // The two values passed next span eight days ending on today: on the 20th they are 12.5
        // and 20.5, and before the 8th they stay at 0.5 and 7.5.
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        if (date < 8)
        {
            chartRenderer.a(0.5);
            chartRenderer.b(7.5);
        }
        else
        {
            chartRenderer.b(date+0.5);
            chartRenderer.a(date-7.5);
        }
        chartRenderer.c(0.0);
        chartRenderer.s(2);
        chartRenderer.d((double) (maxValue+1));
        chartRenderer.d(4.0f);
        chartRenderer.a(new int[] { 30, 55, 45,15});

        chartRenderer.a(seriesStyle);
        // Old chart views are removed first, so repeated calls from the toggle keep a single
        // chart.
        chartContainer.removeAllViews();
        b_2 mChartView = a.a.a_2.a(getActivity(), dataseriesSet, chartRenderer, a.a.a.c.DEFAULT);
        chartContainer.addView(mChartView);

    }

    /**
     * Returns the current month's day count from a fixed table indexed by the 0-based
     * Calendar.MONTH; February gets 29 in any year divisible by four.
     */
    private int loadMonthDays()
    {
        int[] daysInMonth;
        daysInMonth=new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        if (currentYear % 4 == 0)
            daysInMonth[1] = 29;
        int currentMonth = cal.get(Calendar.MONTH);
        return daysInMonth[currentMonth];
    }
    /**
     * Decodes the cached banner image from the cache directory, using the file name from
     * RewardPolicyUtil.getCachedState(). Any exception, such as a missing file, is printed and
     * null is returned, and decodeStream itself returns null for data it cannot decode.
     */
    final Bitmap loadBannerBitmap() {
        Bitmap image = null;
        try {
            File f = new File(BikeModeSettings.getCacheFile(), RewardPolicyUtil.getCachedState());
            FileInputStream bitmapStream = new FileInputStream(f);
            image = BitmapFactory.decodeStream(bitmapStream);
            bitmapStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Without a state name no dialog appears and the error banner is shown; otherwise the name
     * fills both format arguments. OK starts the upload through UploadDialogListener, and Cancel
     * restores the registration banner.
     */
    private void showContestRegisterDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String name = RewardPolicyUtil.getStateName(getActivity());
        if (name == null) {
            updateBanner(9);
            return;
        }
        builder.setMessage(getActivity().getString(R.string.contest_register_dialog_detail, name, name))
                .setCancelable(false)
                .setPositiveButton(R.string.ok_button, uploadDialogListener)
                .setNegativeButton(R.string.str_btn_cancel, cancelDialogListener)
                .create().show();
    }

    // 1-4 download the matching contest banner, 5, 9 and 10 show fixed images, anything else hides the banner
    public void updateBanner(int status) {
            // The ContestState.bannerUrl set in cases 1 to 4 is what BannerClickListener compares
            // against, so those strings must stay equal to its literals; note that status 3 stores
            // banner4 and status 4 stores banner3.
            Log.d(TAG, "update Banner FLAG "+status);
            switch (status) {
                case 1:
                    bannerLayout.setVisibility(View.VISIBLE);
                    ContestState.bannerUrl = "https://contest.example/banners/banner1.png";
                    new BannerDownloadTask(this, 1).execute();

                    break;
                case 2:
                    bannerLayout.setVisibility(View.VISIBLE);
                    ContestState.bannerUrl = "https://contest.example/banners/banner2.png";
                    new BannerDownloadTask(this, 2).execute();
                    break;

                case 3:
                    bannerLayout.setVisibility(View.VISIBLE);
                    ContestState.bannerUrl = "https://contest.example/banners/banner4.png";
                    new BannerDownloadTask(this, 3).execute();
                    break;

                case 4:
                    bannerLayout.setVisibility(View.VISIBLE);
                    ContestState.bannerUrl = "https://contest.example/banners/banner3.png";
                    new BannerDownloadTask(this, 4).execute();


                    break;

                // Statuses 5 and 10 hide and disable both buttons, so neither button can be
                // tapped.
                case 5:
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerButton.setEnabled(false);
                    bannerButton.setVisibility(View.GONE);
                    bannerTncButton.setEnabled(false);
                    bannerTncButton.setVisibility(View.GONE);
                    bannerImage.setImageDrawable(getActivity().getDrawable(R.drawable.banner_watchout));
                    break;

                // Only this status sets the button text to OK, which BannerClickListener takes as
                // a dismissal.
                case 9:
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerButton.setVisibility(View.VISIBLE);
                    bannerButton.setEnabled(true);
                    bannerButton.setText(getActivity().getResources().getString(R.string.ok_button));
                    bannerTncButton.setEnabled(false);
                    bannerTncButton.setVisibility(View.GONE);
                    bannerImage.setImageDrawable(getActivity().getDrawable(R.drawable.banner_error));
                    break;

                case 10:
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerButton.setEnabled(false);
                    bannerButton.setVisibility(View.GONE);
                    bannerTncButton.setEnabled(false);
                    bannerTncButton.setVisibility(View.GONE);
                    bannerImage.setImageDrawable(getActivity().getDrawable(R.drawable.banner_loading));
                    break;

                // Status 11 and every unlisted status only hide the layout, leaving the button and
                // image state as they were.
                case 11:
                    bannerLayout.setVisibility(View.GONE);
                    break;

                default:
                    bannerLayout.setVisibility(View.GONE);
                    break;
            }
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds, so 3725000 ms gives
     * 01:02:05. Hours are not capped at 24 and may take more than two digits.
     */
    String formatDuration (long time){
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time)-
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
        );
    }
    String formatDistance(double distance)
    {
        // Uses one decimal place in the default locale, so 12.34 becomes 12.3km; the separator may
        // be a comma in some locales.
        String value = String.format("%.01f", distance);
        return value+"km";
    }
    /**
     * Each call starts a new ContestStateUploadThread, so repeated OK taps start separate threads.
     */
    void uploadJson(String contestId,Context context ){
        new ContestStateUploadThread(this,context, contestId ).start();
    }
}
