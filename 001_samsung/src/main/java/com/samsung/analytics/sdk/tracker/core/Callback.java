/*
 * Single-method generic hook: the implementer gets a P in onDrained and returns an R to whoever
 * invoked it.
 */
package com.samsung.analytics.sdk.tracker.core;

/**
 * Called back with an argument of type P; answers with R.
 */
public interface Callback<P, R> {
    R onDrained(P arg);
}
