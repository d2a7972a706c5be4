/*
 * Stand-in for the device's window manager key-capture interface (requestSystemKeyEvent), which
 * android.view.IWindowManager in android-all lacks. Its one instance remembers which keys each
 * component has asked for.
 */
package com.samsung.android.view;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface IWindowManager {

    boolean requestSystemKeyEvent(int keyCode, ComponentName componentName, boolean request) throws RemoteException;

    abstract class Stub implements IWindowManager {
        private static final Stub INSTANCE = new Stub() {
        };

        private final Map<ComponentName, Set<Integer>> requestedKeys = new HashMap<>();

        /**
         * The binder is ignored and the result is never null; a generated AIDL asInterface returns
         * null for a null binder and otherwise wraps it.
         */
        public static IWindowManager asInterface(IBinder binder) {
            return INSTANCE;
        }

        /** The keys that the component has asked for and not given back. */
        public static synchronized Set<Integer> getRequestedKeys(ComponentName componentName) {
            Set<Integer> keys = INSTANCE.requestedKeys.get(componentName);
            return keys == null ? new HashSet<Integer>() : new HashSet<>(keys);
        }

        @Override
        public synchronized boolean requestSystemKeyEvent(int keyCode, ComponentName componentName, boolean request) {
            Set<Integer> keys = requestedKeys.get(componentName);
            if (keys == null) {
                keys = new HashSet<>();
                requestedKeys.put(componentName, keys);
            }
            return request ? keys.add(keyCode) : keys.remove(keyCode);
        }
    }
}
