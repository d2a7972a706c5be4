/*
 * Stand-in for the project's native DTMF detector, libDTMFLIB.so, which the first commit loads
 * (AudioRecordTask) but does not hold. It runs the Goertzel filter over the eight DTMF
 * frequencies of one frame and answers the key whose two tones the frame holds, or ' '.
 */
#include <jni.h>
#include <math.h>

static const double LOW[4] = {697.0, 770.0, 852.0, 941.0};
static const double HIGH[4] = {1209.0, 1336.0, 1477.0, 1633.0};
static const char KEYS[4][4] = {
    {'1', '2', '3', 'A'},
    {'4', '5', '6', 'B'},
    {'7', '8', '9', 'C'},
    {'*', '0', '#', 'D'},
};

static double goertzel(const jshort *samples, int length, int sampleRate, double frequency) {
    double coefficient = 2.0 * cos(2.0 * M_PI * frequency / sampleRate);
    double previous = 0.0, beforePrevious = 0.0;
    for (int i = 0; i < length; i++) {
        double current = samples[i] + coefficient * previous - beforePrevious;
        beforePrevious = previous;
        previous = current;
    }
    return previous * previous + beforePrevious * beforePrevious - coefficient * previous * beforePrevious;
}

/* Index of the strongest of the four tones; *power gets its power. */
static int strongest(const jshort *samples, int length, int sampleRate, const double *tones, double *power) {
    int best = 0;
    for (int i = 0; i < 4; i++) {
        double p = goertzel(samples, length, sampleRate, tones[i]);
        if (i == 0 || p > *power) {
            *power = p;
            best = i;
        }
    }
    return best;
}

/*
 * threshold: the share, in percent, of the frame's energy that the two tones must carry.
 * multiplyingFactor: the weaker tone's power, in percent of the stronger one's, at the least.
 * boost: a gain on the samples; the test is relative to the frame's own energy, so it leaves the
 * answer as it is.
 */
JNIEXPORT jchar JNICALL Java_com_samsung_android_app_bikemode_BMDtmf_RecognizerTask_dtmfDetecting(
        JNIEnv *env, jobject self, jshortArray samplesArray, jint length, jint sampleRate,
        jint threshold, jint multiplyingFactor, jint boost) {
    int available = (*env)->GetArrayLength(env, samplesArray);
    if (length > available) {
        length = available;
    }
    if (length <= 0 || sampleRate <= 0) {
        return ' ';
    }
    jshort *samples = (*env)->GetShortArrayElements(env, samplesArray, NULL);
    double energy = 0.0;
    for (int i = 0; i < length; i++) {
        energy += (double) samples[i] * samples[i];
    }
    jchar key = ' ';
    if (energy / length >= 1.0) {
        double lowPower = 0.0, highPower = 0.0;
        int row = strongest(samples, length, sampleRate, LOW, &lowPower);
        int column = strongest(samples, length, sampleRate, HIGH, &highPower);
        /* A pure tone of N samples gives a Goertzel power of energy * N / 2. */
        double share = (lowPower + highPower) / (energy * length / 2.0) * 100.0;
        double weaker = lowPower < highPower ? lowPower : highPower;
        double stronger = lowPower < highPower ? highPower : lowPower;
        if (share >= threshold && weaker * 100.0 >= stronger * multiplyingFactor) {
            key = KEYS[row][column];
        }
    }
    (*env)->ReleaseShortArrayElements(env, samplesArray, samples, JNI_ABORT);
    return key;
}
