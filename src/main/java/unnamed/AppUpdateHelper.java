/*
 * Static entry points only: submitRating hands its arguments to a BackgroundWorker and
 * checkForUpdate hands the callback to Launcher, so all the work happens in those classes.
 */
package unnamed;

import android.content.Context;

/**
 * Sends ratings and asks for the latest version, both through the report server.
 */
public class AppUpdateHelper {

    public static void submitRating(Context context, int rating, String feedback) {
        new BackgroundWorker(context, rating, feedback).execute();
    }

    /**
     * callback runs on the main thread, and only when the server names a newer version.
     */
    public static void checkForUpdate(Context context, RequestCallback callback) {
        Launcher.launchWithCallback(context, callback);
    }
}
