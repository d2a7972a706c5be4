/*
 * Delays the call log insert that follows a notificationCountUpdated broadcast.
 * BMBroadcastReceiver builds this timer with the log type and starts it. When the countdown ends,
 * onFinish stores the latest call log under that type and then notifies listeners, so that counts
 * read afterwards include the new entry.
 */
package com.samsung.android.app.bikemode.BMReceiver;

import android.content.Context;
import android.os.CountDownTimer;

import com.samsung.android.app.bikemode.BMSpeedLog.SpeedDatabase;
import com.samsung.android.app.bikemode.calllog.NotificationUpdateNotifier;

class NotificationCountdownTimer extends CountDownTimer {
    final BMBroadcastReceiver receiver;
    final Context context;
    final String logType;

    NotificationCountdownTimer(final BMBroadcastReceiver aReceiver, long millisInFuture, long countDownInterval,
                               final Context aContext, final String aLogType){
        super (millisInFuture, countDownInterval);
        this.receiver = aReceiver;
        this.context = aContext;
        this.logType = aLogType;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Not required.
    }

    @Override
    public void onFinish() {
        // The insert comes before the notification, so that listeners read counts that already
        // hold the new entry.
        SpeedDatabase.getInstance(this.context).insertLatestCallLog(this.logType);
        // Notify listeners manually so that the counts are refreshed.
        NotificationUpdateNotifier.notifyListeners ();
    }
}
