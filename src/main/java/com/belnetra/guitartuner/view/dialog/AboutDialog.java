/*
 * Builds a borderless, title-less dialog from dialog_about and fills it with the app label and the
 * versionName read from the package manager. The constructor inflates the layout, initViews looks
 * up and fills the two text views, and show displays whatever they hold at that moment.
 */
package com.belnetra.guitartuner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.belnetra.guitartuner.R;

import java.util.Objects;

/**
 * Shows the app's name and version. Call initViews before show.
 */
public class AboutDialog {
    private TextView nameText, versionText;

    private Context context;
    private Dialog dialog;

    public AboutDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(true);
        // A transparent window background leaves only the layout's own shapes visible around the
        // content.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before content is set, so this must
        // stay above setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
    }

    public void initViews() {
        nameText = dialog.findViewById(R.id.txtAboutName);
        versionText = dialog.findViewById(R.id.txtAboutVersion);

        // The label comes from the application info, so it follows the app's declared label rather
        // than any text in the layout.
        nameText.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionText.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }
}
