package com.samsung.android.app.bikemode.BMSmartReply;

import android.os.CountDownTimer;
import android.util.Log;

class TimeoutTimer extends CountDownTimer {
    final RealTimeUpdateService service;

    /**
     * Ticks are ignored.
     */
    TimeoutTimer(RealTimeUpdateService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        Log.d(RealTimeUpdateService.TAG, "CountDownTimer: onFinish");
        // When time runs out, the reply is sent without the arrival time.
        service.sendRealTimeSms(false, null);
    }
}
