/*
 * Claims or releases a component's hold on system key events through the window manager service,
 * which is looked up from ServiceManager on each call. The home and app-switch keys are always
 * claimed or released together, and the power key separately. RemoteException is silently ignored,
 * so callers get no sign of failure.
 */
package com.samsung.android.bikemodecore;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import com.samsung.android.view.IWindowManager;
import android.view.KeyEvent;

public class IWindowManagerWrapper {
	public static void requestForKeyActions(ComponentName cName) {
		IWindowManager windowManager = IWindowManager.Stub
				.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
		try {
			// Home is requested before app-switch; if the first call throws, the second is
			// skipped.
			windowManager.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, cName, true);
			windowManager.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, cName, true);
		} catch (RemoteException e) {
		}
	}

	public static void revertRequestForKeyActions(ComponentName cName) {
		IWindowManager windowManager = IWindowManager.Stub
				.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
		try {
			windowManager.requestSystemKeyEvent(KeyEvent.KEYCODE_HOME, cName, false);
			windowManager.requestSystemKeyEvent(KeyEvent.KEYCODE_APP_SWITCH, cName, false);
		} catch (RemoteException e) {
		}
	}

	/**
	 * When isRequest is true the power key is claimed for cName; when false it is released.
	 */
	public static void requestPowerKeyEvent(ComponentName cName , boolean isRequest) {
		IWindowManager windowManager = IWindowManager.Stub
				.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
		try {
			windowManager.requestSystemKeyEvent(KeyEvent.KEYCODE_POWER, cName, isRequest);
		} catch (RemoteException e) {
		}
	}

}
