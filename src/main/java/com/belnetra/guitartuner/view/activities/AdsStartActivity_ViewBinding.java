/*
 * Attaches AdsStartActivity's five view fields to views found under the given source view, and
 * nulls them again in unbind. unbind can run only once.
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

public class AdsStartActivity_ViewBinding implements Unbinder {
    private AdsStartActivity target;

    @UiThread
    public AdsStartActivity_ViewBinding(AdsStartActivity target, View source) {
        // The target is held so unbind can clear the same fields.
        this.target = target;

        target.rlAdsStartContainer = Utils.findRequiredViewAsType(source, R.id.rl_ads_start_container, "field 'rlAdsStartContainer'", RelativeLayout.class);
        target.btnStartClose = Utils.findRequiredViewAsType(source, R.id.btn_start_close, "field 'btnStartClose'", RippleView.class);
        target.txtStartClose = Utils.findRequiredViewAsType(source, R.id.txt_start_close, "field 'txtStartClose'", TextView.class);
        target.imvStartClose = Utils.findRequiredViewAsType(source, R.id.imv_start_close, "field 'imvStartClose'", ImageView.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdsStartActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference first makes a repeated unbind throw IllegalStateException at the
        // check above.
        this.target = null;

        target.rlAdsStartContainer = null;
        target.btnStartClose = null;
        target.txtStartClose = null;
        target.imvStartClose = null;
        target.ivBackground = null;
    }
}
