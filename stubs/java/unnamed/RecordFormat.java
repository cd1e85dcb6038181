package unnamed;

/**
 * Stand-in for the audio library's format type: describes the PCM that the recorder delivers.
 */
public class RecordFormat {
    private final int sampleRate;
    private final int bitsPerSample;
    private final int channels;
    private final boolean signed;
    private final boolean bigEndian;

    public RecordFormat(int sampleRate, int bitsPerSample, int channels, boolean signed, boolean bigEndian) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
        this.signed = signed;
        this.bigEndian = bigEndian;
    }
}
