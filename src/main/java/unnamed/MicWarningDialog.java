/*
 * A dialog that cannot be cancelled and offers two ripple buttons, try again and exit, each
 * forwarding to the listener. Neither button closes the dialog itself, and back presses and
 * outside taps are ignored. It stays up until the listener or another caller calls dismiss().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import java.util.Objects;

public class MicWarningDialog {

    private RippleView tryAgainButton, exitButton;
    private Dialog dialog;
    private MicWarningListener listener;

    public MicWarningDialog(Context context) {
        dialog = new Dialog(context, R.style.ThemeDialog);
        // Not cancelable, so the back key and outside taps leave the dialog open.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_micro_warning);

        initViews();
        setListeners();
    }

    private void setListeners() {
        // Both handlers call the listener without a check, so setListener must run before the user
        // can press either button.
        tryAgainButton.setOnRippleCompleteListener(rippleView -> listener.onTryAgain());
        exitButton.setOnRippleCompleteListener(rippleView -> listener.onExit());
    }

    private void initViews() {
        tryAgainButton = dialog.findViewById(R.id.btn_micro_warning_try_again);
        exitButton = dialog.findViewById(R.id.btn_micro_warning_exit);
    }

    public void setListener(MicWarningListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public interface MicWarningListener {
        void onTryAgain();

        void onExit();
    }
}
