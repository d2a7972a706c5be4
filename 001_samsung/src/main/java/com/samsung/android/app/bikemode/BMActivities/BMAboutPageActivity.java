/*
 * About screen that shows the app version and links to terms, licences and app info, and starts a
 * background update check when bike mode is off. In bike mode it goes fullscreen, hides the update
 * controls and registers with SystemKeyController in onCreate, releasing it in onDestroy;
 * onKeyDown swallows volume keys and sends Home to BMONUnpinnedScreen. checkForUpdates builds a
 * query URL from device, SIM and package data, then parseUpdateResponse fetches and reads the XML
 * reply and maps its resultCode to a small set of return values. Both read the application context
 * stored in onCreate.
 */
package com.samsung.android.app.bikemode.BMActivities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.bikemode.AppInfoClickListener;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;
import com.samsung.android.bikemode.SystemKeyController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BMAboutPageActivity extends Activity {
    private TextView titleText;
    TextView instructionText;
    private TextView appInfoText;

    Button retryButton;
    Button redirectButton;
    int unusedCount;
    /**
     * Application context set in onCreate. checkForUpdates and parseUpdateResponse read it, so
     * they need onCreate to have run first.
     */
    Context context;
    /**
     * Computed once at class load from the external storage root. Only whether the file exists is
     * ever checked, by getAndromedaTestFlag.
     */
    private final static String andromedaTestFilePath = Environment
            .getExternalStorageDirectory().getPath()
            + File.separator + "go_to_andromeda.test";
    AboutUpdateCheckTask updateTask;
    private ActionBar actionBar;
    private ImageView bikeModeIcon;
    /**
     * Created on the first blocked volume press and reused, so later presses reshow the same
     * instance.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        actionBar = getActionBar();
        setContentView(R.layout.activity_bmabout_page);

        // Must follow setContentView, because initViews finds its views in that layout and calls
        // methods on them right away.
        initViews();
        // Bike mode makes the window fullscreen and registers this activity with
        // SystemKeyController, which onDestroy undoes under the same check. Outside bike mode the
        // update check task runs instead.
        if (BikeModeSettings.isBikeModeOn(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            SystemKeyController.enableSystemKeys(new ComponentName(this, this.getClass()));
        } else {
            updateTask = new AboutUpdateCheckTask(this);
            updateTask.execute();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.notice_title);
        instructionText = (TextView) findViewById(R.id.notice_instruction);
        bikeModeIcon = (ImageView) findViewById(R.id.bike_mode_icon);
        appInfoText = (TextView) findViewById(R.id.app_info);
        appInfoText.setText((getText(R.string.sbike_app_info).toString().toUpperCase()));
        appInfoText.setOnClickListener(new AppInfoClickListener(this));
        // getActionBar can return null when the window has no action bar, so the display options
        // are set only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The window title is the about_bike_mode format with bike_mode_header filled in.
        setTitle(String.format(getResources().getString(R.string.about_bike_mode),
                getResources().getString(R.string.bike_mode_header)));

        // The heading fills about_version with the installed version name, or with the literal
        // "NULL" if the lookup failed.
        titleText.setText(String.format(getString(R.string.about_version), getAppVersionName()));

        String timOfUse = getString(R.string.bm_tandc);
        TextView timOfUseTV = (TextView) findViewById(R.id.terms_of_use_textView);
        // Underlining comes from wrapping the text in <u> and parsing it as HTML; the licences
        // link below does the same.
        timOfUseTV.setText(Html.fromHtml("<u>" + timOfUse + "</u>"));
        timOfUseTV.setOnClickListener(new AboutTermsClickListener(this));

        String openSourceLicences = getString(R.string.about_licence);
        TextView openSourceLicencesTV = (TextView) findViewById(R.id.Open_source_licences_textview);
        openSourceLicencesTV.setText(Html.fromHtml("<u>" + openSourceLicences + "</u>"));
        openSourceLicencesTV.setOnClickListener(new AboutPageLicencesClickListener(this));


        redirectButton = (Button) findViewById(R.id.redirect_button);
        retryButton = (Button) findViewById(R.id.retry_button);

        retryButton.setOnClickListener(new AboutUpdateClickListener(this));
        redirectButton.setOnClickListener(new AboutButtonClickListener(this));

        // Bike mode disables the app info link and hides the instruction and both buttons;
        // otherwise focus starts on the app info link.
        if (BikeModeSettings.isBikeModeOn(this)) {
            appInfoText.setEnabled(false);
            instructionText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            redirectButton.setVisibility(View.GONE);
        } else {
            appInfoText.requestFocus();
        }
    }

    /**
     * Reads versionName of this package. Returns the literal string "NULL" when the package
     * manager cannot find it.
     */
    private String getAppVersionName() {
        String version = "NULL";

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // negligible
        }

        return version;
    }

    /**
     * Does blocking network I/O, so it must not run on the main thread. Returns 3 when there is no
     * active network or when building or sending the request throws; otherwise it returns what
     * parseUpdateResponse gives: 0, 1, 2, 1000, -1000 or 3. The bikemode.update.url system
     * property overrides the default base URL.
     */
    final int checkForUpdates(String appId, boolean showDialog) {
        // 3 means the check failed
        int resultCode = 3;
        URL checkUrl;
        String mcc, mnc;
        String url = System.getProperty("bikemode.update.url", "http://vas.appstore.example/stub/stubUpdateCheck.as");
        String device = Build.MODEL;

        // Removes the first occurrence of "ACME-" from the model, so "ACME-X100" becomes "X100";
        // other models are sent unchanged.
        if (device.contains("ACME-")) {
            device = device.replaceFirst("ACME-", "");
        }

        if (isNetworkConnected(context)) {
            mcc = SemSystemProperties.get("");
            mnc = SemSystemProperties.get("");

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsiString = telephonyManager.getSimOperator();

            // This test sees mcc as read above, before the SIM operator value replaces it below,
            // so the order of these two blocks matters.
            if ("460".equals(mcc)) {
                // The alternate base URL is cached in the StubAPI preferences together with the
                // time it was stored. It is refreshed when absent or older than 86400000 ms (24
                // hours), and commit writes it synchronously before it is used.
                SharedPreferences prefs = context.getSharedPreferences("StubAPI", 0);
                String tempUrl = prefs.getString("cnVasURL", null);

                long previousTime = prefs.getLong("cnVasTime", 0);
                long currentTime = System.currentTimeMillis();
                if (tempUrl == null || (currentTime - previousTime) > 86400000L) {
                    tempUrl = getCnVasUrl();
                    SharedPreferences.Editor cnVasEditor = prefs.edit();
                    cnVasEditor.putString("cnVasURL", tempUrl);
                    cnVasEditor.putLong("cnVasTime", System.currentTimeMillis());
                    cnVasEditor.commit();
                }
                url = "http:" + tempUrl + "/stub/stubUpdateCheck.as";
            }

            // getSimOperator returns MCC followed by MNC. The first three characters become mcc
            // and the rest mnc, so "31026" gives "310" and "26". A string of three characters or
            // fewer leaves the earlier values in place.
            if (imsiString != null && imsiString.length() > 3) {
                mcc = imsiString.substring(0, 3);
                mnc = imsiString.substring(3);
            }

            // getPackageInfo throws if appId is not installed. That, like a malformed URL or any
            // error from parsing, is caught below and yields 3.
            try {
                // The query sends appId twice, as appId and callerId, along with its installed
                // versionCode, the model, mcc, mnc, sales code, SDK level and the pd flag.
                String urlString = url + "?appId=" + appId +
                        "&callerId=" + appId +
                        "&versionCode=" + String.valueOf(context.getPackageManager().getPackageInfo(appId, 0).versionCode) +
                        "&deviceId=" + device +
                        "&mcc=" + mcc +
                        "&mnc=" + mnc +
                        "&csc=" + SemSystemProperties.get("ro.csc.sales_code") +
                        "&sdkVer=" + android.os.Build.VERSION.SDK_INT +
                        "&pd=" + getAndromedaTestFlag();
                Log.d("CheckForUpdates", urlString);
                checkUrl = new URL(urlString);
                resultCode = parseUpdateResponse(appId, checkUrl, showDialog);
            } catch (Throwable exp) {
                Log.e("CheckForUpdates", exp.toString());
                resultCode = 3;
            }
        } else {
            Log.i("CheckForUpdates", "Connection failed");
        }

        return resultCode;
    }

    private String getCnVasUrl() {
        String cnVasUrl = "http://cn-ms.appstore.example/getCNVasURL.as";
        return cnVasUrl;
    }

    /**
     * Reads the XML reply with a pull parser, logging the known tags. It stores versionCode
     * through BikeModePrefs as soon as that tag is read, so the value is kept even if the
     * resultCode handling later fails. The resultCode text is then mapped: 0, 1, 2 and 1000 are
     * returned as they are and any other integer becomes -1000. A missing or non-numeric value
     * makes Integer.parseInt throw, which gives 3.
     */
    private int parseUpdateResponse(String appId, URL checkUrl, boolean showDialog) {
        InputStream is = null;
        int resultCode = 3;
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser myXpp = parserFactory.newPullParser();
            // With showDialog the connection gets a 20 s connect timeout and a 15 s read timeout;
            // the openStream path keeps the connection defaults.
            if (showDialog) {
                URLConnection urlConnection = checkUrl.openConnection();
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(15000);
                is = urlConnection.getInputStream();
            } else {
                is = checkUrl.openStream();
            }
            myXpp.setInput(is, null);

            String keyName;
            int eventType = myXpp.getEventType();
            String tmpStr = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        keyName = myXpp.getName();
                        if ("appId".equals(keyName)) {
                            // Each recognised tag looks only at the event right after it, so an
                            // element whose first child is not text is logged or stored as
                            // nothing.
                            if (XmlPullParser.TEXT == myXpp.next()) {
                                Log.i("CheckForUpdates", "appId: " + myXpp.getText());
                            }
                        } else if ("resultCode".equals(keyName)) {
                            if (XmlPullParser.TEXT == myXpp.next()) {
                                tmpStr = myXpp.getText();
                                Log.i("CheckForUpdates", "resultCode: " + tmpStr);
                            }
                        } else if ("resultMsg".equals(keyName)) {
                            if (XmlPullParser.TEXT == myXpp.next()) {
                                Log.i("CheckForUpdates", "resultMsg: " + myXpp.getText());
                            }
                        } else if ("versionCode".equals(keyName)) {
                            if (XmlPullParser.TEXT == myXpp.next()) {
                                int versionCode = Integer.parseInt(myXpp.getText());
                                Log.i("CheckForUpdates", "versionCode: " + versionCode);
                                BikeModePrefs.setServerVersionCode(context, versionCode);
                            }
                        } else if ("versionName".equals(keyName)) {
                            if (XmlPullParser.TEXT == myXpp.next()) {
                                Log.i("CheckForUpdates", "versionName: " + myXpp.getText());
                            }
                        }
                        break;
                }
                // Advances after every event, including the text events already consumed by the
                // next() calls inside the switch.
                eventType = myXpp.next();
            }

            int resultCodeInt = Integer.parseInt(tmpStr);
            if (2 != resultCodeInt) {

                switch (resultCodeInt) {
                    case 0:
                        resultCode = 0;
                        break;
                    case 1:
                        resultCode = 1;
                        break;
                    case 1000:
                        resultCode = 1000;
                        break;
                    default:
                        resultCode = -1000;
                        break;
                }
            } else {
                resultCode = 2;
            }
        } catch (Throwable e) {
            Log.e("CheckForUpdates", e.toString());
            resultCode = 3;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("CheckForUpdates", e.toString());
                }
            }
        }
        return resultCode;
    }

    /**
     * Returns "1" when the file at andromedaTestFilePath exists and "0" otherwise; checkForUpdates
     * sends the value as the pd parameter.
     */
    private String getAndromedaTestFlag() {
        String pd = "0";
        File testApk = new File(andromedaTestFilePath);
        if (testApk.exists()) {
            pd = "1";
        }
        return pd;
    }

    /**
     * True only when the context, the connectivity service and an active network all exist and
     * that network reports connected; any null along the way gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (null != context) { // check for null pointer exception
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) { // check for null pointer exception
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (null != networkInfo
                        && networkInfo.isConnected()) { // check for null pointer exception
                    isConnected = true;
                }
            }
        }
        return isConnected;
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
        // In bike mode, volume keys are consumed and answered with a toast, and Home opens
        // BMONUnpinnedScreen with CLEAR_TOP and closes this screen. Other keys, and every key
        // outside bike mode, get the default handling.
        if (BikeModeSettings.isBikeModeOn(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (toast == null) {
                    toast = Toast.makeText(this, getResources().getString(R.string.bm_volume_disabled), Toast.LENGTH_SHORT);
                }
                toast.show();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            // The up arrow just finishes this activity.
            case android.R.id.home:
                finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: system keys are released only when bike mode is on at destroy time.
        if (BikeModeSettings.isBikeModeOn(this)) {
            SystemKeyController.disableSystemKeys(new ComponentName(this, this.getClass()));
        }
        super.onDestroy();
    }
}
