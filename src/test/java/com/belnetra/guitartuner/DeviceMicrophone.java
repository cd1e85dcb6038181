/*
 * Replaces AudioRecord's native calls on the Robolectric host, so the app records from a swappable
 * Source and every read takes real time. source and reads are static, so every AudioRecord shares
 * them until Host resets them.
 */
package com.belnetra.guitartuner;

import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's microphone: a phone-like minimum buffer (40 ms, where Robolectric's own answers a
 * quarter second) and samples from {@link #source}, delivered at the pace a real microphone has.
 */
@Implements(AudioRecord.class)
public class DeviceMicrophone {

    /** Fills data[offset, offset + size) and returns the count read, or an AudioRecord error code. */
    public interface Source {
        int read(short[] data, int offset, int size);
    }

    public static final int SAMPLE_RATE = 48000;
    /**
     * volatile because a test may swap it while a recording thread is reading from it.
     */
    public static volatile Source source = silence();
    /** How many reads the app has made of this microphone. */
    public static final AtomicInteger reads = new AtomicInteger();

    public static Source silence() {
        return (data, offset, size) -> {
            Arrays.fill(data, offset, offset + size, (short) 0);
            return size;
        };
    }

    /** A clean sine at frequency Hz, its phase carried on from one read to the next. */
    public static Source sine(double frequency) {
        // A one-element array lets the lambda advance the sample position across reads.
        long[] position = {0};
        return (data, offset, size) -> {
            for (int i = 0; i < size; i++, position[0]++) {
                // An amplitude of 12000 keeps the wave well inside the short range of 32767.
                data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * frequency * position[0] / SAMPLE_RATE));
            }
            return size;
        };
    }

    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
        // Dividing by 25 gives 40 ms of audio: 16-bit mono at 48000 Hz is 2 * 1 * 48000 / 25 =
        // 3840 bytes, or 1920 samples.
        return bytesPerSample * channelCount * sampleRateInHz / 25;
    }

    @Implementation
    protected int native_read_in_short_array(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        reads.incrementAndGet();
        int count = source.read(audioData, offsetInShorts, sizeInShorts);
        try {
            // Sleeping for the samples' duration paces reads: 1920 samples at 48000 Hz take 40 ms,
            // and the 1 ms floor keeps a zero or error count from spinning.
            Thread.sleep(Math.max(1, count * 1000L / SAMPLE_RATE));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return count;
    }
}
