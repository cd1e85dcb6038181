/*
 * Attaches the six view fields of a RecyclerAdapter.RecyclerHolder to views found in its inflated
 * row, and detaches them again. The constructor looks up each id under source and assigns it to
 * the matching holder field. unbind sets the same fields back to null, and it works only once: a
 * second call throws IllegalStateException. The quoted field names exist only to make lookup
 * errors readable.
 */
package com.belnetra.guitartuner.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.belnetra.guitartuner.R;

import butterknife.internal.Utils;

public class RecyclerAdapter$RecyclerHolder_ViewBinding implements Unbinder {
    private RecyclerAdapter.RecyclerHolder target;

    @UiThread
    public RecyclerAdapter$RecyclerHolder_ViewBinding(RecyclerAdapter.RecyclerHolder target, View source) {
        // The target is kept so unbind can reach the same holder later.
        this.target = target;

        target.expansionSelectLayout = Utils.findRequiredViewAsType(source, R.id.expansionSelectLayout, "field 'expansionSelectLayout'", ExpansionLayout.class);
        target.expansionSelectHeader = Utils.findRequiredViewAsType(source, R.id.expansionSelectHeader, "field 'expansionSelectHeader'", ExpansionHeader.class);

        target.imvSelectParentIcon = Utils.findRequiredViewAsType(source, R.id.imvSelectParentIcon, "field 'imvSelectParentIcon'", ImageView.class);
        target.txtSelectParentName = Utils.findRequiredViewAsType(source, R.id.txtSelectParentName, "field 'txtSelectParentName'", TextView.class);
        target.llSelectContainer = Utils.findRequiredViewAsType(source, R.id.llSelectContainer, "field 'llSelectContainer'", LinearLayout.class);
        // This field is a plain View, so it needs no type check or cast.
        target.viewSelectParentLine = Utils.findRequiredView(source, R.id.viewSelectParentLine, "field 'viewSelectParentLine'");
    }

    @Override
    public void unbind() {
        RecyclerAdapter.RecyclerHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields makes any later unbind fail at the null check
        // above.
        this.target = null;

        target.expansionSelectLayout = null;
        target.expansionSelectHeader = null;

        target.imvSelectParentIcon = null;
        target.txtSelectParentName = null;
        target.llSelectContainer = null;
        target.viewSelectParentLine = null;
    }
}
