/*
 * Callback that NotificationUpdateNotifier invokes on every registered object.
 */
package com.samsung.android.app.bikemode.calllog;

public interface NotificationUpdateListener
{
  void onNotificationUpdate();
}
