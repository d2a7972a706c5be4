/*
 * Keeps a static, duplicate-free list of state listeners and passes each start or stop on to all
 * of them.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtmfListenerRegistry {
    private static CopyOnWriteArrayList<DtmfStateListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(DtmfStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(DtmfStateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Iterates a copy-on-write snapshot, so a listener such as the controller can unregister
     * itself during this call without disturbing the loop.
     */
    public static void notifyStateChanged(boolean newState) {
        if (!listeners.isEmpty()) {
            Iterator<DtmfStateListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onStateChanged(newState);
            }
        }
    }
}
