/*
 * Stand-in for the Samsung Analytics SDK's event builder, called by AnalyticsLogger only under its
 * one-letter name com.samsung.a.a.a.e: screen id (b(String)), event name (a(String)) and event
 * value (a(long)); b() builds the event as a map of its fields ("pn" screen, "en" event,
 * "ev" value, "t" = "ev").
 */
package com.samsung.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<String, String> fields = new HashMap<>();

    public e() {
        fields.put("t", "ev");
    }

    /** Sets the screen id. */
    public e b(String screenId) {
        fields.put("pn", screenId);
        return this;
    }

    /** Sets the event name. */
    public e a(String eventName) {
        fields.put("en", eventName);
        return this;
    }

    /** Sets the event value. */
    public e a(long value) {
        fields.put("ev", Long.toString(value));
        return this;
    }

    /** Builds the event. */
    public Map<String, String> b() {
        return new HashMap<>(fields);
    }
}
