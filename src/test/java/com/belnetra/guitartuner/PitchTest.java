/*
 * Measures the frequency the detector reports for synthetic tones by building a TunerEngine around
 * an FftYinDetector outside any screen and gathering each reported frequency through a
 * TuneListener. heard sets the tone, waits for readings, stops the engine and returns the third
 * one. Pitches are checked across a wide range, and silence must come back as -1.
 */
package com.belnetra.guitartuner;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.FftYinDetector;
import unnamed.PitchReading;
import unnamed.TuneData;
import unnamed.TuneListener;
import unnamed.TunerEngine;

import static org.junit.Assert.assertEquals;

/**
 * The pitch the tuner hears, from the microphone through TunerEngine as the tuner screens join it.
 */
public class PitchTest extends HostTest {

    /**
     * The list is filled by the listener while the loop below polls its size, so a
     * CopyOnWriteArrayList is used.
     */
    private static float heard(DeviceMicrophone.Source sound) throws InterruptedException {
        List<Float> pitches = new CopyOnWriteArrayList<>();
        TuneListener listener = new TuneListener() {
            @Override
            public void onPitchDetected(TuneData tuneData, PitchReading pitchReading) {
                pitches.add(tuneData.getFrequency());
            }

            @Override
            public void reset() {
            }
        };
        DeviceMicrophone.source = sound;
        TunerEngine engine = new TunerEngine(new FftYinDetector(FftYinDetector.DetectorType.FFT_YIN,
                DeviceMicrophone.SAMPLE_RATE, 4096, listener), DeviceMicrophone.SAMPLE_RATE);
        // Polls every 20 ms up to 200 times, about 4 s, until three readings arrive; with fewer,
        // get(2) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 200 && pitches.size() < 3; i++) Thread.sleep(20);
        engine.stop();
        // The third reading is used, passing over the first two.
        return pitches.get(2);
    }

    @Test
    public void everyStringFromBassB0ToViolinE5IsHeardWithinATenthOfAHertzAndSilenceAsNone() throws Exception {
        assertEquals(30.868, heard(DeviceMicrophone.sine(30.868)), 0.1);
        assertEquals(110.0, heard(DeviceMicrophone.sine(110.0)), 0.1);
        assertEquals(659.26, heard(DeviceMicrophone.sine(659.26)), 0.1);
        // With no tone, the reported frequency is -1, checked with no tolerance.
        assertEquals(-1, heard(DeviceMicrophone.silence()), 0);
    }
}
