package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Plain stand-in for the ad service (ads are a service, not rebuilt; no ad network is called):
 * every key loads at once, the callback hears so on the main thread, and a loaded key may be shown
 * once until it loads again. Showing inflates the given ad layout into the container.
 */
public class AdHelper {
    private static final Set<String> loaded = new HashSet<>();

    public static void load(Context context, String key) {
        load(context, key, null);
    }

    public static void load(Context context, String key, AdCallback callback) {
        loaded.add(key);
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onAdLoaded);
    }

    /**
     * True for a key loaded and not shown since.
     */
    public static boolean shouldShow(Context context, String key) {
        return loaded.contains(key);
    }

    public static void showAdInContainer(Context context, String key, ViewGroup container, int layoutRes) {
        loaded.remove(key);
        container.removeAllViews();
        LayoutInflater.from(context).inflate(layoutRes, container, true);
    }

    public static void clearFlag(Context context, String key) {
        loaded.remove(key);
    }
}
