/*
 * Owns one single-thread executor; execute only queues a Runnable onto it, so no two sender tasks
 * ever overlap.
 */
package com.samsung.analytics.sdk.tracker.core.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the senders' tasks one after another, in the order given, on one background thread.
 */
public class SessionStore {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "SessionStore");
            // A daemon thread does not keep the JVM alive when the process exits.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Package-private, so outside code reaches the instance through SessionStoreFactory.
     */
    SessionStore() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
