package unnamed;

public class TunerEngine {

    private int sampleRate;

    private AudioPipeline pipeline;

    AudioConfig config;

    public TunerEngine(AudioConfig config, int sampleRate) {
        super();
        this.config = config;
        this.sampleRate = sampleRate;

        // setup must run before startThread, because the thread runs the pipeline that setup
        // assigns.
        setup();
        startThread();
    }

    private void startThread() {
        new Thread(pipeline).start();
    }

    private void setup() {

        //construct consumers
        SampleWindow samples = new SampleWindow(4096, 4096-512, sampleRate);
        //construct producer
        this.pipeline = AudioRecorder.createPipeline(sampleRate, 4096, 0);
        //connect consumers with producer
        this.pipeline.setConfig(this.config);
        this.pipeline.addProcessor(samples);

        //start the producer
        AudioRecorder.startRecording();
    }

    /**
     * Stops the pipeline and releases the recorder. Errors are only printed and never rethrown.
     */
    public void stop() {
        try {
            pipeline.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
