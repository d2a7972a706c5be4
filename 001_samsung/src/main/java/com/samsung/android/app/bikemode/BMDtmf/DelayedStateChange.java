/*
 * Runnable that applies a stored start or stop to the controller later; it is used to delay
 * starting recognition by 500 ms.
 */
package com.samsung.android.app.bikemode.BMDtmf;

class DelayedStateChange implements Runnable {
    final DtmfRecognitionController controller;
    final boolean started;

    DelayedStateChange(DtmfRecognitionController controller, boolean newState) {
        this.controller = controller;
        this.started = newState;
    }

    @Override
    public void run() {
        this.controller.changeState(this.started);
    }
}
