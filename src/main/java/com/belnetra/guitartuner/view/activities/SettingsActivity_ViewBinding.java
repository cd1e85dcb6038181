/*
 * Binds SettingsActivity's fourteen views from the inflated layout by id: eleven RippleView
 * buttons, the ad container, the left-hand switch and the toolbar image. unbind nulls the same
 * fields and the target, and may run only once.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.andexert.library.RippleView;
import com.kyleduo.switchbutton.SwitchButton;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards, which is how a repeated unbind is
   * caught.
   */
  private SettingsActivity target;

  /**
   * Reached through ButterKnife.bind(this) after setContentView in onCreate, so every field is set
   * before showAdsSettings, setupState and setupListeners use them.
   */
  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception quoting the field text when the id is missing or the
    // view has another class.
    target.btnSettingsBack = Utils.findRequiredViewAsType(source, R.id.btnSettingsBack, "field 'btnSettingsBack'", RippleView.class);
    target.btnSettingsLeftHand = Utils.findRequiredViewAsType(source, R.id.btnSettingsLeftHand, "field 'btnSettingsLeftHand'", RippleView.class);
    target.btnSettingsDisable = Utils.findRequiredViewAsType(source, R.id.btnSettingsDisable, "field 'btnSettingsDisable'", RippleView.class);
    target.btnSettingsGuitar = Utils.findRequiredViewAsType(source, R.id.btnSettingsGuitar, "field 'btnSettingsGuitar'", RippleView.class);
    // The ad container is bound even when no ad is shown, so its id has to stay in the layout.
    target.rlSettingsAds = Utils.findRequiredViewAsType(source, R.id.rlSettingsAds, "field 'rlSettingsAds'", RelativeLayout.class);
    target.btnSettingsAdsRemove = Utils.findRequiredViewAsType(source, R.id.btnSettingsAdsRemove, "field 'btnSettingsAdsRemove'", RippleView.class);
    target.btnSettingsPrivacy = Utils.findRequiredViewAsType(source, R.id.btnSettingsPrivacy, "field 'btnSettingsPrivacy'", RippleView.class);
    target.btnSettingsShare = Utils.findRequiredViewAsType(source, R.id.btnSettingsShare, "field 'btnSettingsShare'", RippleView.class);
    target.btnSettingsRate = Utils.findRequiredViewAsType(source, R.id.btnSettingsRate, "field 'btnSettingsRate'", RippleView.class);
    target.btnSettingsRecommend = Utils.findRequiredViewAsType(source, R.id.btnSettingsRecommend, "field 'btnSettingsRecommend'", RippleView.class);
    target.btnSettingsAbouts = Utils.findRequiredViewAsType(source, R.id.btnSettingsAbouts, "field 'btnSettingsAbouts'", RippleView.class);
    target.btnSettingsSelectTuning = Utils.findRequiredViewAsType(source, R.id.btnSettingsSelectTuning, "field 'btnSettingsSelectTuning'", RippleView.class);
    // The class check needs the layout to declare this SwitchButton class or a subclass, not a
    // framework switch.
    target.switchSettingsLeftHand = Utils.findRequiredViewAsType(source, R.id.switchSettingsLeftHand, "field 'switchSettingsLeftHand'", SwitchButton.class);
    target.imvSelectBg = Utils.findRequiredViewAsType(source, R.id.imvSelectBg, "field 'imvSelectBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Binding already cleared.");
    this.target = null;

    // Any code that runs in SettingsActivity after this point would find every bound field null.
    target.btnSettingsBack = null;
    target.btnSettingsLeftHand = null;
    target.btnSettingsDisable = null;
    target.btnSettingsGuitar = null;
    target.rlSettingsAds = null;
    target.btnSettingsAdsRemove = null;
    target.btnSettingsPrivacy = null;
    target.btnSettingsShare = null;
    target.btnSettingsRate = null;
    target.btnSettingsRecommend = null;
    target.btnSettingsAbouts = null;
    target.btnSettingsSelectTuning = null;
    target.switchSettingsLeftHand = null;
    target.imvSelectBg = null;
  }
}
