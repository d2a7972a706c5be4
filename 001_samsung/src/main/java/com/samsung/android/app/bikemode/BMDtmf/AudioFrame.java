/*
 * Holds one block of PCM samples that the recorder queues for the recognizer.
 */
package com.samsung.android.app.bikemode.BMDtmf;

public class AudioFrame {
    public short[] samples;

    public AudioFrame(short[] samples) {
        this.samples = samples;
    }

    public short[] getSamples() {
        return this.samples;
    }
}
