/*
 * Immutable event holding a single boolean set at construction.
 */
package unnamed;

public class AllStringsDoneEvent {
    private boolean finished;

    public AllStringsDoneEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
