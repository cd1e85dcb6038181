/*
 * Looks up each child view that the activity's screen needs by its resource id under a given root
 * view, and stores it, cast to the field's type, into the matching field of a Main2Activity. The
 * constructor fills every field in one pass, and unbind later sets those same fields back to null.
 * The two methods share the held target reference. Creating the binding must come first, and
 * unbind works only once, because it clears that reference.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class Main2Activity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the same activity. Once unbind sets it to null, the binding
   * counts as cleared.
   */
  private Main2Activity target;

  /**
   * Runs the lookups against the given source root on the UI thread. ButterKnife's required-view
   * lookups throw if an id is missing, and the quoted field text names the field in that error.
   */
  @UiThread
  public Main2Activity_ViewBinding(Main2Activity target, View source) {
    this.target = target;

    // The two background views are fetched as plain View with no cast, so any view type under
    // these ids fits the field.
    target.viewMainBgOne = Utils.findRequiredView(source, R.id.viewMainBgOne, "field 'viewMainBgOne'");
    target.viewMainBgTwo = Utils.findRequiredView(source, R.id.viewMainBgTwo, "field 'viewMainBgTwo'");
    // Each AsType lookup casts the found view to the given class. A view of another type under
    // that id makes the lookup fail instead of storing it.
    target.layoutChartContainer = Utils.findRequiredViewAsType(source, R.id.layout_chart_container, "field 'layoutChartContainer'", RelativeLayout.class);
    target.imvMainLow = Utils.findRequiredViewAsType(source, R.id.imvMainLow, "field 'imvMainLow'", ImageView.class);
    target.txtMainLow = Utils.findRequiredViewAsType(source, R.id.txtMainLow, "field 'txtMainLow'", TextView.class);
    target.pgbMainNameString = Utils.findRequiredViewAsType(source, R.id.pgbMainNameString, "field 'pgbMainNameString'", ProgressBar.class);
    target.txtMainNameString = Utils.findRequiredViewAsType(source, R.id.txtMainNameString, "field 'txtMainNameString'", TextView.class);
    target.rlMainString = Utils.findRequiredViewAsType(source, R.id.rlMainString, "field 'rlMainString'", RelativeLayout.class);
    target.txtMainHigh = Utils.findRequiredViewAsType(source, R.id.txtMainHigh, "field 'txtMainHigh'", TextView.class);
    target.imvMainHigh = Utils.findRequiredViewAsType(source, R.id.imvMainHigh, "field 'imvMainHigh'", ImageView.class);
    target.llMainInfoString = Utils.findRequiredViewAsType(source, R.id.llMainInfoString, "field 'llMainInfoString'", LinearLayout.class);
    // Fields are matched by the id argument, not by name, so a snake_case id can fill a camelCase
    // field.
    target.txtMainWrongString = Utils.findRequiredViewAsType(source, R.id.txt_main_wrong_string, "field 'txtMainWrongString'", TextView.class);
    target.imvMainChord = Utils.findRequiredViewAsType(source, R.id.imvMainChord, "field 'imvMainChord'", ImageView.class);
    target.imvMainTick = Utils.findRequiredViewAsType(source, R.id.imvMainTick, "field 'imvMainTick'", ImageView.class);
    target.txtMainChord = Utils.findRequiredViewAsType(source, R.id.txtMainChord, "field 'txtMainChord'", TextView.class);
    target.rlMainChord = Utils.findRequiredViewAsType(source, R.id.rlMainChord, "field 'rlMainChord'", RelativeLayout.class);
    target.flMainMusicalContainer = Utils.findRequiredViewAsType(source, R.id.flMainMusicalContainer, "field 'flMainMusicalContainer'", FrameLayout.class);
    // The field must accept a LottieAnimationView, since that is the class the view is cast to
    // here.
    target.imvTrigger = Utils.findRequiredViewAsType(source, R.id.imvTrigger, "field 'imvTrigger'", LottieAnimationView.class);
    target.btnMainTrigger = Utils.findRequiredViewAsType(source, R.id.btnMainTrigger, "field 'btnMainTrigger'", RippleView.class);
    target.btnMainSettings = Utils.findRequiredViewAsType(source, R.id.btnMainSettings, "field 'btnMainSettings'", RippleView.class);
    target.rlMainToolbar = Utils.findRequiredViewAsType(source, R.id.rlMainToolbar, "field 'rlMainToolbar'", RelativeLayout.class);
    target.txtMainNameMusical = Utils.findRequiredViewAsType(source, R.id.txtMainNameMusical, "field 'txtMainNameMusical'", TextView.class);
    target.btnMainSelectTuning = Utils.findRequiredViewAsType(source, R.id.btnMainSelectTuning, "field 'btnMainSelectTuning'", RippleView.class);
    // Despite its button-like name, this view is cast to ImageView, not RippleView like the other
    // buttons.
    target.btnMainAutoTuner = Utils.findRequiredViewAsType(source, R.id.btnMainAutoTuner, "field 'btnMainAutoTuner'", ImageView.class);
    target.rlMainMusicalInstrument = Utils.findRequiredViewAsType(source, R.id.rlMainMusicalInstrument, "field 'rlMainMusicalInstrument'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main2Activity target = this.target;
    // A second call finds the reference already null and throws, so each binding can be unbound
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means even an early return path could not leave it
    // set.
    this.target = null;

    // Releases every view stored by the constructor so the activity stops holding them. Any field
    // added to the constructor needs a matching line here.
    target.viewMainBgOne = null;
    target.viewMainBgTwo = null;
    target.layoutChartContainer = null;
    target.imvMainLow = null;
    target.txtMainLow = null;
    target.pgbMainNameString = null;
    target.txtMainNameString = null;
    target.rlMainString = null;
    target.txtMainHigh = null;
    target.imvMainHigh = null;
    target.llMainInfoString = null;
    target.txtMainWrongString = null;
    target.imvMainChord = null;
    target.imvMainTick = null;
    target.txtMainChord = null;
    target.rlMainChord = null;
    target.flMainMusicalContainer = null;
    target.imvTrigger = null;
    target.btnMainTrigger = null;
    target.btnMainSettings = null;
    target.rlMainToolbar = null;
    target.txtMainNameMusical = null;
    target.btnMainSelectTuning = null;
    target.btnMainAutoTuner = null;
    target.rlMainMusicalInstrument = null;
  }
}
