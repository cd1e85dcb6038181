/*
 * Receives each detected pitch as a TuneData together with a PitchReading, and also declares a
 * reset call.
 */
package unnamed;

public interface TuneListener {
    void onPitchDetected(TuneData tuneData, PitchReading pitchReading);

    void reset();
}
