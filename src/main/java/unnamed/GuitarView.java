/*
 * Builds the six-string guitar tuner screen: it inflates a layout, binds one ripple button and one
 * label per string, and plays a sample when a string button is tapped. Taps and detected pitches
 * both use the stringItems list and the doneStates flags, which share one index order. A tap
 * updates the image and highlight styles, then posts the chosen note and toggles a playback flag
 * on the default EventBus, with a Handler timer turning the flag back on. markDone records each
 * string whose pitch is reported and posts a single completion event once all six are done, then
 * clears the flags. The constructor must run its four setup steps in order before any other method
 * is used.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.belnetra.guitartuner.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Guitar
 */

public class GuitarView extends InstrumentView implements RippleView.OnRippleCompleteListener {

    /**
     * Inflated layout holding all views; getView returns it to the caller.
     */
    private View rootView;
    private ImageView guitarImage;
    /**
     * Two E buttons exist; the left one is the low E at index 2 and the right one the high E at
     * index 5.
     */
    private RippleView stringDButton, stringAButton, stringLeftEButton, stringGButton, stringBButton, stringRightEButton;
    private TextView stringDLabel, stringALabel, stringLeftELabel, stringGLabel, stringBLabel, stringRightELabel;
    /**
     * Per-string tuned flags, indexed like stringItems (0 D, 1 A, 2 low E, 3 G, 4 B, 5 high E);
     * created by clearDone and indexed without null checks elsewhere.
     */
    private boolean[] doneStates;
    /**
     * Names per string in the order D, A, low E, G, B, high E; the hard-coded indices in every
     * switch below rely on this order.
     */
    private List<StringResource> stringItems;
    /**
     * Mutated in place by playString and posted as the same object after each tap or default
     * selection.
     */
    private PlayedNote tuningEvent = new PlayedNote();
    private int stringCount = 6;
    /**
     * Last sample length in milliseconds from AppUtils.playAsset; it keeps the previous value when
     * a tapped id matches no case.
     */
    private int playDuration = 0;
    /**
     * One instance, posted disabled at tap time and enabled again by the delayed task.
     */
    private PlaybackFlag blinkEvent = new PlaybackFlag();
    /**
     * Bound to the constructing thread's looper, so the delayed re-enable runs on that thread.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Context context;

    /**
     * Order matters: the views must be bound before listeners are set, and clearDone must allocate
     * doneStates before any tap or markDone indexes it.
     */
    public GuitarView(Context context) {
        super(context);
        this.context = context;
        initStrings();
        initViews();
        setupListeners();
        clearDone();
    }

    @Override
    protected void initStrings() {
        stringItems = new ArrayList<>();
        stringItems.add(new StringResource("guitar_d", "guitar_string_d"));
        stringItems.add(new StringResource("guitar_a", "guitar_string_a"));
        stringItems.add(new StringResource("guitar_left_e", "guitar_string_left_e"));
        stringItems.add(new StringResource("guitar_g", "guitar_string_g"));
        stringItems.add(new StringResource("guitar_b", "guitar_string_b"));
        stringItems.add(new StringResource("guitar_right_e", "guitar_string_right_e"));
    }

    @Override
    protected void initViews() {
        rootView = inflate(context, R.layout.layout_guitar, null);
        // Ties the single media player to the root view's detach; every tap reuses this one
        // player.
        AppUtils.releaseOnDetach(rootView, mediaPlayer);

        guitarImage = rootView.findViewById(R.id.imvGuitar);
        stringDButton = rootView.findViewById(R.id.btnGuitarD);
        stringAButton = rootView.findViewById(R.id.btnGuitarA);
        stringLeftEButton = rootView.findViewById(R.id.btnGuitarLeftE);
        stringGButton = rootView.findViewById(R.id.btnGuitarG);
        stringBButton = rootView.findViewById(R.id.btnGuitarB);
        stringRightEButton = rootView.findViewById(R.id.btnGuitarRightE);

        stringDLabel = rootView.findViewById(R.id.txtGuitarD);
        stringALabel = rootView.findViewById(R.id.txtGuitarA);
        stringLeftELabel = rootView.findViewById(R.id.txtGuitarLeftE);
        stringGLabel = rootView.findViewById(R.id.txtGuitarG);
        stringBLabel = rootView.findViewById(R.id.txtGuitarB);
        stringRightELabel = rootView.findViewById(R.id.txtGuitarRightE);

        new DrawableImageLoader(context, R.drawable.guitar, guitarImage);
    }

    @Override
    protected void setupListeners() {
        stringDButton.setOnRippleCompleteListener(this);
        stringAButton.setOnRippleCompleteListener(this);
        stringLeftEButton.setOnRippleCompleteListener(this);
        stringGButton.setOnRippleCompleteListener(this);
        stringBButton.setOnRippleCompleteListener(this);
        stringRightEButton.setOnRippleCompleteListener(this);
    }

    /**
     * Play sound when each button of string click
     *
     * @param rippleView View the view click
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Sent before the switch, so it goes out even for an unmatched id.
        EventBus.getDefault().post(new PlayStartedEvent(true));

        switch (rippleView.getId()) {
            case R.id.btnGuitarD:
                // Each case passes its button id, reference pitch and stringItems index; for
                // example, D uses index 0 at 146.83 Hz and the G case uses index 3 at 196.0 Hz.
                playString(R.id.btnGuitarD, 146.83F, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-d3-50.ogg");
                break;
            case R.id.btnGuitarA:
                playString(R.id.btnGuitarA, 110.0F, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-a2-45.ogg");
                break;
            case R.id.btnGuitarLeftE:
                // The low E button maps to index 2 at 82.407 Hz, while the high E further down
                // uses index 5 at 329.63 Hz, so the two E strings are never confused.
                playString(R.id.btnGuitarLeftE, 82.407F, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-e2-40.ogg");
                break;
            case R.id.btnGuitarG:
                playString(R.id.btnGuitarG, 196.0F, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-g3-55.ogg");
                break;
            case R.id.btnGuitarB:
                playString(R.id.btnGuitarB, 246.94F, stringItems.get(4).getResourceName(), stringItems.get(4).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-b3-59.ogg");
                break;
            case R.id.btnGuitarRightE:
                playString(R.id.btnGuitarRightE, 329.63F, stringItems.get(5).getResourceName(), stringItems.get(5).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitar/guitar-e4-64.ogg");
                break;
        }

        // post the selected note
        EventBus.getDefault().post(tuningEvent);

        // clear the flag now and set it again once the sound has played
        blinkEvent.setEnabled(false);
        EventBus.getDefault().post(blinkEvent);

        // Drops any re-enable still pending from an earlier tap, so only the latest sample decides
        // when the flag returns.
        handler.removeCallbacksAndMessages(null);
        // The delay is 1.5 times the sample length in integer milliseconds; a 1500 ms sample gives
        // 2250 ms.
        handler.postDelayed(() -> {
            blinkEvent.setEnabled(true);
            EventBus.getDefault().post(blinkEvent);
        }, playDuration * 3 / 2);
    }

    @Override
    public void clearDone() {
        if (doneStates == null) {
            doneStates = new boolean[stringCount];
        }

        for (int i = 0; i < stringCount; i++) {
            doneStates[i] = false;
        }
    }

    @Override
    public void markDone(boolean isActive, float operatedFrequency) {
        // Truncation maps 146.83 to 146, 82.407 to 82, 246.94 to 246 and 329.63 to 329; any
        // reported value within one hertz above a case is treated as that string. A value matching
        // no case changes no flag.
        switch ((int) operatedFrequency) {
            case 146:
                markStringDone(0, isActive, stringDLabel, stringDButton, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                break;
            case 110:
                markStringDone(1, isActive, stringALabel, stringAButton, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                break;
            case 82:
                markStringDone(2, isActive, stringLeftELabel, stringLeftEButton, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                break;
            case 196:
                markStringDone(3, isActive, stringGLabel, stringGButton, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                break;
            case 246:
                markStringDone(4, isActive, stringBLabel, stringBButton, stringItems.get(4).getResourceName(), stringItems.get(4).getImageName());
                break;
            case 329:
                markStringDone(5, isActive, stringRightELabel, stringRightEButton, stringItems.get(5).getResourceName(), stringItems.get(5).getImageName());
                break;
        }

        // when all strings are done
        for (int i = 0; i < stringCount; i++) {
            if (!doneStates[i]) {
                return;
            }
        }
        // Reached only after all six flags are true. The event is posted once and the flags are
        // then cleared, but the done label colours and backgrounds remain.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));

        // reset flags
        for (int i = 0; i < stringCount; i++) {
            doneStates[i] = false;
        }
    }

    /**
     * Sets the flag for index and shows the done state: label colour, optional button background,
     * instrument image and a 500 ms scale pulse.
     */
    private void markStringDone(int index, boolean isActive, TextView stringLabel, final RippleView stringButton, String soundStringName, String imageResName) {
        doneStates[index] = true;

        // label done style
        stringLabel.setTextColor(getResources().getColor(R.color.colorDoneNameString));

        // highlight style
        if (!isActive) {
            // Skipped when isActive is true, so the button's current highlight stays in place.
            stringButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        }

        // update the instrument image
        AppUtils.updateStringColors(context, stringItems, guitarImage, soundStringName, imageResName);

        // Do animation for the button string
        ViewAnimator.animate(stringButton)
                .scale(1f, 1.1f, 1.2f, 1.1f, 1f)
                .duration(500L)
                .start();
    }

    /**
     * Applies the selection without posting: it recolours the image, restyles all buttons, then
     * writes the name and frequency into tuningEvent for the caller to post.
     */
    private void playString(int stringResId, float frequency, String soundStringName, String imageResName) {
        // update the instrument image
        AppUtils.updateStringColors(context, stringItems, guitarImage, soundStringName, imageResName);

        // change highlight style
        setShapeBackground(stringResId);

        // update the tuning event
        tuningEvent.setName(getResources().getResourceName(stringResId));
        // The frequency stored here is the exact reference pitch, not the truncated value that
        // markDone and showFrequency switch on.
        tuningEvent.setFrequency(frequency);
    }

    /**
     * All six buttons are reset to the inactive background before the chosen one is styled, so
     * only one button stands out afterwards.
     */
    private void setShapeBackground(int stringResId) {
        setStringDeactiveStyle(doneStates[0], stringDLabel, stringDButton);
        setStringDeactiveStyle(doneStates[1], stringALabel, stringAButton);
        setStringDeactiveStyle(doneStates[2], stringLeftELabel, stringLeftEButton);
        setStringDeactiveStyle(doneStates[3], stringGLabel, stringGButton);
        setStringDeactiveStyle(doneStates[4], stringBLabel, stringBButton);
        setStringDeactiveStyle(doneStates[5], stringRightELabel, stringRightEButton);

        switch (stringResId) {
            case R.id.btnGuitarD:
                setStringActiveStyle(doneStates[0], stringDLabel, stringDButton);
                break;
            case R.id.btnGuitarA:
                setStringActiveStyle(doneStates[1], stringALabel, stringAButton);
                break;
            case R.id.btnGuitarLeftE:
                setStringActiveStyle(doneStates[2], stringLeftELabel, stringLeftEButton);
                break;
            case R.id.btnGuitarG:
                setStringActiveStyle(doneStates[3], stringGLabel, stringGButton);
                break;
            case R.id.btnGuitarB:
                setStringActiveStyle(doneStates[4], stringBLabel, stringBButton);
                break;
            case R.id.btnGuitarRightE:
                setStringActiveStyle(doneStates[5], stringRightELabel, stringRightEButton);
                break;
        }
    }

    /**
     * Done wins over active: a tuned string keeps its done colours when selected again.
     */
    private void setStringActiveStyle(boolean isDone, TextView stringLabel, RippleView stringButton) {
        if (isDone) {
            stringLabel.setTextColor(getResources().getColor(R.color.colorDoneNameString));
            stringButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        } else {
            stringLabel.setTextColor(getResources().getColor(R.color.colorActiveNameString));
            stringButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_active_name_string));
        }
    }

    /**
     * Only the label of an untuned string changes colour; every button gets the inactive
     * background regardless of its flag.
     */
    private void setStringDeactiveStyle(boolean isDone, TextView stringLabel, RippleView stringButton) {
        if (!isDone) {
            stringLabel.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        }
        stringButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Recolours just the instrument image for a detected pitch using the same truncated cases as
     * markDone; flags and buttons are untouched.
     */
    @Override
    public void showFrequency(float frequency) {
        // update the instrument image
        switch ((int) frequency) {
            case 146:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                break;
            case 110:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                break;
            case 82:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                break;
            case 196:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                break;
            case 246:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(4).getResourceName(), stringItems.get(4).getImageName());
                break;
            case 329:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(5).getResourceName(), stringItems.get(5).getImageName());
                break;
        }
    }

    /**
     * A new list on every call, in stringItems order; two entries share the name E and differ only
     * by frequency (82.407 and 329.63).
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> list = new ArrayList<>();
        list.add(new NoteFrequency(146.83F, "D"));
        list.add(new NoteFrequency(110.0F, "A"));
        list.add(new NoteFrequency(82.407F, "E"));
        list.add(new NoteFrequency(196.0F, "G"));
        list.add(new NoteFrequency(246.94F, "B"));
        list.add(new NoteFrequency(329.63F, "E"));

        return list;
    }

    /**
     * Applies the same Y-axis rotation to all six buttons.
     */
    @Override
    public void setAllStringRotateY(float rotation) {
        stringDButton.setRotationY(rotation);
        stringAButton.setRotationY(rotation);
        stringLeftEButton.setRotationY(rotation);
        stringGButton.setRotationY(rotation);
        stringBButton.setRotationY(rotation);
        stringRightEButton.setRotationY(rotation);
    }

    /**
     * Defaults to the low E string (index 2, 82.407 Hz) and posts the note with no sound, no
     * PlayStartedEvent and no playback-flag change.
     */
    @Override
    public void selectDefault() {
        playString(R.id.btnGuitarLeftE
                , 82.407F
                , stringItems.get(2).getResourceName()
                , stringItems.get(2).getImageName());
        EventBus.getDefault().post(tuningEvent);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
