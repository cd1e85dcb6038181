package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the expansion panel library (no registry serves it): a row whose tap toggles the
 * ExpansionLayout that follows this header in its parent, and the header's last child, its
 * indicator, turns to the expanded or collapsed rotation.
 */
public class ExpansionHeader extends LinearLayout {
    private int rotationExpanded = 0;
    private int rotationCollapsed = 0;
    private ExpansionLayout layout;

    public ExpansionHeader(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout; this stub reads neither the layout id nor the
        // indicator view from them, unlike the library's header, and uses the next ExpansionLayout
        // sibling and the last child instead.
        super(context, attrs);
        setOnClickListener(view -> {
            ExpansionLayout target = findLayout();
            if (target != null) target.toggle(true);
        });
    }

    public void setHeaderRotationExpanded(int rotation) {
        rotationExpanded = rotation;
        updateIndicator();
    }

    public void setHeaderRotationCollapsed(int rotation) {
        rotationCollapsed = rotation;
        updateIndicator();
    }

    private void updateIndicator() {
        if (layout == null) {
            layout = findLayout();
            if (layout == null) return;
            layout.addIndicatorListener((expansionLayout, willExpand) -> rotateIndicator(willExpand));
        }
        rotateIndicator(layout.isExpanded());
    }

    private void rotateIndicator(boolean expanded) {
        if (getChildCount() == 0) return;
        getChildAt(getChildCount() - 1).setRotation(expanded ? rotationExpanded : rotationCollapsed);
    }

    private ExpansionLayout findLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ExpansionLayout) return (ExpansionLayout) parent.getChildAt(i);
        }
        return null;
    }
}
