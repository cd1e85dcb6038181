/*
 * Reads only the report_server string resource, so whether reporting is off is fixed by the
 * build's resources, not by runtime state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belnetra.guitartuner.R;

public class PrivacyGate {

    /**
     * True when no report server is set, so nothing may be sent.
     */
    public static boolean shouldSkip(Context context) {
        return TextUtils.isEmpty(context.getString(R.string.report_server));
    }
}
