/*
 * Estimates the pitch of one buffer of samples by autocorrelation. detect fills a normalized
 * difference curve for every lag, and findPeaks collects the highest maximum of each positive
 * lobe. refinePeak interpolates the peaks above 0.5, and the first refined peak that reaches
 * peakRatio times the strongest gives the frequency as sampleRate divided by lag. The lists, the
 * curve and the returned TuneData are reused across calls, so callers must copy any result they
 * keep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PitchDetector implements PitchEstimator {

    private final float sampleRate;
    /**
     * Sized by bufferSize, so buffers passed to detect must not be longer.
     */
    private final float[] nsdf;

    private final List<Integer> peakIndices = new ArrayList<>();
    private final List<Float> peakLags = new ArrayList<>();
    private final List<Float> peakStrengths = new ArrayList<>();

    private float refinedLag;
    private float refinedStrength;

    private final double peakRatio;

    private final TuneData result;

    public PitchDetector(float sampleRate, int bufferSize, double peakRatio) {
        this.sampleRate = sampleRate;
        this.nsdf = new float[bufferSize];
        this.peakRatio = peakRatio;
        this.result = new TuneData();
    }

    public PitchDetector(float sampleRate, int bufferSize) {
        this(sampleRate, bufferSize, 0.97D);
    }

    /**
     * For each lag, computes twice the cross product divided by the summed energy of both
     * overlapping parts. This gives values from -1 to 1, with 1 at lag 0, and takes quadratic time
     * in the buffer length.
     */
    private void computeNsdf(float[] audioBuffer) {
        for(int tau = 0; tau < audioBuffer.length; ++tau) {
            float acorr = 0.0F;
            float m = 0.0F;

            for(int i = 0; i < audioBuffer.length - tau; ++i) {
                acorr += audioBuffer[i] * audioBuffer[i + tau];
                m += audioBuffer[i] * audioBuffer[i] + audioBuffer[i + tau] * audioBuffer[i + tau];
            }

            this.nsdf[tau] = acorr * 2.0F / m;
        }

    }

    @Override
    public TuneData detect(float[] audioBuffer) {
        this.peakIndices.clear();
        this.peakLags.clear();
        this.peakStrengths.clear();
        this.computeNsdf(audioBuffer);
        this.findPeaks();
        // Tracks the highest strength seen, raw or refined. It stays at negative infinity when no
        // peak exists and is reported as the deviation.
        double ceil = Double.NEGATIVE_INFINITY;

        for (Integer peakIndex : this.peakIndices) {
            ceil = Math.max(ceil, this.nsdf[peakIndex]);
            if(this.nsdf[peakIndex] > 0.5D) {
                this.refinePeak(peakIndex);
                this.peakStrengths.add(this.refinedStrength);
                this.peakLags.add(this.refinedLag);
                ceil = Math.max(ceil, this.refinedStrength);
            }
        }

        float pitch = -1.0F;
        if(!this.peakLags.isEmpty()) {
            // For example, strengths 0.90 and 0.95 with a ratio of 0.97 give a cutoff of 0.9215,
            // so the second peak is chosen.
            double cutoff = this.peakRatio * ceil;

            int index;
            for(index = 0; index < this.peakStrengths.size(); ++index) {
                if(this.peakStrengths.get(index) >= cutoff) {
                    break;
                }
            }

            // no peak reached the cutoff: fall back to the first one
            if(index >= this.peakStrengths.size()) {
                index = 0;
            }

            double lag = this.peakLags.get(index);
            pitch = (float)(this.sampleRate / lag);
            // At 44100 Hz, a lag of 400 gives 110.25 Hz and is kept, while a lag of 600 gives 73.5
            // Hz and is rejected. The negated test also rejects NaN.
            if(!(pitch > 80.0D)) {
                pitch = -1.0F;
            }
        }

        this.result.setDeviation((float)ceil);
        this.result.setFrequency(pitch);
        this.result.setValid(pitch != -1.0F);
        return this.result;
    }

    /**
     * Fits a parabola through the peak and its two neighbours, so tau must lie between 1 and
     * length-2, which findPeaks ensures. With values 0.6, 0.9 and 0.8, bottom is -0.4 and delta is
     * -0.2, which moves the lag to tau+0.25 and the strength to 0.9125.
     */
    private void refinePeak(int tau) {
        float nsdfa = this.nsdf[tau - 1];
        float nsdfb = this.nsdf[tau];
        float nsdfc = this.nsdf[tau + 1];
        float bottom = nsdfc + nsdfa - 2.0F * nsdfb;
        // A zero curvature has no vertex, so the integer lag and the raw value are kept.
        if(bottom == 0.0D) {
            this.refinedLag = tau;
            this.refinedStrength = nsdfb;
        } else {
            float delta = nsdfa - nsdfc;
            this.refinedLag = tau + delta / (2.0F * bottom);
            this.refinedStrength = nsdfb - delta * delta / (8.0F * bottom);
        }

    }

    private void findPeaks() {
        int pos = 0;

        int nsdfSize;
        // Skips the positive lobe around lag 0, but stops after a third of the curve, so a curve
        // that never dips still leaves room to search.
        for(nsdfSize = (this.nsdf.length - 1) / 3; pos < nsdfSize && this.nsdf[pos] > 0.0F; ++pos) {
            ;
        }

        while(pos < this.nsdf.length - 1 && this.nsdf[pos] <= 0.0F) {
            ++pos;
        }

        // Keeps pos-1 a valid index for the neighbour comparison below.
        if(pos == 0) {
            pos = 1;
        }

        int curMaxPos = 0;

        while(true) {
            while(pos < this.nsdf.length - 1) {
                assert this.nsdf[pos] >= 0.0F;

                // Inside a positive lobe, remembers the highest local maximum.
                if(this.nsdf[pos] > this.nsdf[pos - 1] && this.nsdf[pos] >= this.nsdf[pos + 1] && (curMaxPos == 0 || this.nsdf[pos] > this.nsdf[curMaxPos])) {
                    curMaxPos = pos;
                }

                ++pos;
                // Crossing to zero or below closes the lobe: its maximum is recorded and the
                // non-positive run is skipped.
                if(pos < this.nsdf.length - 1 && this.nsdf[pos] <= 0.0F) {
                    if(curMaxPos > 0) {
                        this.peakIndices.add(curMaxPos);
                        curMaxPos = 0;
                    }

                    while(pos < this.nsdf.length - 1 && this.nsdf[pos] <= 0.0F) {
                        ++pos;
                    }
                }
            }

            // The last lobe may reach the end without closing, so its maximum is added here.
            if(curMaxPos > 0) {
                this.peakIndices.add(curMaxPos);
            }

            return;
        }
    }
}
