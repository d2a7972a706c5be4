/*
 * Walks the first-launch agreement, which shows its welcome, terms and disclaimer pages in turn
 * inside one activity, so a later page's views exist only once that page is shown. The screen is
 * reached as in the app, from a long press on the OFF screen's activate button with the
 * first-launch pref set in setUp, and its last page hands over to the first-time help.
 */
package com.samsung.android.app.bikemode.BMActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.samsung.android.app.bikemode.BMFirstTimeUser.FirstTimeUserPage;
import com.samsung.android.app.bikemode.R;
import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J4: the user agreement the first launch goes through (started by the OFF screen's long press). */
@RunWith(RobolectricTestRunner.class)
public class BMUserAgreementTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        BikeModePrefs.setFirstTimeLaunch(app, true);
    }

    private BMUserAgreement openFromOffScreen() {
        BMOFFScreen off = Robolectric.buildActivity(BMOFFScreen.class, new Intent(app, BMOFFScreen.class)).setup().get();
        off.findViewById(R.id.activate_button).performLongClick();
        // The intent the long press started is handed to Robolectric, which builds the agreement
        // from it as the system would.
        Intent intent = shadowOf(off).getNextStartedActivity();
        return Robolectric.buildActivity(BMUserAgreement.class, intent).setup().get();
    }

    @Test
    public void welcomeTermsDisclaimerThenFirstTimeHelp() {
        BMUserAgreement screen = openFromOffScreen();
        screen.findViewById(R.id.welcome_next_button).performClick();

        // The terms page's next button starts disabled and follows the agreement box: the checkbox
        // and its label text both toggle it, each click flipping the state.
        assertFalse(screen.findViewById(R.id.terms_next_button).isEnabled());
        screen.findViewById(R.id.tnc_checkbox).performClick();
        assertTrue(screen.findViewById(R.id.terms_next_button).isEnabled());
        screen.findViewById(R.id.agree_check_text).performClick();
        assertFalse(screen.findViewById(R.id.terms_next_button).isEnabled());
        screen.findViewById(R.id.agree_check_text).performClick();
        assertTrue(screen.findViewById(R.id.terms_next_button).isEnabled());

        screen.findViewById(R.id.terms_next_button).performClick();
        // The disclaimer page replaces the terms page, so its button exists only after that click.
        assertNotNull(screen.findViewById(R.id.disclaimer_next_button));
        screen.findViewById(R.id.disclaimer_next_button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FirstTimeUserPage.class.getName(), next.getComponent().getClassName());
        // The help screen learns which screen it came from through the PreviousActivity extra.
        assertEquals("BMUserAgreement", next.getStringExtra("PreviousActivity"));
    }

    @Test
    public void refusedDuringACall() {
        BMUserAgreement screen = openFromOffScreen();
        // The call goes off-hook after the agreement has opened, so it is the welcome page's next
        // button that refuses to go on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        screen.findViewById(R.id.welcome_next_button).performClick();
        assertEquals(String.format(app.getString(R.string.no_bike_mode_in_call), app.getString(R.string.bike_mode_header)),
                ShadowToast.getTextOfLatestToast());
        // The welcome page stays and the terms page is never shown, so its button is not in the
        // view tree.
        assertNotNull(screen.findViewById(R.id.welcome_next_button));
        assertNull(screen.findViewById(R.id.terms_next_button));
    }
}
