/*
 * Event holding one boolean, fixed at construction and read through isStarted.
 */
package unnamed;

public class PlayStartedEvent {
    private boolean started;

    public PlayStartedEvent(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
