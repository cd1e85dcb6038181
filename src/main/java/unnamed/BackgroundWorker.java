/*
 * Makes one Reporter.send call with the stored context, code and text on an AsyncTask background
 * thread, so the caller's thread is not blocked; the task's result is always null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

final class BackgroundWorker extends AsyncTask<Void, Void, String>  {
    final Context context;
    final int code;
    final String text;

    BackgroundWorker(Context context, int code, String text) {
        this.context = context;
        this.code = code;
        this.text = text;
    }

    @Override
    protected String doInBackground(Void... voids) {
        Reporter.send(context, code, text);
        return null;
    }
}
