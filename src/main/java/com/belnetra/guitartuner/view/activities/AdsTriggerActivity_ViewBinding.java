/*
 * Attaches AdsTriggerActivity's seven view fields to views found under the content view, and nulls
 * them again in unbind. The ids looked up are those of the shared select-tuner layout, while the
 * field names are this activity's own. A second unbind throws IllegalStateException.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class AdsTriggerActivity_ViewBinding implements Unbinder {
    private AdsTriggerActivity target;

    @UiThread
    public AdsTriggerActivity_ViewBinding(AdsTriggerActivity target, View source) {
        // The target is held so unbind can later clear these same fields.
        this.target = target;
        target.txtTriggerClose = Utils.findRequiredViewAsType(source, R.id.txt_select_tuner_close, "field 'txtTriggerClose'", TextView.class);
        target.imvTriggerClose = Utils.findRequiredViewAsType(source, R.id.imv_select_tuner_close, "field 'imvTriggerClose'", ImageView.class);
        target.btnTriggerClose = Utils.findRequiredViewAsType(source, R.id.btn_select_tuner_close, "field 'btnTriggerClose'", RippleView.class);
        target.rlAdsTriggerContainer = Utils.findRequiredViewAsType(source, R.id.rl_ads_select_tuner_container, "field 'rlAdsTriggerContainer'", RelativeLayout.class);
        // The loading indicator is a Lottie animation view, not a standard progress bar.
        target.pgbAds = Utils.findRequiredViewAsType(source, R.id.pgb_ads, "field 'pgbAds'", LottieAnimationView.class);
        target.rlAdsLoading = Utils.findRequiredViewAsType(source, R.id.rl_ads_loading, "field 'rlAdsLoading'", RelativeLayout.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdsTriggerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first is what makes a repeated unbind fail at the null check.
        this.target = null;

        target.txtTriggerClose = null;
        target.imvTriggerClose = null;
        target.btnTriggerClose = null;
        target.rlAdsTriggerContainer = null;
        target.pgbAds = null;
        target.rlAdsLoading = null;
        target.ivBackground = null;
    }
}
