/*
 * Builds a RequestTask with a key that is derived once in the static initializer, attaches an
 * optional callback and posts the task to a Handler. launch is the same call with no callback. The
 * key comes from XOR-ing each character of a literal with a mask chosen by its index.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class Launcher {

    private static final String key;

    // decodes the key by XOR-ing each char with a repeating 7-value pattern
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Character i uses the mask at position i mod 7, so characters 0, 7 and 14 share the
            // first mask.
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical instance of the resulting string.
        key = new String(chars).intern();
    }

    static void launch(Context context) {
        launchWithCallback(context, null);
    }

    public static void launchWithCallback(Context context, RequestCallback callback) {
        RequestTask task = new RequestTask(context, key, null);
        task.setCallback(callback);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the task later runs on that same thread.
        new Handler().post(task);
    }
}
