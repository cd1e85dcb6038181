/*
 * Builds an ordered string map from any base entries, then the package name, version name and
 * code, and the device maker, model and SDK level. load is static and only reads the loader's two
 * fields, so one loader can be loaded repeatedly and gives the same base each time.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the properties of the app and the device that the startup report sends.
 */
public class ConfigLoader {
    private final Context context;
    private final Map<String, String> base;

    /**
     * base holds properties to start from, or null for none.
     */
    public ConfigLoader(Context context, Map<String, String> base) {
        this.context = context;
        this.base = base;
    }

    public static Map<String, String> load(ConfigLoader loader) {
        Map<String, String> props = new LinkedHashMap<>();
        // Base entries go in first, so an app key of the same name, such as package, overwrites
        // the base value while keeping its place in the order.
        if (loader.base != null) props.putAll(loader.base);
        props.put("package", loader.context.getPackageName());
        try {
            PackageInfo info = loader.context.getPackageManager().getPackageInfo(loader.context.getPackageName(), 0);
            props.put("version_name", info.versionName);
            props.put("version_code", String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        props.put("manufacturer", Build.MANUFACTURER);
        props.put("model", Build.MODEL);
        props.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return props;
    }
}
