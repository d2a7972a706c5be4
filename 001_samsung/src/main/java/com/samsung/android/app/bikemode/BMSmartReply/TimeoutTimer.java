package com.samsung.android.app.bikemode.BMSmartReply;

import android.os.CountDownTimer;
import android.util.Log;

class TimeoutTimer extends CountDownTimer {
    final RealTimeUpdateService service;

    /**
     * b is the total time in ms and c is the tick interval in ms. Ticks are ignored.
     */
    TimeoutTimer(RealTimeUpdateService a, long b , long c) {
        super(b, c);
        this.service = a;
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
