/*
 * A single no-argument hook that RequestTask posts to the main looper when the server reports a
 * higher version code.
 */
package unnamed;

public interface RequestCallback {
    void onUpdateAvailable();
}
