/*
 * A cancelable, title-less dialog with a close button. The constructor also places an ad layout
 * into a container when AdHelper approves the "ad_turn_done" key. The ad is decided once, when the
 * dialog is built, not each time it is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belnetra.guitartuner.R;

import java.util.Objects;

public class SuccessDialog {
    private Context context;
    private Dialog dialog;

    public SuccessDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_tuner);

        initViews();
        setListeners();
        // Runs after setContentView, because the ad container is looked up inside the dialog's
        // content.
        showAdsIfNeeded();
    }

    private void setListeners() {
        // The close button only dismisses the dialog; no listener is told.
        dialog.findViewById(R.id.btnSuccessClose).setOnClickListener(view -> dismiss());
    }

    private void showAdsIfNeeded() {
        if (AdHelper.shouldShow(context, "ad_turn_done")) {
            AdHelper.showAdInContainer(context, "ad_turn_done", dialog.findViewById(R.id.rl_success_ads),
                    R.layout.layout_ads_done);
        }
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    private void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    /**
     * Empty; the only view lookup happens in setListeners.
     */
    private void initViews() {}
}
