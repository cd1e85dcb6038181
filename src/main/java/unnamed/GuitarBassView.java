/*
 * Builds the four-string bass tuner screen: it inflates a layout, binds one ripple button and one
 * label per string, and plays a recorded note when a button is tapped. Taps and detected pitches
 * both go through the shared stringItems list and the doneStates flags. Taps update the highlight
 * styles and the instrument image, and post note and playback events on the default EventBus.
 * markDone records which strings have been tuned and posts a completion event once all four are
 * done. The constructor must run initStrings, initViews, setupListeners and clearDone in that
 * order before any other method is used.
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
 * Guitar Bass 4 string
 */

public class GuitarBassView extends InstrumentView implements RippleView.OnRippleCompleteListener {

    /**
     * Layout inflated with no parent and returned by getView; every button, label and the image
     * are looked up inside it.
     */
    private View rootView;
    private ImageView guitarImage;
    private RippleView stringDButton, stringAButton, stringGButton, stringEButton;
    private TextView stringDLabel, stringALabel, stringGLabel, stringELabel;
    /**
     * One flag per string, using the same index as stringItems (0 D, 1 A, 2 G, 3 E); allocated by
     * clearDone and indexed directly by markDone and setShapeBackground, so clearDone must have
     * run first.
     */
    private boolean[] doneStates;
    /**
     * Resource and image names per string, in D, A, G, E order; the fixed indices used throughout
     * the class depend on this order.
     */
    private List<StringResource> stringItems;
    /**
     * A single instance that playString fills in and that is posted again on each tap, so
     * subscribers always receive this same object.
     */
    private PlayedNote tuningEvent = new PlayedNote();
    private int stringCount = 4;
    /**
     * Reused flag object: onComplete posts it disabled at once and enabled again after the delay.
     */
    private PlaybackFlag blinkEvent = new PlaybackFlag();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view; the delayed re-enable runs there.
     */
    private Handler handler = new Handler();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Milliseconds returned by the last AppUtils.playAsset call; a tap on an unknown id leaves the
     * earlier value in place.
     */
    private int playDuration = 0;
    private Context context;

    /**
     * stringItems and the views must exist before listeners are attached, and clearDone allocates
     * doneStates before any tap or markDone can index it.
     */
    public GuitarBassView(Context context) {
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
        stringItems.add(new StringResource("guitarbass_4tr_d", "guitarbass_4tr_string_d"));
        stringItems.add(new StringResource("guitarbass_4tr_a", "guitarbass_4tr_string_a"));
        stringItems.add(new StringResource("guitarbass_4tr_g", "guitarbass_4tr_string_g"));
        stringItems.add(new StringResource("guitarbass_4tr_e", "guitarbass_4tr_string_e"));
    }

    @Override
    protected void initViews() {
        // The root view's detach is tied to the media player here, so one player is reused for
        // every tap rather than one per note.
        rootView = inflate(context, R.layout.layout_guitarbass_4string, null);
        AppUtils.releaseOnDetach(rootView, mediaPlayer);
        guitarImage = rootView.findViewById(R.id.imvGuitarBass4String);
        stringDButton = rootView.findViewById(R.id.btnGuitarBass4StringD);
        stringAButton = rootView.findViewById(R.id.btnGuitarBass4StringA);
        stringGButton = rootView.findViewById(R.id.btnGuitarBass4StringG);
        stringEButton = rootView.findViewById(R.id.btnGuitarBass4StringE);

        stringDLabel = rootView.findViewById(R.id.txtGuitarBass4StringD);
        stringALabel = rootView.findViewById(R.id.txtGuitarBass4StringA);
        stringGLabel = rootView.findViewById(R.id.txtGuitarBass4StringG);
        stringELabel = rootView.findViewById(R.id.txtGuitarBass4StringE);

        new DrawableImageLoader(context, R.drawable.guitarbass_4string, guitarImage);
    }

    @Override
    protected void setupListeners() {
        stringDButton.setOnRippleCompleteListener(this);
        stringAButton.setOnRippleCompleteListener(this);
        stringGButton.setOnRippleCompleteListener(this);
        stringEButton.setOnRippleCompleteListener(this);
    }

    /**
     * Play sound when each button of string click
     *
     * @param rippleView View the view click
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Posted before any playback, so listeners learn of the tap even if the id matches no case
        // below.
        EventBus.getDefault().post(new PlayStartedEvent(true));

        switch (rippleView.getId()) {
            case R.id.btnGuitarBass4StringD:
                // Each case passes the string's reference pitch and its index into stringItems; D
                // is index 0 at 73.416 Hz.
                playString(R.id.btnGuitarBass4StringD, 73.416F, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitarbass/guitarbass-d2-38.ogg");
                break;
            case R.id.btnGuitarBass4StringA:
                playString(R.id.btnGuitarBass4StringA, 55.0F, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitarbass/guitarbass-a1-33.ogg");
                break;
            case R.id.btnGuitarBass4StringG:
                playString(R.id.btnGuitarBass4StringG, 97.999F, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitarbass/guitarbass-g2-43.ogg");
                break;
            case R.id.btnGuitarBass4StringE:
                playString(R.id.btnGuitarBass4StringE, 41.203F, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                playDuration = AppUtils.playAsset(mediaPlayer, context, "sound_guitarbass/guitarbass-e1-28.ogg");
                break;
        }

        // post the selected note
        EventBus.getDefault().post(tuningEvent);

        // clear the flag now and set it again once the sound has played
        blinkEvent.setEnabled(false);
        EventBus.getDefault().post(blinkEvent);

        // Cancels any pending re-enable from an earlier tap, so quick repeated taps leave only the
        // timer of the latest note.
        handler.removeCallbacksAndMessages(null);
        // The flag comes back after one and a half times the sample length; a 2000 ms sample gives
        // 3000 ms. Integer division rounds down, so 1001 gives 1501.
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
        // The cast truncates, so 73.416 maps to 73 and 97.999 to 97; any detected value from 73.0
        // to just under 74.0 counts as D, and a value matching no case marks nothing but still
        // runs the check below.
        switch ((int) operatedFrequency) {
            case 73:
                markStringDone(0, isActive, stringDLabel, stringDButton, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                break;
            case 55:
                markStringDone(1, isActive, stringALabel, stringAButton, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                break;
            case 97:
                markStringDone(2, isActive, stringGLabel, stringGButton, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                break;
            case 41:
                markStringDone(3, isActive, stringELabel, stringEButton, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                break;
        }

        // when all strings are done
        for (int i = 0; i < stringCount; i++) {
            if (!doneStates[i]) {
                return;
            }
        }
        // This line is reached only when the loop found no false flag. The flags are then cleared,
        // but the label colours and backgrounds set by markStringDone stay as they are.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));

        // reset flags
        for (int i = 0; i < stringCount; i++) {
            doneStates[i] = false;
        }
    }

    /**
     * Sets the string's flag, gives its label the done colour, recolours the instrument image and
     * plays a short scale pulse on the button.
     */
    private void markStringDone(int index, boolean isActive, TextView stringLabel, final RippleView stringButton, String soundStringName, String imageResName) {
        doneStates[index] = true;

        // label done style
        stringLabel.setTextColor(getResources().getColor(R.color.colorDoneNameString));

        // highlight style
        if (!isActive) {
            // When isActive is true the button keeps its current background, and only the label
            // takes the done colour.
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
     * Shared by taps and selectDefault. It recolours the image, restyles all buttons, and loads
     * the tuning event with this string's name and frequency. It does not post the event itself.
     */
    private void playString(int stringResId, float frequency, String soundStringName, String imageResName) {
        // update the instrument image
        AppUtils.updateStringColors(context, stringItems, guitarImage, soundStringName, imageResName);

        // change highlight style
        setShapeBackground(stringResId);

        // update the tuning event
        tuningEvent.setName(getResources().getResourceName(stringResId));
        // The name comes from Resources.getResourceName, which returns the full package:type/entry
        // form of the button id.
        tuningEvent.setFrequency(frequency);
    }

    /**
     * Resets all four buttons first and then styles only the chosen one, so exactly one button is
     * highlighted after each call.
     */
    private void setShapeBackground(int stringResId) {
        setStringDeactiveStyle(doneStates[0], stringDLabel, stringDButton);
        setStringDeactiveStyle(doneStates[1], stringALabel, stringAButton);
        setStringDeactiveStyle(doneStates[2], stringGLabel, stringGButton);
        setStringDeactiveStyle(doneStates[3], stringELabel, stringEButton);

        switch (stringResId) {
            case R.id.btnGuitarBass4StringD:
                setStringActiveStyle(doneStates[0], stringDLabel, stringDButton);
                break;
            case R.id.btnGuitarBass4StringA:
                setStringActiveStyle(doneStates[1], stringALabel, stringAButton);
                break;
            case R.id.btnGuitarBass4StringG:
                setStringActiveStyle(doneStates[2], stringGLabel, stringGButton);
                break;
            case R.id.btnGuitarBass4StringE:
                setStringActiveStyle(doneStates[3], stringELabel, stringEButton);
                break;
        }
    }

    /**
     * A string already marked done keeps the done style even while selected; otherwise it gets the
     * active style.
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
     * The background is always reset, but a done string's label keeps its done colour.
     */
    private void setStringDeactiveStyle(boolean isDone, TextView stringLabel, RippleView stringButton) {
        if (!isDone) {
            stringLabel.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        }
        stringButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Uses the same truncated pitch cases as markDone but only recolours the image; it changes no
     * flags or button styles.
     */
    @Override
    public void showFrequency(float frequency) {
        // update the instrument image
        switch ((int) frequency) {
            case 73:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(0).getResourceName(), stringItems.get(0).getImageName());
                break;
            case 55:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(1).getResourceName(), stringItems.get(1).getImageName());
                break;
            case 97:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(2).getResourceName(), stringItems.get(2).getImageName());
                break;
            case 41:
                AppUtils.updateStringColors(context, stringItems, guitarImage, stringItems.get(3).getResourceName(), stringItems.get(3).getImageName());
                break;
        }
    }

    /**
     * Builds a new list on each call, in the same D, A, G, E order as stringItems.
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> list = new ArrayList<>();
        list.add(new NoteFrequency(73.416F, "D"));
        list.add(new NoteFrequency(55.0F, "A"));
        list.add(new NoteFrequency(97.999F, "G"));
        list.add(new NoteFrequency(41.203F, "E"));

        return list;
    }

    @Override
    public void setAllStringRotateY(float rotation) {
        stringDButton.setRotationY(rotation);
        stringAButton.setRotationY(rotation);
        stringGButton.setRotationY(rotation);
        stringEButton.setRotationY(rotation);
    }

    /**
     * Selects the low E string (41.203 Hz, index 3) and posts the note without playing a sound,
     * posting PlayStartedEvent or toggling the playback flag.
     */
    @Override
    public void selectDefault() {
        playString(R.id.btnGuitarBass4StringE
                , 41.203F
                , stringItems.get(3).getResourceName()
                , stringItems.get(3).getImageName());
        EventBus.getDefault().post(tuningEvent);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
