package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the audio library's dispatcher: on its own thread, reads blocks of size samples
 * (the last overlap of them carried over from the block before), feeds each block to the
 * processors and then to the config, until stopped or until the recorder fails.
 */
public class AudioPipeline implements Runnable {
    private final AudioReader reader;
    private final int size;
    private final int overlap;
    private final List<AudioConfig> processors = new ArrayList<>();
    private AudioConfig config;
    private volatile boolean running = true;

    public AudioPipeline(AudioReader reader, int size, int overlap) {
        this.reader = reader;
        this.size = size;
        this.overlap = overlap;
    }

    public void setConfig(AudioConfig config) {
        this.config = config;
    }

    public void addProcessor(AudioConfig processor) {
        processors.add(processor);
    }

    @Override
    public void run() {
        short[] block = new short[size];
        int offset = 0;
        while (running) {
            if (!reader.read(block, offset)) {
                // A stopped pipeline has released its recorder; only a live one reports a failure.
                if (running && config != null) config.recorderFailed();
                break;
            }
            if (!running) break;
            float[] samples = new float[size];
            for (int i = 0; i < size; i++) samples[i] = block[i] / 32768f;
            PitchReading reading = new PitchReading(samples);
            for (AudioConfig processor : processors) processor.process(reading);
            if (config != null) config.process(reading);
            System.arraycopy(block, size - overlap, block, 0, overlap);
            offset = overlap;
        }
        reader.release();
    }

    /**
     * Ends the loop and releases the recorder.
     */
    public void stop() {
        running = false;
        reader.release();
    }
}
