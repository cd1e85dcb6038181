package unnamed;

/**
 * Stand-in for the audio library's buffer type: one block of samples, scaled to -1..1.
 */
public class PitchReading {
    private final float[] samples;

    public PitchReading(float[] samples) {
        this.samples = samples;
    }

    public float[] getSamples() {
        return samples;
    }
}
