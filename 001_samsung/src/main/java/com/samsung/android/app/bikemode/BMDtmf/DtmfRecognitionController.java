/*
 * Owns one recognition session. Starting creates a fresh unbounded queue, launches the record and
 * recognizer tasks on the shared thread pool and arms a 40-second timer. Stopping can come from
 * the timer, a recognized '1', an idle call or a registry stop. It clears the volatile started
 * flag that both tasks poll, cancels the tasks and the timer, and unregisters from the registry.
 * The constructor subscribes to both registry notifications and call-state changes.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DtmfRecognitionController implements DtmfStateListener {
    static final String TAG = DtmfRecognitionController.class.getSimpleName();
    private AudioRecordTask recordTask;
    private RecognizerTask recognizerTask;
    private Context context;
    private volatile boolean started;
    PhoneStateListener phoneListener;
    private DtmfTimer timer;

    public DtmfRecognitionController(Context context) {
        this.phoneListener = new DtmfPhoneStateListener(this);
        this.context = context;
        DtmfListenerRegistry.register(this);
        ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void changeState(boolean newState) {
        Log.d(TAG, "changeState: current state =  " + this.started + " new State:" + newState);
        if (newState) {
            // A second start while running is ignored, so only one pair of tasks uses a queue at a
            // time.
            if (this.started) {
                return;
            }
            this.started = true;
            BlockingQueue<AudioFrame> queue = new LinkedBlockingQueue<>();
            this.recordTask = new AudioRecordTask(this, queue);
            this.recognizerTask = new RecognizerTask(this, queue, this.context);
            // Both tasks use the thread pool because the default serial executor would run the
            // recognizer only after recording had ended.
            this.recordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.recognizerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.timer = new DtmfTimer(this, 40000L, 1000);
            this.timer.start();
            return;
        }
        // Cleared before the interrupts, so a task woken from its wait sees it and ends.
        this.started = false;
        if (this.recognizerTask != null) {
            this.recognizerTask.cancel(true);
        }
        if (this.recordTask != null) {
            this.recordTask.cancel(true);
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        // After this, registry start notifications no longer reach this controller.
        DtmfListenerRegistry.unregister(this);
    }

    public boolean isStarted() {
        Log.d(TAG, "isStarted: " + this.started);
        return this.started;
    }

    public void onStateChanged(boolean newState) {
        if (newState) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. Starts run 500 ms later, while stops apply at once.
            new Handler().postDelayed(new DelayedStateChange(this, newState), 500);
        } else {
            changeState(false);
        }
    }

    /**
     * Only '1' sends a broadcast; other keys are just logged.
     */
    public void onKeyReady(char key) {
        Log.d(TAG, "keyReady: Recognized Key is " + key);
        if (key == '1') {
            Intent keyEvent = new Intent("com.samsung.BikeMode.UrgentKeyRecognized");
            keyEvent.putExtra("key", key);
            this.context.sendBroadcast(keyEvent);
        }
    }

    // Used as the AudioRecord audio source
    public int getStateCode() {
        return 3;
    }
}
