package unnamed;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the expansion panel library's collection: with open-only-one set, expanding one
 * added layout collapses the others.
 */
public class ExpansionController {
    private final List<ExpansionLayout> layouts = new ArrayList<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void add(ExpansionLayout layout) {
        if (layouts.contains(layout)) return;
        layouts.add(layout);
        layout.addListener((expansionLayout, expanded) -> {
            if (!expanded || !openOnlyOne) return;
            for (ExpansionLayout other : layouts) {
                if (other != expansionLayout) other.collapse(true);
            }
        });
    }
}
