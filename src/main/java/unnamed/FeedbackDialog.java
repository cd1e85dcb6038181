/*
 * A cancelable, title-less dialog with a transparent window, in which the user types feedback.
 * Tapping the area around the text box opens the keyboard. When the submit button's ripple
 * finishes, the listener's onSubmit runs and then the dialog closes, so the listener reads
 * getFeedbackText inside onSubmit while the text is still there.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.R;

import java.util.Objects;

public class FeedbackDialog {
    private RelativeLayout feedbackLayout;
    private RippleView submitButton;
    private EditText feedbackEdit;

    private Context context;
    private Dialog dialog;
    private FeedbackListener listener;

    public FeedbackDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setCancelable(true);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must run before setContentView, which is why this order is kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);

        initViews();
        setListeners();
    }

    private void initViews() {
        feedbackLayout = dialog.findViewById(R.id.rlFeedbackEdt);
        feedbackEdit = dialog.findViewById(R.id.edtFeedback);
        submitButton = dialog.findViewById(R.id.btnFeedbackSubmit);
    }

    private void setListeners() {
        // The tap target is the surrounding layout, so touching anywhere in it raises the keyboard
        // for the edit text.
        feedbackLayout.setOnClickListener(view -> AppUtils.showKeyboard(context, feedbackEdit));
        submitButton.setOnRippleCompleteListener(rippleView -> {
            // A listener must be set with setListener before the user can submit, because it is
            // called here without a check.
            listener.onSubmit();
            dismiss();
        });
    }

    public String getFeedbackText() {
        return feedbackEdit.getText().toString();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) return;
        dialog.show();
    }

    private void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public interface FeedbackListener {
        void onSubmit();
    }
}
