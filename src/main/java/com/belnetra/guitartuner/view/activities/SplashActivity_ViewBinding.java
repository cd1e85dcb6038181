/*
 * Fills the five splash-screen view fields of a SplashActivity from a root view that must already
 * be inflated, and later clears them again. The constructor does every lookup at once, and unbind
 * nulls the same five fields, so both lists must change together when a field is added or removed.
 */
package com.belnetra.guitartuner.view.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

/**
 * Assigns SplashActivity's fields from activity_splash by id. The quoted string names each field.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity; it becomes null after unbind, which is how a
     * second call is detected.
     */
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the id is missing from
        // source or its view is not of the class given.
        target.btnSplashPermission = Utils.findRequiredViewAsType(source, R.id.btnSplashPermission, "field 'btnSplashPermission'", RippleView.class);
        target.btnSplashStart = Utils.findRequiredViewAsType(source, R.id.btnSplashStart, "field 'btnSplashStart'", TextView.class);
        target.llSplashPermission = Utils.findRequiredViewAsType(source, R.id.llSplashPermission, "field 'llSplashPermission'", LinearLayout.class);
        target.llSplashStart = Utils.findRequiredViewAsType(source, R.id.llSplashStart, "field 'llSplashStart'", LinearLayout.class);
        target.txtSplashPermission = Utils.findRequiredViewAsType(source, R.id.txtSplashPermission, "field 'txtSplashPermission'", TextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above rejects every later call.
        this.target = null;

        target.btnSplashPermission = null;
        target.btnSplashStart = null;
        target.llSplashPermission = null;
        target.llSplashStart = null;
        target.txtSplashPermission = null;
    }
}
