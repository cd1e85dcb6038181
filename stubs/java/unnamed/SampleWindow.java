package unnamed;

/**
 * Stand-in for the audio library's sample buffer: keeps the newest size samples it is fed, the
 * oldest overlap of them carried over from the buffers before.
 */
public class SampleWindow implements AudioConfig {
    private final float[] window;
    private final int overlap;
    private final int sampleRate;

    public SampleWindow(int size, int overlap, int sampleRate) {
        this.window = new float[size];
        this.overlap = overlap;
        this.sampleRate = sampleRate;
    }

    @Override
    public void process(PitchReading reading) {
        float[] samples = reading.getSamples();
        int fresh = Math.min(window.length - overlap, samples.length);
        System.arraycopy(window, fresh, window, 0, window.length - fresh);
        System.arraycopy(samples, samples.length - fresh, window, window.length - fresh, fresh);
    }
}
