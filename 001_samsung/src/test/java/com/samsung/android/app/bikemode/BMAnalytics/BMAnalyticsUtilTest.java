/*
 * Checks that the application, a BMAnalyticsUtil, configures analytics in onCreate and installs a
 * crash handler. On a crash, that handler turns bike mode off and then passes the throwable to the
 * handler that was in place before. The test installs its own default handler before onCreate so a
 * previous handler exists to receive the crash, and restores the real one in finally.
 */
package com.samsung.android.app.bikemode.BMAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.samsung.a.a.a.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J25: the application configures analytics at start, and a crash turns bike mode off and is handed on. */
@RunWith(RobolectricTestRunner.class)
public class BMAnalyticsUtilTest {

    @Test
    public void startConfiguresAnalyticsAndCrashTurnsBikeModeOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BMAnalyticsUtil);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // the process's own handler, in place when the system creates the application
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
            app.onCreate();
            assertEquals("YOUR_SA_TRACKING_ID", g.getConfiguration().getTrackingId());
            assertEquals("1.0", g.getConfiguration().getVersion());
            assertTrue(g.getConfiguration().isAutoDeviceId());
            // The last sent event carries the three arguments under pn, en and ev, with the number
            // 7 turned into the text "7".
            AnalyticsLogger.logEventWithValue("301", "3011", 7);
            Map<String, String> event = g.getSentEvents().get(g.getSentEvents().size() - 1);
            assertEquals("301", event.get("pn"));
            assertEquals("3011", event.get("en"));
            assertEquals("7", event.get("ev"));

            Settings.Secure.putInt(app.getContentResolver(), "isBikeMode", 1);
            RuntimeException crash = new IllegalStateException("crash");
            // The exception escapes a real thread so that the default handler runs, and join waits
            // for that handler before the assertions.
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            crashing.join();
            assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "isBikeMode", -1));
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restored even when an assertion fails, so later tests are not handled by this test's
            // lambda.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
