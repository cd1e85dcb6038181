/*
 * A selectable list row that shows a string or tuning name, a tick when chosen, and small note
 * chips. Its content is a detached inflated layout returned by getView, not this RelativeLayout.
 * When the ripple finishes, it posts a StringResource built from the shown name and the title,
 * then a StopEvent, both on EventBus.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StringSelectView extends RelativeLayout {

    private Context context;

    private String title;

    private View rootView;

    private LinearLayout stylesContainer;

    private ImageView tickIcon;

    private TextView nameLabel;

    private RippleView ripple;

    public StringSelectView(Context context) {
        super(context);
        this.context = context;
        // The order matters: views are looked up in the inflated root, and the listener needs the
        // bound ripple.
        inflateLayout();
        bindViews();
        setupRipple();
    }

    private void inflateLayout() {
        rootView = inflate(context, R.layout.layout_select_child, null);
    }

    private void bindViews() {
        stylesContainer = rootView.findViewById(R.id.llSelectChildStyles);
        tickIcon = rootView.findViewById(R.id.imvSelectChildTick);
        nameLabel = rootView.findViewById(R.id.txtSelectChildName);
        ripple = rootView.findViewById(R.id.btnSelectChild);
    }

    private void setupRipple() {
        ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The name is read at click time, so later setName calls are reflected. title is
                // null unless setTitle has run.
                String stringName = nameLabel.getText().toString();
                StringResource select = new StringResource(stringName, title);

                EventBus.getDefault().post(select);
                EventBus.getDefault().post(new StopEvent(true));
            }
        });
    }

    /**
     * INVISIBLE keeps the tick's space, so the row does not shift.
     */
    public void setSelect(boolean flag) {
        if (flag)
            this.tickIcon.setVisibility(View.VISIBLE);
        else
            this.tickIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces all chips. Each entry splits into its first character and the rest, for example
     * "E2" into "E" and "2", so an empty entry throws.
     */
    public void setStyle(List<String> styles) {
        this.stylesContainer.removeAllViews();
        for (int i = 0; i < styles.size(); i++) {
            View view = inflate(context, R.layout.item_select_child, null);
            TextView alphabetText = view.findViewById(R.id.txtItemChildChar);
            TextView numberText = view.findViewById(R.id.txtItemChildNumber);

            alphabetText.setText(styles.get(i).substring(0, 1));
            numberText.setText(styles.get(i).substring(1, styles.get(i).length()));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(22), AppUtils.dpToPx(22));
            // The chips are 22 dp square, but these margins are raw pixels.
            params.setMargins(4, 6, 4, 6);

            this.stylesContainer.addView(view, params);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setName(String name) {
        this.nameLabel.setText(name);
    }

    public String getName() {
        return this.nameLabel.getText().toString();
    }

    public View getView() {
        return this.rootView;
    }
}
