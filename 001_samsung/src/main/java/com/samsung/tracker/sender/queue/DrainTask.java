/*
 * Runs once per event. It reads the sender's current service and posts one message, and it reports
 * the event to the listener only when the message could not be posted.
 */
package com.samsung.tracker.sender.queue;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.analytics.sdk.tracker.TrackerConfig;
import com.samsung.analytics.sdk.tracker.core.task.ResultListener;
import com.samsung.analytics.util.LogUtil;
import com.samsung.tracker.sender.Event;

/**
 * Sends one event to the sender service as a message whose data holds the tracking id ("tid"),
 * the timestamp ("ts"), the type ("t") and the encoded body ("body"). A hit that cannot go (no
 * service, or the service died) is handed to the listener, if there is one.
 */
class DrainTask implements Runnable {
    static final int MSG_SEND_LOG = 1;
    static final int RESULT_NOT_SENT = -1;

    private final DrainingSender sender;
    private final TrackerConfig config;
    private final Event event;
    private final ResultListener listener;

    DrainTask(DrainingSender sender, TrackerConfig config, Event event, ResultListener listener) {
        this.sender = sender;
        this.config = config;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Read once, so a disconnect while the bundle is being built does not change which
        // messenger is used.
        Messenger service = sender.getService();
        if (service != null) {
            Bundle data = new Bundle();
            data.putString("tid", config.getTrackingId());
            data.putLong("ts", event.getTs());
            data.putString("t", event.getType());
            data.putString("body", event.getBody());
            Message message = Message.obtain(null, MSG_SEND_LOG);
            message.setData(data);
            try {
                service.send(message);
                // Returning here on success keeps the listener from hearing about a hit that was
                // posted.
                return;
            } catch (RemoteException e) {
                LogUtil.logWarning(DrainTask.class, e);
            }
        }
        // Reached both when no service is connected and when send threw; a null listener means the
        // hit is dropped.
        if (listener != null) {
            // The timestamp goes as text in the second argument and the body in the third.
            listener.onResult(RESULT_NOT_SENT, String.valueOf(event.getTs()), event.getBody());
        }
    }
}
