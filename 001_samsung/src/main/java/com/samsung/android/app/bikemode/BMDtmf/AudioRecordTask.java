/*
 * Captures call audio on a background thread and feeds it to recognition as fixed-size frames. It
 * picks 8 or 16 kHz from the wide-band setting and tries format and channel combinations until an
 * AudioRecord initializes. It then reads 640-sample blocks and puts a copy of each on the queue
 * shared with RecognizerTask, for as long as the controller reports started. On exit it stops and
 * releases the recorder. Loading the native library here also makes it available to
 * RecognizerTask's native method, because the controller constructs this task first.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import android.media.AudioRecord;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import java.util.concurrent.BlockingQueue;

public class AudioRecordTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = AudioRecordTask.class.getSimpleName();
    private DtmfRecognitionController controller;
    private BlockingQueue<AudioFrame> queue;

    static {
        System.loadLibrary("DTMFLIB");
    }

    public AudioRecordTask(DtmfRecognitionController controller, BlockingQueue<AudioFrame> queue) {
        this.controller = controller;
        this.queue = queue;
    }

    protected Void doInBackground(Void... voids) {
        boolean record = false;
        AudioRecord recorder = null;
        // A 640-sample frame spans 80 ms at 8000 Hz and 40 ms at 16000 Hz.
        int sampleRate = 8000;
        if (BikeModeSettings.isWideBandEnabled()) {
            sampleRate = 16000;
        }
        try {
            // Try 16-bit then 8-bit PCM, mono then stereo, until a recorder initializes
            for (short format : new short[]{(short) 2, (short) 3}) {
                for (short channel : new short[]{(short) 16, (short) 12}) {
                    Log.d(TAG, "Attempting rate " + sampleRate + "Hz, bits: " + format + ", channel: " + channel);
                    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
                    Log.d(TAG, "bufferSize: " + bufferSize);
                    // -2 is AudioRecord.ERROR_BAD_VALUE, returned when the device rejects this
                    // rate, channel and format combination; such a combination is skipped without
                    // building a recorder.
                    if (bufferSize != -2) {
                        recorder = new AudioRecord(this.controller.getStateCode(), sampleRate, channel, format, bufferSize);
                        // State 1 is STATE_INITIALIZED; a recorder that failed to initialize is
                        // released at once and the probe moves on to the next combination.
                        if (recorder.getState() == 1) {
                            Log.d(TAG, "Recorder Initialized");
                            record = true;
                        } else {
                            recorder.release();
                        }
                    }
                    if (record) {
                        break;
                    }
                }
                if (record) {
                    break;
                }
            }
            if (record) {
                short[] buffer = new short[640];
                if (recorder != null) {
                    Log.d(TAG, "Recording is being started");
                    recorder.startRecording();
                    record = true;
                }
                // The volatile flag is reread on every pass, so changeState(false) from another
                // thread ends recording after the current frame.
                while (this.controller.isStarted()) {
                    Log.d(TAG, "Recording is ON");
                    recorder.read(buffer, 0, 640);
                    // Each frame gets its own copy, since the next read refills the buffer.
                    this.queue.put(new AudioFrame(buffer.clone()));
                }
            }
        } catch (IllegalStateException | InterruptedException e) {
            e.printStackTrace();
        }
        if (record && recorder != null) {
            recorder.stop();
            recorder.release();
            Log.d(TAG, "Recording is stopped");
        }
        return null;
    }
}
