/*
 * Builds a cancelable, title-less dialog from dialog_update_version whose single button opens the
 * app's Play Store listing and then closes the dialog. Everything is wired in the constructor, so
 * a caller only constructs the dialog and calls show.
 */
package com.belnetra.guitartuner.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import java.util.Objects;

/**
 * Tells that a newer version exists; its button opens the store page.
 */
public class UpdateVersionDialog {
    private RippleView updateButton;

    private Context context;
    private Dialog dialog;

    public UpdateVersionDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_version);

        // initViews must run before setListeners, because setListeners attaches to the button that
        // initViews finds.
        initViews();
        setListeners();
    }

    private void initViews() {
        updateButton = dialog.findViewById(R.id.btnUpdateVersion);
    }

    private void setListeners() {
        // The listener runs when the ripple animation completes, not on touch down.
        updateButton.setOnRippleCompleteListener(rippleView -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The running app's package name selects the store listing, so the link follows
            // whatever package the build installs under.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
            // Dismissed after the view intent is sent, so the dialog is gone when the user
            // returns.
            dismiss();
        });
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    private void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }
}
