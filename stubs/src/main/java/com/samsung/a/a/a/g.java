/*
 * Stand-in for the Samsung Analytics SDK's entry point, called by BMAnalyticsUtil and
 * AnalyticsLogger only under its one-letter name com.samsung.a.a.a.g: a(Application, b) sets the
 * configuration, a() gives the one instance, and a(Map) sends an event. Nothing leaves the
 * device: the events are kept, in order, in a static list a reader can take (getSentEvents).
 */
package com.samsung.a.a.a;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g {

    private static final g INSTANCE = new g();
    private static final List<Map<String, String>> SENT_EVENTS = new ArrayList<>();
    private static b configuration;

    private g() {
    }

    /** Sets the configuration for the application. */
    public static synchronized void a(Application application, b config) {
        configuration = config;
    }

    /** The one instance. */
    public static g a() {
        return INSTANCE;
    }

    /** Sends the event: here it is kept. */
    public void a(Map<String, String> event) {
        synchronized (g.class) {
            SENT_EVENTS.add(new HashMap<>(event));
        }
    }

    public static synchronized b getConfiguration() {
        return configuration;
    }

    /** The events sent so far, oldest first. */
    public static synchronized List<Map<String, String>> getSentEvents() {
        return new ArrayList<>(SENT_EVENTS);
    }

    /** Forgets the events sent so far. */
    public static synchronized void clearSentEvents() {
        SENT_EVENTS.clear();
    }
}
