package unnamed;

import android.media.AudioRecord;

/**
 * Stand-in for the audio library's input stream: reads 16-bit mono samples from an AudioRecord.
 */
public class AudioReader {
    private final AudioRecord record;
    private final RecordFormat format;

    public AudioReader(AudioRecord record, RecordFormat format) {
        this.record = record;
        this.format = format;
    }

    /**
     * Fills buffer from offset to its end. Returns false when the recorder reports an error.
     */
    synchronized boolean read(short[] buffer, int offset) {
        while (offset < buffer.length) {
            int count = record.read(buffer, offset, buffer.length - offset);
            if (count <= 0) return false;
            offset += count;
        }
        return true;
    }

    /**
     * Stops and releases the recorder; a second call does nothing more.
     */
    synchronized void release() {
        record.release();
    }
}
