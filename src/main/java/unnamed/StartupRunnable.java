/*
 * A Runnable that, unless PrivacyGate.shouldSkip returns true for the context, loads a property
 * map through ConfigLoader and passes it with a key to Reporter.sendConfig. The key is derived
 * once in the static initializer, with the same XOR loop as Launcher but with its own seven masks.
 * The work runs on whatever thread executes the runnable.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

final class StartupRunnable implements Runnable {

    private static final String configKey;

    // decodes the key by XOR-ing each char with a repeating 7-value pattern
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Character i uses the mask at position i mod 7, so the pattern restarts every seven
            // characters.
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        configKey = new String(chars).intern();
    }

    final Context context;

    StartupRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // The gate is checked first, so when it skips, nothing is loaded and nothing is reported.
        if(PrivacyGate.shouldSkip(context)) {
            return;
        }
        // ConfigLoader is built with a null second argument, and its map is used as a raw type.
        Map props = ConfigLoader.load(new ConfigLoader(context, null));
        Reporter.sendConfig(context, configKey, props);
    }
}
