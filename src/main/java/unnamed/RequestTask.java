/*
 * run returns at once after starting a worker thread, so it may be called on the main thread. The
 * worker fetches the server's version code through Reporter and compares it with the installed
 * versionCode before posting to the callback.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the report server for the latest version code on a thread of its own, and calls back on the
 * main thread when that code is above the app's own.
 */
public class RequestTask implements Runnable {
    private final Context context;
    private final String key;
    /**
     * Not final: setCallback may replace it, and the worker reads it only after the fetch has
     * returned.
     */
    private RequestCallback callback;

    public RequestTask(Context context, String key, RequestCallback callback) {
        this.context = context;
        this.key = key;
        this.callback = callback;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int latest = Reporter.fetchLatestVersion(context, key);
            // A failed fetch gives -1, which never passes; with latest 12 and installed 10 the
            // callback is posted.
            if (callback != null && latest > installedVersion()) {
                mainHandler.post(callback::onUpdateAvailable);
            }
        }).start();
    }

    private int installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // MAX_VALUE makes the comparison in run fail, so an unreadable package never triggers
            // the callback.
            return Integer.MAX_VALUE;
        }
    }
}
