/*
 * Wraps a single in-memory EventQueue behind a lazily created singleton: add turns a timestamp,
 * type and body into an Event and offers it, and senders drain that same queue through getQueue.
 */
package com.samsung.analytics.sdk.tracker.core.sender.log;

import android.content.Context;

import com.samsung.analytics.queue.EventQueue;
import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.tracker.sender.Event;

import java.util.Queue;

/**
 * The process's one log of hits waiting to be sent: an EventQueue, so when it is full the oldest
 * hit makes room for the newest.
 */
public class HitLogger {
    private static HitLogger instance;

    private final EventQueue eventQueue = new EventQueue();

    private HitLogger() {
    }

    /**
     * The same logger for every caller; the in-memory queue needs neither the context nor the config.
     */
    public static synchronized HitLogger getInstance(Context context, TrackerConfig config) {
        // getInstance is synchronized, so concurrent first calls cannot create two loggers.
        if (instance == null) {
            instance = new HitLogger();
        }
        return instance;
    }

    public void add(long ts, String type, String body) {
        // Overflow is handled inside EventQueue.offerEvent, not here.
        eventQueue.offerEvent(new Event(ts, type, body));
    }

    /**
     * The pending events, oldest first; polling one takes it off the log.
     */
    public Queue getQueue() {
        return eventQueue.getQueue();
    }
}
