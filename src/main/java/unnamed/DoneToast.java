/*
 * A short toast with a custom layout, placed at the top of the screen 124 dp down. showDone only
 * fills in its text, so the caller must still call show().
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetra.guitartuner.R;

public class DoneToast extends Toast {
    private View view;

    public DoneToast(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.layout_main_toast, null, false);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.TOP, 0, AppUtils.dpToPx(124));
        setView(view);
    }

    public void showDone(String stringName) {
        TextView txtStringName =  view.findViewById(R.id.txt_toast_name_string);
        // Appends " DONE" to the given name, so "E" becomes "E DONE".
        txtStringName.setText(stringName + " DONE");
    }
}
