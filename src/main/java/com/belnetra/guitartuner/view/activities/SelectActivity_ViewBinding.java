/*
 * Binds SelectActivity's back button, tuning list and toolbar image from the inflated layout by
 * id, and clears them on unbind. unbind works only once, since it nulls target and throws when
 * target is already null.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class SelectActivity_ViewBinding implements Unbinder {
  private SelectActivity target;

  @UiThread
  public SelectActivity_ViewBinding(SelectActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, fails here with an exception quoting the field.
    target.btnSelectBack = Utils.findRequiredViewAsType(source, R.id.btnSelectBack, "field 'btnSelectBack'", RippleView.class);
    target.rcvSelect = Utils.findRequiredViewAsType(source, R.id.rcvSelect, "field 'rcvSelect'", RecyclerView.class);
    target.imvSelectBgToolbar = Utils.findRequiredViewAsType(source, R.id.imvSelectBgToolbar, "field 'imvSelectBgToolbar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Binding already cleared.");
    this.target = null;

    target.btnSelectBack = null;
    target.rcvSelect = null;
    target.imvSelectBgToolbar = null;
  }
}
