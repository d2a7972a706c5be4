/*
 * Counts down the session's time limit and stops recognition when it expires; the ticks do
 * nothing. The start message is logged when the timer is built, not when start() is called.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.os.CountDownTimer;
import android.util.Log;

public class DtmfTimer extends CountDownTimer {
    final DtmfRecognitionController controller;

    public DtmfTimer(DtmfRecognitionController controller, long time, long delay) {
        super(time, delay);
        this.controller = controller;
        Log.d(DtmfRecognitionController.TAG, "DTMF recognition started");
    }

    public void onTick(long millisUntilFinished) {
    }

    public void onFinish() {
        Log.d(DtmfRecognitionController.TAG, "DTMFTimer : onFinish()");
        this.controller.changeState(false);
    }
}
