/*
 * Contract for an instrument tuning screen. Subclasses build string data, views and listeners, map
 * detected frequencies to strings to highlight them or mark them done, and return their inflated
 * layout from getView.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class InstrumentView extends View {
    public InstrumentView(Context context) {
        super(context);
    }

    protected abstract void initStrings();
    protected abstract void setupListeners();
    protected abstract void initViews();
    public abstract List<NoteFrequency> getFrequencies();
    public abstract void selectDefault();
    public abstract void markDone(boolean done, float frequency);
    public abstract void showFrequency(float frequency);
    public abstract void clearDone();
    public abstract void setAllStringRotateY(float rotate);
    public abstract View getView();
}
