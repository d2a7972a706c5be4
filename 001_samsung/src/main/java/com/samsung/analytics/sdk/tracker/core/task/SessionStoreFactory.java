/*
 * Creates the shared SessionStore eagerly when the class loads; getInstance only returns it.
 */
package com.samsung.analytics.sdk.tracker.core.task;

/**
 * Hands every sender the same SessionStore, so all their tasks share one thread.
 */
public class SessionStoreFactory {
    private static final SessionStore instance = new SessionStore();

    public static SessionStore getInstance() {
        return instance;
    }
}
