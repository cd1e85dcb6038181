/*
 * Builds a microphone capture chain around one shared AudioRecord. createPipeline asks for the
 * minimum mono 16-bit PCM buffer at the given rate and returns null when the requested frame size
 * is below half that byte count. Otherwise it wraps the recorder in an AudioReader and an
 * AudioPipeline. The recorder is held in a static field, so startRecording works only after
 * createPipeline.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecorder {

    private static String label = "";

    private static int minBufferSize;

    private static boolean recording = false;

    private static short[] buffer;

    private static boolean initialized;

    private static AudioRecord recorder;

    private static Thread readerThread;

    public static AudioPipeline createPipeline(int sr, int size, int overlap) {
        AudioPipeline pipeline;

        minBufferSize = AudioRecord.getMinBufferSize(sr, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        if(minBufferSize/2 > size) {
            new IllegalArgumentException("Buffer size too small should be at least " + minBufferSize * 2);
            return null;
        }

        // size counts 16-bit samples, so a size of 4096 gives an 8192-byte buffer.
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sr, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);

        RecordFormat format = new RecordFormat(sr, 16, 1, true, false);

        AudioReader reader = new AudioReader(recorder, format);

        pipeline = new AudioPipeline(reader, size, overlap);

        return pipeline;
    }

    public static void startRecording() {
        recorder.startRecording();
        recording = true;
        buffer = new short[4088];
    }



}
