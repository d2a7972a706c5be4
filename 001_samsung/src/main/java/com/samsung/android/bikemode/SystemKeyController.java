/*
 * Requests, through the window manager service, that Home, app-switch and Power key events be
 * given to a component, or withdraws that request. Each call looks the service up again through
 * ServiceManager. The boolean passed to requestSystemKeyEvent chooses capture (true) or release
 * (false). A RemoteException is caught and dropped, so callers get no sign that a request failed.
 */
package com.samsung.android.bikemode;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import com.samsung.android.view.IWindowManager;
import android.view.KeyEvent;

public class SystemKeyController {
    public static void enableSystemKeys(ComponentName cn){
        final IWindowManager windowManagerService = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));

        try {
            // Home and app-switch are always requested together, and disableSystemKeys releases
            // the same pair.
            windowManagerService.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, cn, true);
            windowManagerService.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, cn, true);

        } catch (RemoteException ex) { }
    }
    public static void disableSystemKeys(ComponentName cn){
        final IWindowManager windowManagerService = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        try {
            windowManagerService.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, cn, false);
            windowManagerService.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, cn, false);
        } catch (RemoteException ex) { }
    }

	/**
	 * Power is set apart from the other two keys, so it can be captured or released while Home and
	 * app-switch stay as they are.
	 */
	public static void setPowerKeyCaptured(ComponentName cn, boolean captured) {
		final IWindowManager windowManagerService = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
		try {
			windowManagerService.requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, cn, captured);
		} catch (RemoteException ex) { }
	}
}
