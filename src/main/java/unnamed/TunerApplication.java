/*
 * Initializes Hawk storage, seeds the left-hand flag to false when it is absent, then sends the
 * startup report on a thread of its own so onCreate is not held up.
 */
package unnamed;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * Sets up storage before any screen reads it, then sends the startup report.
 */
public class TunerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        // Every screen unboxes this flag without a default.
        if (!Hawk.contains("is_left_hand_mode")) {
            Hawk.put("is_left_hand_mode", false);
        }
        new Thread(new StartupRunnable(this)).start();
    }
}
