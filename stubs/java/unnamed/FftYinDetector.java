package unnamed;

/**
 * Stand-in for the audio library's pitch processor (no registry serves that library): estimates
 * the pitch of each buffer with YIN and hands it to the TuneListener, -1 when there is none.
 */
public class FftYinDetector implements AudioConfig {

    public enum DetectorType {
        FFT_YIN
    }

    /**
     * The first dip of the normalised difference below this counts as the period.
     */
    private static final double THRESHOLD = 0.15;

    private final float sampleRate;
    private final TuneListener listener;
    private final double[] difference;

    public FftYinDetector(DetectorType type, float sampleRate, int bufferSize, TuneListener listener) {
        this.sampleRate = sampleRate;
        this.listener = listener;
        this.difference = new double[bufferSize / 2];
    }

    @Override
    public void process(PitchReading reading) {
        TuneData tuneData = new TuneData();
        float pitch = detect(reading.getSamples());
        tuneData.setFrequency(pitch);
        tuneData.setValid(pitch != -1);
        listener.onPitchDetected(tuneData, reading);
    }

    @Override
    public void recorderFailed() {
        listener.reset();
    }

    /**
     * Returns the pitch in Hz, or -1 when no period is found.
     */
    float detect(float[] samples) {
        int window = difference.length;
        // difference function: d(tau) = sum over the window of (x[j] - x[j + tau])^2
        for (int tau = 1; tau < window; tau++) {
            double sum = 0;
            for (int j = 0; j < window; j++) {
                double delta = samples[j] - samples[j + tau];
                sum += delta * delta;
            }
            difference[tau] = sum;
        }
        // cumulative mean normalised difference: d'(tau) = d(tau) * tau / sum of d(1..tau)
        double runningSum = 0;
        int period = -1;
        for (int tau = 1; tau < window; tau++) {
            runningSum += difference[tau];
            double normalised = runningSum == 0 ? 1 : difference[tau] * tau / runningSum;
            if (tau > 1 && normalised < THRESHOLD) {
                // walk down to the bottom of this dip
                while (tau + 1 < window && difference[tau + 1] < difference[tau]) tau++;
                period = tau;
                break;
            }
        }
        if (period < 2 || period + 1 >= window) return -1;
        // parabolic interpolation around the bottom of the dip
        double left = difference[period - 1], middle = difference[period], right = difference[period + 1];
        double curve = left - 2 * middle + right;
        double shift = curve == 0 ? 0 : (left - right) / (2 * curve);
        return (float) (sampleRate / (period + shift));
    }
}
