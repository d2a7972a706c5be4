/*
 * Keeps a process-wide list of SpeedListener objects and calls each with every new speed. Adding
 * ignores duplicates. Because the list is copy-on-write, notifying walks a snapshot, so listeners
 * may add or remove themselves during a callback without disturbing that pass.
 */
package com.samsung.android.app.bikemode.BMSpeedLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeedDispatcher {
    private static CopyOnWriteArrayList<SpeedListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(SpeedListener toAdd) {
        if (!listeners.contains(toAdd)) {
            listeners.add(toAdd);
        }
    }

    public static void removeListener(SpeedListener toRemove) {
        if (listeners.contains(toRemove)) {
            listeners.remove(toRemove);
        }
    }

    public static void notifySpeedChanged(int newSpeed) {
        if (!listeners.isEmpty()) {
            Iterator<SpeedListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                SpeedListener sl = iterator.next();
                // Listeners are called in the order they were added, on the caller's thread.
                sl.onSpeedChanged(newSpeed);
            }
        }
    }
}
