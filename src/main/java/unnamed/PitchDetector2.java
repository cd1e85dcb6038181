package unnamed;

public interface PitchDetector2 {
    TuneData detect(float[] audioBuffer);
}
