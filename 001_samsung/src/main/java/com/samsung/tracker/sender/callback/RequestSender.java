/*
 * Adds nothing to BaseSender but abstraction: the constructor passes the context and tracker
 * configuration straight through, and subclasses supply the rest.
 */
package com.samsung.tracker.sender.callback;

import android.content.Context;

import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.tracker.sender.BaseSender;

/**
 * A sender whose unsent hits come back through a ResultCallback, which logs them again in its
 * hitLogger and takes their size off the stored count for its appContext.
 */
public abstract class RequestSender extends BaseSender {

    public RequestSender(Context appContext, TrackerConfig config) {
        super(appContext, config);
    }
}
