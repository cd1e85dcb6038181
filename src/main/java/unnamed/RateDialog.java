package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import java.util.Objects;

/**
 * A rating dialog with five star images, a give-us ripple button and a next-time text. Tapping
 * star n sets the rating to n, fills stars 1 to n with the rated image and the rest with the empty
 * one, and enables give-us. Give-us starts disabled at half alpha. Give-us calls onGiveUs without
 * closing the dialog, while next-time calls onLater and then dismisses. The class is itself the
 * click listener for the stars and next-time and dispatches on view id.
 */
public class RateDialog implements View.OnClickListener {

    private RippleView giveUsButton;
    private ImageView star1Button, star2Button, star3Button, star4Button, star5Button;
    private RateListener listener;
    private TextView nextTimeButton;

    /**
     * 0 means no star chosen yet. Tapping sets it to 1 through 5, and dismissing does not reset
     * it, so a reused instance keeps both its rating and its star images.
     */
    private int rating = 0;
    private Dialog dialog;

    public RateDialog(Context context) {
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        initViews();
        setListeners();
    }

    private void initViews() {
        giveUsButton = dialog.findViewById(R.id.btnRateGiveUs);
        star1Button = dialog.findViewById(R.id.btnRate1Star);
        star2Button = dialog.findViewById(R.id.btnRate2Star);
        star3Button = dialog.findViewById(R.id.btnRate3Star);
        star4Button = dialog.findViewById(R.id.btnRate4Star);
        star5Button = dialog.findViewById(R.id.btnRate5Star);
        nextTimeButton = dialog.findViewById(R.id.btnRateNextTime);

        // Give-us starts disabled, so it cannot fire before a star sets a rating above 0.
        setGiveUsEnabled(false);
    }

    private void setListeners() {
        // This handler does not dismiss; the listener decides whether to close the dialog.
        giveUsButton.setOnRippleCompleteListener(rippleView -> listener.onGiveUs());
        star1Button.setOnClickListener(this);
        star2Button.setOnClickListener(this);
        star3Button.setOnClickListener(this);
        star4Button.setOnClickListener(this);
        star5Button.setOnClickListener(this);
        nextTimeButton.setOnClickListener(this);
    }

    private void setGiveUsEnabled(boolean enabled) {
        // Half alpha is the only visual cue that the ripple button is disabled.
        giveUsButton.setEnabled(enabled);

        if (enabled) {
            giveUsButton.setAlpha(1f);
        } else {
            giveUsButton.setAlpha(0.5f);
        }
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setNextTimeVisibility(int visibility) {
        nextTimeButton.setVisibility(visibility);
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Every star case sets all five images, so lowering a rating clears the higher stars;
        // tapping star 3 after star 5 empties stars 4 and 5.
        switch (view.getId()) {
            case R.id.btnRate1Star:
                rating = 1;
                // Enabling is repeated on every star tap, which is harmless because the button is
                // never disabled again.
                setGiveUsEnabled(true);
                star1Button.setImageResource(R.drawable.star_rated);
                star2Button.setImageResource(R.drawable.star_rating);
                star3Button.setImageResource(R.drawable.star_rating);
                star4Button.setImageResource(R.drawable.star_rating);
                star5Button.setImageResource(R.drawable.star_rating);

                break;
            case R.id.btnRate2Star:
                rating = 2;
                setGiveUsEnabled(true);
                star1Button.setImageResource(R.drawable.star_rated);
                star2Button.setImageResource(R.drawable.star_rated);
                star3Button.setImageResource(R.drawable.star_rating);
                star4Button.setImageResource(R.drawable.star_rating);
                star5Button.setImageResource(R.drawable.star_rating);
                break;
            case R.id.btnRate3Star:
                rating = 3;
                setGiveUsEnabled(true);
                star1Button.setImageResource(R.drawable.star_rated);
                star2Button.setImageResource(R.drawable.star_rated);
                star3Button.setImageResource(R.drawable.star_rated);
                star4Button.setImageResource(R.drawable.star_rating);
                star5Button.setImageResource(R.drawable.star_rating);
                break;
            case R.id.btnRate4Star:
                rating = 4;
                setGiveUsEnabled(true);
                star1Button.setImageResource(R.drawable.star_rated);
                star2Button.setImageResource(R.drawable.star_rated);
                star3Button.setImageResource(R.drawable.star_rated);
                star4Button.setImageResource(R.drawable.star_rated);
                star5Button.setImageResource(R.drawable.star_rating);
                break;
            case R.id.btnRate5Star:
                rating = 5;
                setGiveUsEnabled(true);
                star1Button.setImageResource(R.drawable.star_rated);
                star2Button.setImageResource(R.drawable.star_rated);
                star3Button.setImageResource(R.drawable.star_rated);
                star4Button.setImageResource(R.drawable.star_rated);
                star5Button.setImageResource(R.drawable.star_rated);
                break;
            case R.id.btnRateNextTime:
                // onLater runs before dismiss, so the listener sees the dialog while it is still
                // showing.
                listener.onLater();
                dismiss();
                break;
        }
    }

    public interface RateListener {
        /**
         * Fired when the give-us ripple completes; the dialog stays open.
         */
        void onGiveUs();

        /**
         * Fired by the next-time text just before the dialog closes.
         */
        void onLater();
    }
}
