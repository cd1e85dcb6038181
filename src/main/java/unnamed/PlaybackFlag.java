/*
 * Mutable boolean holder; enabled stays false until setEnabled is called.
 */
package unnamed;

/**
 EventBuss object.
 */

public class PlaybackFlag {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
