package com.samsung.tracker.sender.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.analytics.sdk.tracker.core.sender.log.HitLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J27: hits are logged, and drained to the sender service once it is bound. */
@RunWith(RobolectricTestRunner.class)
public class QueuedSenderTest {

    @Test
    public void loggedHitsAreDrainedToBoundSenderService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Bundle> received = new ArrayList<>();
        Messenger senderService = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            assertEquals(DrainTask.MSG_SEND_LOG, message.what);
            return received.add(message.getData());
        }));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DrainingSender.ACTION_SEND_LOG).setPackage(DrainingSender.SENDER_PACKAGE),
                new ComponentName(DrainingSender.SENDER_PACKAGE, "LogSenderService"), senderService.getBinder());
        HitLogger.getInstance(app, null).getQueue().clear();

        QueuedSender sender = new QueuedSender(app, new TrackerConfig("tid-1", "auid-1", false, null, null, "1.0", 0));
        Map<String, String> hit = new HashMap<>();
        hit.put("ts", "1700000000000");
        hit.put("t", "ev");
        hit.put("en", "3011");
        sender.sendAsync(hit);
        assertEquals(1, HitLogger.getInstance(app, null).getQueue().size()); // logged; not yet connected

        for (int i = 0; i < 200 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); // connects, drains, delivers
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        Bundle data = received.get(0);
        assertEquals("tid-1", data.getString("tid"));
        assertEquals(1700000000000L, data.getLong("ts"));
        assertEquals("ev", data.getString("t"));
        String body = data.getString("body");
        assertTrue(body, body.contains("en\u00023011") && body.contains("tid\u0002tid-1"));
        assertTrue(body, !body.contains("v\u00021.11.040"));
        assertTrue(HitLogger.getInstance(app, null).getQueue().isEmpty());
    }
}
