/*
 * One method maps a float sample buffer to a TuneData result.
 */
package unnamed;

public interface PitchEstimator {
    TuneData detect(float[] audioBuffer);
}
