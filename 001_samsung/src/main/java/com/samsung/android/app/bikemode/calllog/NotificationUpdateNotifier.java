/*
 * Holds one process-wide static list of NotificationUpdateListener objects and calls each of them,
 * in registration order, when notifyListeners runs.
 */
package com.samsung.android.app.bikemode.calllog;

import android.util.Log;

import java.util.ArrayList;

public class NotificationUpdateNotifier
{
  private static final String TAG = NotificationUpdateNotifier.class.getSimpleName();
  private static ArrayList<NotificationUpdateListener> listeners = new ArrayList();
  
  public static void addListener(NotificationUpdateListener listener)
  {
    // contains compares with equals, so a listener that is already registered is not added again
    // and gets only one callback per notify.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }
  
  public static void notifyListeners()
  {
    if (!listeners.isEmpty())
    {
      // Listeners must not add or remove themselves from inside this callback, because changing
      // the ArrayList during iteration throws ConcurrentModificationException.
      for (NotificationUpdateListener listener : listeners) {
        listener.onNotificationUpdate();
      }
    }
    else
    {
      Log.d(TAG, "notifyNotificationUpdate: Empty Listener list");
    }
  }
  
  public static void removeListener(NotificationUpdateListener listener)
  {
    if (listeners.contains(listener)) {
      listeners.remove(listener);
    }
  }
}
