package unnamed;

/**
 * Stand-in for the audio library's processor type (no registry serves that library): the
 * pipeline hands it each buffer it reads.
 */
public interface AudioConfig {
    void process(PitchReading reading);

    /**
     * The recorder could not record, so the pipeline has ended.
     */
    default void recorderFailed() {
    }
}
