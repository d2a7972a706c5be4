/*
 * Makes its QueuedSender drain the pending hits when invoked, returning null because there is no
 * result.
 */
package com.samsung.tracker.sender.queue;

import com.samsung.analytics.sdk.tracker.core.Callback;

class DrainCallback implements Callback<Void, Void> {

    final QueuedSender owner;

    DrainCallback(QueuedSender owner) {
        this.owner = owner;
    }

    @Override
    public Void onDrained(Void arg) {
        owner.drainQueue();
        return null;
    }
}
