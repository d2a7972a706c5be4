/*
 * Exercises in-call DTMF recognition under Robolectric. Synthetic two-tone frames are fed through
 * the shadowed AudioRecord, a StartDTMFRecognition broadcast starts recognition, and the
 * UrgentKeyRecognized broadcast is then polled for in real time, because recognition runs off the
 * main thread. A digit reported by the modem must produce the same broadcast, and ending the call
 * must stop the audio reads. Other cases call AudioRecordTask.doInBackground and
 * RecognizerTask.dtmfDetecting directly. setUp puts every case in a narrowband off-hook call, and
 * tearDown clears the audio source so one case's frames never reach the next.
 */
package com.samsung.android.app.bikemode.BMDtmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.app.bikemode.StartApp;
import com.samsung.android.app.bikemode.prefs.BikeModeSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/** J23: the urgent key '1' heard in the call audio or reported by the modem. */
@RunWith(RobolectricTestRunner.class)
public class DtmfTest {
    /**
     * The keypad of the standard DTMF grid in row order: a key's index divided by 4 picks its LOW
     * row tone, and the index mod 4 picks its HIGH column tone.
     */
    private static final String KEYS = "123A456B789C*0#D";
    private static final double[] LOW = {697, 770, 852, 941};
    private static final double[] HIGH = {1209, 1336, 1477, 1633};
    private static final String URGENT = "com.samsung.BikeMode.UrgentKeyRecognized";

    private Application app;
    private TelephonyManager telephony;
    /**
     * Counts readInShortArray calls across threads, so it is atomic; the idle-call case uses it to
     * see whether the recorder is still reading.
     */
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        StartApp.setUpDevice();
        app = RuntimeEnvironment.getApplication();
        telephony = app.getSystemService(TelephonyManager.class);
        BikeModeSettings.setWideBandEnabled(false); // narrowband call: 8 kHz audio
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** One 80 ms frame at 8 kHz holding the two tones of a key. */
    private static short[] tone(char key) {
        // Example: '#' sits at index 14, giving row 3 (941 Hz) and column 2 (1477 Hz); a key not
        // in KEYS gives index -1, and HIGH[-1] throws.
        int index = KEYS.indexOf(key);
        // 640 samples at 8000 Hz span 80 ms.
        short[] samples = new short[640];
        for (int i = 0; i < samples.length; i++) {
            double t = i / 8000.0;
            // Each tone peaks at 6000, so the sum stays within ±12000 and the short cast never
            // wraps.
            samples[i] = (short) (6000 * Math.sin(2 * Math.PI * LOW[index / 4] * t)
                    + 6000 * Math.sin(2 * Math.PI * HIGH[index % 4] * t));
        }
        return samples;
    }

    /** The call's downlink audio: the given frame again and again, at about the speed of a line. */
    private void feed(short[] frame) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                reads.incrementAndGet();
                // Copies at most one frame; if the recorder asks for more than 640 samples, the
                // rest of its buffer is left as it was, yet the full size is still reported as
                // read.
                System.arraycopy(frame, 0, audioData, offset, Math.min(size, frame.length));
                try {
                    // Pacing each read keeps the recording loop from spinning and gives the
                    // counter a steady rate that the idle-call case can measure.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    private Intent waitForBroadcast(String action) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s of wall time, scanning every broadcast sent so
        // far; the first matching intent wins, and null means none arrived.
        for (int i = 0; i < 200; i++) {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    private char detect(short[] samples) {
        new AudioRecordTask(null, new LinkedBlockingQueue()); // loads libDTMFLIB as the app does
        DtmfParamsParser params = new DtmfParamsParser();
        // Uses the threshold, multiplying factor and boost that DtmfParamsParser supplies, so the
        // answer matches what live recognition would decide: the detected key, or ' ' when there
        // is none.
        return new RecognizerTask(null, new LinkedBlockingQueue(), app).dtmfDetecting(samples, samples.length, 8000,
                params.getThreshold(), params.getMultiplyingFactor(), params.getBoost());
    }

    @Test
    public void urgentToneInCallAudioBroadcastsKeyOne() throws Exception {
        feed(tone('1'));
        app.sendBroadcast(new Intent("com.samsung.BikeMode.StartDTMFRecognition"));
        // Advances the main looper by 500 ms of virtual time so the start broadcast and anything
        // it posts are handled before polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent urgent = waitForBroadcast(URGENT);
        assertNotNull("no UrgentKeyRecognized broadcast", urgent);
        // The ' ' default makes a missing key extra fail the check rather than pass it.
        assertEquals('1', urgent.getCharExtra("key", ' '));
    }

    @Test
    public void modemDigitOneBroadcastsUrgentKey() throws Exception {
        // The call-active flag is cleared first; the digit then arrives as the int extra 1 and
        // must come back as the char '1'.
        BikeModeSettings.setCallActive(false);
        app.sendBroadcast(new Intent("com.samsung.ims.DTMF_RX_DIGI").putExtra("dtmf_digit", 1));
        shadowOf(Looper.getMainLooper()).idle();
        Intent urgent = waitForBroadcast(URGENT);
        assertNotNull(urgent);
        assertEquals('1', urgent.getCharExtra("key", ' '));
    }

    @Test
    public void phoneGoingIdleStopsRecognition() throws Exception {
        // Sent before recognition starts; the last assertion shows the wideband flag is false once
        // the call has gone idle.
        app.sendBroadcast(new Intent("com.samsung.intent.action.WB_AMR").putExtra("EXTRA_STATE", 1));
        // An all-zero frame keeps any key from being detected, so only the read count matters
        // here.
        feed(new short[640]);
        app.sendBroadcast(new Intent("com.samsung.BikeMode.StartDTMFRecognition"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits up to about 2 s of real time for the first read.
        for (int i = 0; i < 200 && reads.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue("recognition never read the call audio", reads.get() > 0);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Gives the recording loop 100 ms to notice the idle state; after that, the count must
        // stay unchanged for 200 ms.
        Thread.sleep(100);
        int stoppedAt = reads.get();
        Thread.sleep(200);
        assertEquals("audio still read after the call ended", stoppedAt, reads.get());
        assertFalse(BikeModeSettings.isWideBandEnabled());
    }

    /** Each frame queued for the recognizer keeps its own samples while the recorder reads the next. */
    @Test
    public void eachQueuedFrameKeepsItsOwnSamples() {
        DtmfRecognitionController controller = new DtmfRecognitionController(app);
        // Set by reflection so doInBackground enters its loop without going through the
        // controller's own start path.
        ReflectionHelpers.setField(controller, "started", true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                // Stamps every sample of read n with n, so frame 1 is all 1s and frame 2 all 2s; a
                // recorder that reused one buffer would leave every queued frame showing 3.
                Arrays.fill(audioData, offset, offset + size, (short) reads.incrementAndGet());
                if (reads.get() == 3) {
                    // Clearing the flag during the third read makes the loop stop after queuing
                    // exactly three frames.
                    ReflectionHelpers.setField(controller, "started", false);
                }
                return size;
            }
        });
        LinkedBlockingQueue queue = new LinkedBlockingQueue();

        // Runs synchronously on the test thread, so the queue is complete when it returns.
        new AudioRecordTask(controller, queue).doInBackground();

        DtmfListenerRegistry.unregister(controller);
        // Frames must come out in read order, with first samples 1, 2 and 3.
        for (int frame = 1; frame <= 3; frame++) {
            assertEquals(frame, ((AudioFrame) queue.poll()).getSamples()[0]);
        }
    }

    @Test
    public void detectorAnswersEachKey() {
        // Walks all 16 keys, each as a single clean 80 ms frame.
        for (char key : KEYS.toCharArray()) {
            assertEquals(key, detect(tone(key)));
        }
    }

    @Test
    public void detectorAnswersBlankForSilence() {
        // A silent frame must yield the blank char, not a key.
        assertEquals(' ', detect(new short[640]));
    }
}
