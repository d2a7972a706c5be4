/*
 * Takes frames from the shared queue while the controller is started and runs the native detector
 * on each. For every frame it rereads the wide-band flag to get the sample rate and looks up the
 * current network operator. It loads tuning parameters from DtmfParamsParser once, then passes the
 * samples and the parameters to dtmfDetecting. A space result means no key; any other key goes to
 * the controller, and '1' also ends the session.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.util.concurrent.BlockingQueue;

public class RecognizerTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = RecognizerTask.class.getSimpleName();
    private Context context;
    private DtmfRecognitionController controller;
    private BlockingQueue<AudioFrame> queue;

    public native char dtmfDetecting(short[] samples, int length, int sampleRate, int threshold, int multiplyingFactor, int boost);

    public RecognizerTask(DtmfRecognitionController controller, BlockingQueue<AudioFrame> queue, Context context) {
        this.controller = controller;
        this.queue = queue;
        this.context = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(Void... voids) {
        boolean isParamLoaded = false;
        DtmfParamsParser dtmfParser = new DtmfParamsParser();
        while (this.controller.isStarted()) {
            try {
                // Blocks until a frame arrives; stopping interrupts this wait through
                // cancel(true), and the loop then rechecks the started flag.
                AudioFrame frame = this.queue.take();
                int sampleRate = 8000;
                if (BikeModeSettings.isWideBandEnabled()) {
                    sampleRate = 16000;
                }
                TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                String simNW = null;
                // On a dual-SIM device the operator comes from the slot given by
                // getDualSimCallState; otherwise the operator name is used.
                if (BikeModeSettings.hasTwoDeviceIds(tm)) {
                    simNW = tm.getNetworkOperator(BikeModeSettings.getDualSimCallState(tm));
                } else {
                    simNW = tm.getNetworkOperatorName();
                }
                // Because loadParams returns 1 whenever it returns, parameters are read only for
                // the first frame, and the defaults remain if no entry matched.
                if (!isParamLoaded && dtmfParser.loadParams(this.context, Build.MODEL, simNW.toUpperCase()) == 1) {
                    isParamLoaded = true;
                    Log.i(TAG, "XML DTMF params are " + dtmfParser.getThreshold() + " " + dtmfParser.getMultiplyingFactor() + " " + dtmfParser.getBoost());
                }
                char rcvdKey = dtmfDetecting(frame.getSamples(), frame.getSamples().length, sampleRate, dtmfParser.getThreshold(), dtmfParser.getMultiplyingFactor(), dtmfParser.getBoost());
                Log.d(TAG, "Recognized key is: " + rcvdKey);
                if (rcvdKey != ' ') {
                    // Stopping before onKeyReady means the loop exits after this frame.
                    if (rcvdKey == '1') {
                        this.controller.changeState(false);
                    }
                    this.controller.onKeyReady(rcvdKey);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
