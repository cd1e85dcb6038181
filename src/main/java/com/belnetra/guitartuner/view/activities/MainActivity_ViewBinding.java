/*
 * Copies views from an inflated layout into the package-visible view fields of MainActivity and
 * later releases them. The constructor searches source by resource id for each of 21 views, checks
 * its class and assigns it to the matching field on the target. unbind then nulls the same 21
 * fields. The binding holds the activity in target between the two calls. The pair is one-shot:
 * construct once, then unbind at most once.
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

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is what marks the binding as already
   * released.
   */
  private MainActivity target;

  /**
   * Runs on the main thread, as marked, and source is the root view that is searched. The fields
   * are assigned once, in the order listed, and never looked up again, so views replaced after
   * binding are not picked up.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception that quotes the field text when the id is absent from source
    // or the view is not of the given class. Removing or retyping one of these views in the layout
    // therefore fails at bind time.
    target.btnMainTrigger = Utils.findRequiredViewAsType(source, R.id.btnMainTrigger, "field 'btnMainTrigger'", RippleView.class);
    target.btnMainSettings = Utils.findRequiredViewAsType(source, R.id.btnMainSettings, "field 'btnMainSettings'", RippleView.class);
    target.viewMainBgOne = Utils.findRequiredViewAsType(source, R.id.viewMainBgOne, "field 'viewMainBgOne'", LinearLayout.class);
    target.viewMainBgTwo = Utils.findRequiredViewAsType(source, R.id.viewMainBgTwo, "field 'viewMainBgTwo'", LinearLayout.class);
    target.txtMainNameMusical = Utils.findRequiredViewAsType(source, R.id.txtMainNameMusical, "field 'txtMainNameMusical'", TextView.class);
    target.btnMainSelectTuning = Utils.findRequiredViewAsType(source, R.id.btnMainSelectTuning, "field 'btnMainSelectTuning'", RippleView.class);
    target.flMainMusicalContainer = Utils.findRequiredViewAsType(source, R.id.flMainMusicalContainer, "field 'flMainMusicalContainer'", FrameLayout.class);
    target.btnMainAutoTuner = Utils.findRequiredViewAsType(source, R.id.btnMainAutoTuner, "field 'btnMainAutoTuner'", ImageView.class);
    target.rlMainChord = Utils.findRequiredViewAsType(source, R.id.rlMainChord, "field 'rlMainChord'", RelativeLayout.class);
    target.txtMainChord = Utils.findRequiredViewAsType(source, R.id.txtMainChord, "field 'txtMainChord'", TextView.class);
    target.txtMainNameString = Utils.findRequiredViewAsType(source, R.id.txtMainNameString, "field 'txtMainNameString'", TextView.class);
    target.imvMainTick = Utils.findRequiredViewAsType(source, R.id.imvMainTick, "field 'imvMainTick'", ImageView.class);
    target.txtMainLow = Utils.findRequiredViewAsType(source, R.id.txtMainLow, "field 'txtMainLow'", TextView.class);
    target.txtMainHigh = Utils.findRequiredViewAsType(source, R.id.txtMainHigh, "field 'txtMainHigh'", TextView.class);
    target.pgbMainNameString = Utils.findRequiredViewAsType(source, R.id.pgbMainNameString, "field 'pgbMainNameString'", ProgressBar.class);
    target.rlMainString = Utils.findRequiredViewAsType(source, R.id.rlMainString, "field 'rlMainString'", RelativeLayout.class);
    // Resource ids may be snake case while fields are camel case; the quoted text names the field,
    // and the R constant names the id.
    target.layoutChartContainer = Utils.findRequiredViewAsType(source, R.id.layout_chart_container, "field 'layoutChartContainer'", RelativeLayout.class);
    target.llMainInfoString = Utils.findRequiredViewAsType(source, R.id.llMainInfoString, "field 'llMainInfoString'", LinearLayout.class);
    target.imvMainChord = Utils.findRequiredViewAsType(source, R.id.imvMainChord, "field 'imvMainChord'", ImageView.class);
    target.imvMainHigh = Utils.findRequiredViewAsType(source, R.id.imvMainHigh, "field 'imvMainHigh'", ImageView.class);
    target.txtMainWrongString = Utils.findRequiredViewAsType(source, R.id.txt_main_wrong_string, "field 'txtMainWrongString'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is copied to a local and the field cleared before the views, so a second call
    // finds null and throws instead of nulling twice.
    if (target == null) throw new IllegalStateException("Binding already cleared.");
    this.target = null;

    // After this, any code in MainActivity that touches these fields sees null, so it must not run
    // past unbind.
    target.btnMainTrigger = null;
    target.btnMainSettings = null;
    target.viewMainBgOne = null;
    target.viewMainBgTwo = null;
    target.txtMainNameMusical = null;
    target.btnMainSelectTuning = null;
    target.flMainMusicalContainer = null;
    target.btnMainAutoTuner = null;
    target.rlMainChord = null;
    target.txtMainChord = null;
    target.txtMainNameString = null;
    target.imvMainTick = null;
    target.txtMainLow = null;
    target.txtMainHigh = null;
    target.pgbMainNameString = null;
    target.rlMainString = null;
    target.layoutChartContainer = null;
    target.llMainInfoString = null;
    target.imvMainChord = null;
    target.imvMainHigh = null;
    target.txtMainWrongString = null;
  }
}
