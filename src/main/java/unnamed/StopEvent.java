/*
 * Event holding one boolean, fixed at construction and read through isStopped.
 */
package unnamed;

public class StopEvent {
    private boolean stopped;

    public StopEvent(boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped() {
        return stopped;
    }
}
