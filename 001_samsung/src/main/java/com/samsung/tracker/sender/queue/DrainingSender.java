/*
 * bind() asks the system for the service once, and the connection callbacks then keep service and
 * bound current. The callback's onDrained fires on every connect, only after service is set, so a
 * drain that it starts finds a messenger.
 */
package com.samsung.tracker.sender.queue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.samsung.analytics.sdk.tracker.core.Callback;
import com.samsung.analytics.util.LogUtil;

/**
 * The connection to the log sender service, which lives in another app on a device. Once the
 * service is connected, the callback is told so that the pending hits can be drained to it.
 * Where that app is missing, bindService fails, isBound() stays false and the hits stay queued.
 */
public class DrainingSender {
    static final String ACTION_SEND_LOG = "com.samsung.analytics.action.SEND_LOG";
    static final String SENDER_PACKAGE = "com.samsung.analytics.sender";

    private final Context context;
    private final Callback<Void, Void> callback;
    /**
     * Both fields are volatile because the connection callbacks write them, while callers of
     * getService and isBound may read them from other threads.
     */
    private volatile boolean bound;
    private volatile Messenger service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder leaves service null and starts no drain.
            if (binder == null) {
                return;
            }
            service = new Messenger(binder);
            callback.onDrained(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays; the system reconnects when the service comes back.
            service = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // A dead binding will not reconnect, so it is released and bound is cleared, letting
            // the next bind() start a fresh one.
            service = null;
            bound = false;
            context.unbindService(this);
        }
    };

    public DrainingSender(Context context, Callback<Void, Void> callback) {
        // Holding the application context keeps the binding from being tied to a shorter-lived
        // component.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void bind() {
        // Repeated calls do nothing while a binding is held.
        if (bound) {
            return;
        }
        // The package is set explicitly because binding needs an explicit intent.
        Intent intent = new Intent(ACTION_SEND_LOG).setPackage(SENDER_PACKAGE);
        try {
            // A thrown SecurityException leaves bound false, the same as a refused bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtil.logWarning(DrainingSender.class, e);
        }
        if (!bound) {
            LogUtil.logTagged("DLCLogSender", "sender service not bound");
        }
    }

    /**
     * True once a bind was accepted, also while the service is not yet connected.
     */
    public boolean isBound() {
        return bound;
    }

    /**
     * The connected service, or null until it is connected.
     */
    public Messenger getService() {
        return service;
    }
}
