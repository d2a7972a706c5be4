/*
 * Single abstract callback, subclassed rather than implemented, that a sending task invokes once
 * for each hit it fails to send.
 */
package com.samsung.analytics.sdk.tracker.core.task;

/**
 * Told about a hit a task could not send: the result code, the hit's id (its timestamp as a decimal
 * string) and its body.
 */
public abstract class ResultListener {
    public abstract void onResult(int code, String logId, String result);
}
