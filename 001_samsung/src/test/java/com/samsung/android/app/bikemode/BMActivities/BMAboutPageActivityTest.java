/*
 * Each test starts a local update-check server and points the app at it through a system property.
 * It then reaches the About page the way a user does, through the settings' about entry. The check
 * runs off the main thread, so awaitCheck polls until the progress bar is hidden before any result
 * is read. The tests cover the up-to-date, update-available and no-network outcomes.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;
import com.samsung.android.app.bikemode.stubs.UpdateCheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the About page, reached from the settings' about entry, with the store's update check. */
@RunWith(RobolectricTestRunner.class)
public class BMAboutPageActivityTest {
    private UpdateCheckServer server;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
    }

    @After
    public void tearDown() {
        // Cleared, and the server stopped, so a later test never reaches this test's server.
        System.clearProperty("bikemode.update.url");
        if (server != null) {
            server.stop();
        }
    }

    /** The store offers latestVersion (the installed one is 1); settings -> about opens the page. */
    private BMAboutPageActivity openAbout(int latestVersion) throws Exception {
        server = new UpdateCheckServer(latestVersion, "v" + latestVersion).start();
        // The property redirects the page's update check to the local server.
        System.setProperty("bikemode.update.url", server.getUrl());
        BMSettings settings = Robolectric.buildActivity(BMSettings.class).setup().get();
        // The intent comes from clicking the preference, so each test also checks that the entry
        // leads to this page.
        Intent about = BMSettingsTest.clickPreference(settings, "about_bike_mode");
        return Robolectric.buildActivity(BMAboutPageActivity.class, about).setup().get();
    }

    /** Lets the check's background thread talk to the server and its result reach the page. */
    static void awaitCheck(BMAboutPageActivity about) throws InterruptedException {
        View progress = about.findViewById(R.id.progreess_bar);
        // Up to 1500 passes of 10 ms, about 15 seconds; each pass runs the main looper's queued
        // work, which is where the result reaches the page.
        for (int i = 0; i < 1500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    private static String text(BMAboutPageActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionUpToDateAndOpensTermsLicencesAppInfo() throws Exception {
        // INS is in PreinstalledAppLists.salesCodes, which selects the main terms link checked
        // below.
        android.os.SystemProperties.set("ro.csc.sales_code", "INS");
        BMAboutPageActivity about = openAbout(1);
        awaitCheck(about);
        assertEquals("Version 1.0", text(about, R.id.notice_title));
        // The store and the device have the same version, so the page shows the already-installed
        // notice with neither the store button nor retry.
        assertEquals(about.getString(R.string.about_already_installed), text(about, R.id.notice_instruction));
        assertEquals(View.GONE, about.findViewById(R.id.redirect_button).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.retry_button).getVisibility());

        about.findViewById(R.id.terms_of_use_textView).performClick();
        // getNextStartedActivity takes the intent off the started list, so each click is checked
        // against its own intent.
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(BMTermsScreen.class.getName(), terms.getComponent().getClassName());
        BMTermsScreen termsScreen = Robolectric.buildActivity(BMTermsScreen.class, terms).setup().get();
        android.text.Spanned termsText = (android.text.Spanned) ((TextView) termsScreen.findViewById(R.id.terms_text)).getText();
        // The first link span in the terms text is the one chosen for this sales code.
        assertEquals("https://terms.example/bikemode",
                termsText.getSpans(0, termsText.length(), android.text.style.URLSpan.class)[0].getURL());

        about.findViewById(R.id.Open_source_licences_textview).performClick();
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(BMOpenSourceLicences.class.getName(), licences.getComponent().getClassName());
        Robolectric.buildActivity(BMOpenSourceLicences.class, licences).setup();
        about.findViewById(R.id.app_info).performClick();
        Intent appInfo = shadowOf(about).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        // App info opens the system details page for this app's own package.
        assertEquals("package:com.samsung.android.app.bikemode", appInfo.getDataString());
    }

    @Test
    public void newerStoreVersionOffersUpdateAndSetsBadge() throws Exception {
        // Store version 5 is above the installed 1, so an update is offered.
        BMAboutPageActivity about = openAbout(5);
        awaitCheck(about);
        assertEquals(about.getString(R.string.about_new_version_exist), text(about, R.id.notice_instruction));
        assertEquals(View.VISIBLE, about.findViewById(R.id.redirect_button).getVisibility());
        // The badge counts the pending update, and the store version is remembered.
        assertEquals("1", com.samsung.android.app.bikemode.prefs.BadgeCounter.getBadgeCountText(about));
        assertEquals(5, BikeModePrefs.getServerVersionCode(about));
        about.findViewById(R.id.redirect_button).performClick();
        // The redirect starts an activity in the store app's package; it is read from the
        // application rather than from the page.
        assertEquals("com.sec.android.app.samsungapps",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void networkErrorOffersRetryWhichChecksAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is saved before it is cleared, so it can be restored for the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BMAboutPageActivity about = openAbout(1);
        awaitCheck(about);
        assertEquals(about.getString(R.string.about_network_err_phone), text(about, R.id.notice_instruction));
        assertEquals(View.VISIBLE, about.findViewById(R.id.retry_button).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        about.findViewById(R.id.retry_button).performClick();
        awaitCheck(about);
        // With the network back, retry runs the check again and reaches the up-to-date outcome.
        assertEquals(about.getString(R.string.about_already_installed), text(about, R.id.notice_instruction));
        assertEquals(View.GONE, about.findViewById(R.id.retry_button).getVisibility());
    }
}
