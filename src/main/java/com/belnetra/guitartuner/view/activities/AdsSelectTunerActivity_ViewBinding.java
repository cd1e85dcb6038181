/*
 * Attaches AdsSelectTunerActivity's five view fields to views found under the content view, and
 * clears them once in unbind. Each lookup is checked and cast to the field's type.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class AdsSelectTunerActivity_ViewBinding implements Unbinder {
    private AdsSelectTunerActivity target;

    @UiThread
    public AdsSelectTunerActivity_ViewBinding(AdsSelectTunerActivity target, View source) {
        // The target is kept so unbind can null the same fields later.
        this.target = target;

        target.txtSelectTunerClose = Utils.findRequiredViewAsType(source, R.id.txt_select_tuner_close, "field 'txtSelectTunerClose'", TextView.class);
        target.imvSelectTunerClose = Utils.findRequiredViewAsType(source, R.id.imv_select_tuner_close, "field 'imvSelectTunerClose'", ImageView.class);
        target.btnSelectTunerClose = Utils.findRequiredViewAsType(source, R.id.btn_select_tuner_close, "field 'btnSelectTunerClose'", RippleView.class);
        target.rlAdsSelectTunerContainer = Utils.findRequiredViewAsType(source, R.id.rl_ads_select_tuner_container, "field 'rlAdsSelectTunerContainer'", RelativeLayout.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdsSelectTunerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a second unbind throw IllegalStateException at the
        // check above.
        this.target = null;

        target.txtSelectTunerClose = null;
        target.imvSelectTunerClose = null;
        target.btnSelectTunerClose = null;
        target.rlAdsSelectTunerContainer = null;
        target.ivBackground = null;
    }
}
