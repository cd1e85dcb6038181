/*
 * Tuning screen for the four cello strings C, G, D and A, shown as ripple buttons over an
 * instrument image. Tapping a string highlights it, stores its target frequency in a shared
 * PlayedNote that is posted on EventBus, plays a reference sample and disables playback for a
 * while. Pitch results come back through markDone and showFrequency, which map the truncated
 * frequency to a string. Once all four strings are marked done, an AllStringsDoneEvent is posted
 * and the flags are reset. Index 0 to 3 means C, G, D, A in strings, doneStrings and
 * getFrequencies alike.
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

public class CelloView extends InstrumentView implements RippleView.OnRippleCompleteListener {

    private Context context;

    private View view;

    /**
     * One instance is reused for every selection, so each post sends the same object with its name
     * and frequency overwritten.
     */
    private PlayedNote toneLog = new PlayedNote();

    private ImageView celloImage;

    private RippleView stringCRipple;

    private RippleView stringGRipple;

    private RippleView stringDRipple;

    private RippleView stringARipple;

    private TextView labelC;

    private TextView labelG;

    private TextView labelD;

    private TextView labelA;

    /**
     * Per-string done flags, indexed like strings. clearDone allocates the array, and it must run
     * before any selection or markDone reads it.
     */
    private boolean[] doneStrings;

    private List<StringResource> strings;

    private int stringCount = 4;

    private MediaPlayer player;

    /**
     * Holds the value returned by AppUtils.playAsset, which onComplete uses as the base of the
     * re-enable delay.
     */
    private int soundId = 0;

    /**
     * Reused flag that is posted disabled when a sample starts and enabled again after the delay.
     */
    private PlaybackFlag playState = new PlaybackFlag();

    private Handler handler;

    public CelloView(Context context) {
        super(context);
        this.handler = new Handler();
        this.player = new MediaPlayer();
        this.context = context;

        // The order matters: the listeners need the views bound by initViews, and clearDone
        // allocates doneStrings before any tap can read it.
        initStrings();
        initViews();
        setupListeners();
        clearDone();
    }

    @Override
    protected void initStrings() {
        strings = new ArrayList<>();

        strings.add(new StringResource("cello_c", "cello_string_c"));
        strings.add(new StringResource("cello_g", "cello_string_g"));
        strings.add(new StringResource("cello_d", "cello_string_d"));
        strings.add(new StringResource("cello_a", "cello_string_a"));
    }

    @Override
    protected void initViews() {
        // The content lives in this detached inflated layout rather than in this View itself, so
        // callers must display the view returned by getView.
        view = inflate(context, R.layout.layout_vol_cello, null);
        AppUtils.releaseOnDetach(view, player);

        celloImage = view.findViewById(R.id.imvCello);

        stringCRipple = view.findViewById(R.id.btnCelloC);
        stringGRipple = view.findViewById(R.id.btnCelloG);
        stringDRipple = view.findViewById(R.id.btnCelloD);
        stringARipple = view.findViewById(R.id.btnCelloA);

        labelC = view.findViewById(R.id.txtCelloC);
        labelG = view.findViewById(R.id.txtCelloG);
        labelD = view.findViewById(R.id.txtCelloD);
        labelA = view.findViewById(R.id.txtCelloA);

        new DrawableImageLoader(context, R.drawable.vol_cello, celloImage);
    }

    @Override
    protected void setupListeners() {
        stringCRipple.setOnRippleCompleteListener(this);
        stringGRipple.setOnRippleCompleteListener(this);
        stringDRipple.setOnRippleCompleteListener(this);
        stringARipple.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // This is posted before the switch, so an unknown id still announces a start and reposts
        // the previous toneLog.
        EventBus.getDefault().post(new PlayStartedEvent(true));

        switch (rippleView.getId()) {
            case R.id.btnCelloC:
                selectString(R.id.btnCelloC, 65.406f, strings.get(0).getResourceName(), strings.get(0).getImageName());
                soundId = AppUtils.playAsset(player, context, "sound_violin/cello-c2-36.ogg");
                break;
            case R.id.btnCelloG:
                selectString(R.id.btnCelloG, 97.999f, strings.get(1).getResourceName(), strings.get(1).getImageName());
                soundId = AppUtils.playAsset(player, context, "sound_violin/cello-g2-43.ogg");
                break;
            case R.id.btnCelloD:
                selectString(R.id.btnCelloD, 146.83f, strings.get(2).getResourceName(), strings.get(2).getImageName());
                soundId = AppUtils.playAsset(player, context, "sound_violin/cello-d3-50.ogg");
                break;
            case R.id.btnCelloA:
                selectString(R.id.btnCelloA, 220f, strings.get(3).getResourceName(), strings.get(3).getImageName());
                soundId = AppUtils.playAsset(player, context, "sound_violin/cello-a3-57.ogg");
                break;
            default:
                break;
        }

        EventBus.getDefault().post(toneLog);

        playState.setEnabled(false);
        EventBus.getDefault().post(playState);

        // Drops any pending re-enable left by an earlier tap, so only the latest tap's delay turns
        // playback back on.
        handler.removeCallbacksAndMessages(null);
        // The delay is soundId times 1.5 in integer milliseconds; for example, 2000 gives 3000 and
        // 1001 gives 1501.
        handler.postDelayed(() -> {
            playState.setEnabled(true);
            EventBus.getDefault().post(playState);
        }, soundId * 3 / 2);
    }

    @Override
    public void clearDone() {
        //validate done array
        if (doneStrings == null)
            doneStrings = new boolean[this.stringCount];
        // Resets every flag, whether the array was just allocated or reused.
        for (int i = 0; i < this.stringCount; i++)
            doneStrings[i] = false;
    }

    /**
     * @param frequency frequency of note string
     */
    @Override
    public void markDone(boolean done, float frequency) {
        // The cast truncates, so 65.406, 97.999, 146.83 and 220 become 65, 97, 146 and 220. Any
        // other value marks nothing but still runs the completion check.
        switch ((int) frequency) {
            case 65:
                markStringDone(0, done, labelC, stringCRipple, strings.get(0).getResourceName(), strings.get(0).getImageName());
                break;
            case 97:
                markStringDone(1, done, labelG, stringGRipple, strings.get(1).getResourceName(), strings.get(1).getImageName());
                break;
            case 146:
                markStringDone(2, done, labelD, stringDRipple, strings.get(2).getResourceName(), strings.get(2).getImageName());
                break;
            case 220:
                markStringDone(3, done, labelA, stringARipple, strings.get(3).getResourceName(), strings.get(3).getImageName());
                break;
            default:
                break;
        }

        //all strings tuning
        boolean flag = true;
        // Completion needs every flag set. Each markStringDone call sets one flag, whatever done
        // says.
        for (int i = 0; i < this.stringCount; i++) {
            if (!doneStrings[i]) {
                flag = false;
                break;
            }
        }

        //if is tuning done, then, send global msg event
        if (flag) {
            // Only the flags are cleared afterwards. The label colors and backgrounds stay as they
            // are until the next selection repaints them.
            EventBus.getDefault().post(new AllStringsDoneEvent(true));

            //reset done strings
            for (int i = 0; i < this.stringCount; i++)
                doneStrings[i] = false;
        }
    }

    /**
     * Always sets the flag and the done label color. done only decides whether the background is
     * kept (true) or replaced with the done shape (false). images must hold the resource name
     * first, then the image name.
     */
    private void markStringDone(int i, boolean done, TextView nameLabel, RippleView ripple, String... images) {
        doneStrings[i] = true;
        nameLabel.setTextColor(getResources().getColor(R.color.colorDoneNameString));
        if (!done)
            ripple.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        AppUtils.updateStringColors(context, strings, celloImage, images[0], images[1]);
        // Pulses the button from scale 1.0 up to 1.2 and back over 500 ms.
        ViewAnimator.animate(ripple)
                .scale(1.0F, 1.1F, 1.2F, 1.1F, 1.0F)
                .duration(500L)
                .start();
    }

    /**
     * tag is a button id, and images is ordered as in markStringDone. Repaints the image, restyles
     * the buttons and loads the target into toneLog without posting it.
     */
    private void selectString(int tag, float frequency, String... images) {
        AppUtils.updateStringColors(context, strings, celloImage, images[0], images[1]);

        setShapeBackground(tag);

        // getResourceName returns the full package:type/entry name of the button id, not just the
        // note letter.
        toneLog.setName(getResources().getResourceName(tag));
        toneLog.setFrequency(frequency);
    }

    /**
     * Every button is first set inactive and then the matching one active, so at most one is
     * highlighted. doneStrings must already be allocated.
     */
    private void setShapeBackground(int selectTag) {

        applyDeactiveState(doneStrings[0], labelC, stringCRipple);
        applyDeactiveState(doneStrings[1], labelG, stringGRipple);
        applyDeactiveState(doneStrings[2], labelD, stringDRipple);
        applyDeactiveState(doneStrings[3], labelA, stringARipple);

        switch (selectTag) {
            case R.id.btnCelloC:
                applyActiveState(doneStrings[0], labelC, stringCRipple);
                break;
            case R.id.btnCelloG:
                applyActiveState(doneStrings[1], labelG, stringGRipple);
                break;
            case R.id.btnCelloD:
                applyActiveState(doneStrings[2], labelD, stringDRipple);
                break;
            case R.id.btnCelloA:
                applyActiveState(doneStrings[3], labelA, stringARipple);
                break;
            default:
                break;
        }

    }

    private void applyActiveState(boolean done, TextView nameLabel, RippleView ripple) {
        if (done) {
            nameLabel.setTextColor(getResources().getColor(R.color.colorDoneNameString));
            ripple.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        } else {
            nameLabel.setTextColor(getResources().getColor(R.color.colorActiveNameString));
            ripple.setBackground(getResources().getDrawable(R.drawable.shape_bg_active_name_string));
        }
    }

    /**
     * A done string keeps its done label color, but its background is always reset to the inactive
     * shape.
     */
    private void applyDeactiveState(boolean done, TextView nameLabel, RippleView ripple) {
        if (!done)
            nameLabel.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        ripple.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * @param frequency frequency of note
     */
    @Override
    public void showFrequency(float frequency) {
        // Uses the same truncated mapping as markDone, but only recolors the image and leaves the
        // flags and buttons alone.
        switch ((int) frequency) {
            case 65:
                AppUtils.updateStringColors(context, strings, celloImage, strings.get(0).getResourceName(), strings.get(0).getImageName());
                break;
            case 97:
                AppUtils.updateStringColors(context, strings, celloImage, strings.get(1).getResourceName(), strings.get(1).getImageName());
                break;
            case 146:
                AppUtils.updateStringColors(context, strings, celloImage, strings.get(2).getResourceName(), strings.get(2).getImageName());
                break;
            case 220:
                AppUtils.updateStringColors(context, strings, celloImage, strings.get(3).getResourceName(), strings.get(3).getImageName());
                break;
            default:
                break;
        }
    }

    @Override
    public List<NoteFrequency> getFrequencies() {
        // Builds a fresh list on each call, in the same C, G, D, A order as strings.
        List<NoteFrequency> frequencies = new ArrayList<>();

        frequencies.add(new NoteFrequency(65.406f, "C"));
        frequencies.add(new NoteFrequency(97.999f, "G"));
        frequencies.add(new NoteFrequency(146.83f, "D"));
        frequencies.add(new NoteFrequency(220f, "A"));

        return frequencies;
    }

    @Override
    public void setAllStringRotateY(float rotate) {
        stringCRipple.setRotationY(rotate);
        stringGRipple.setRotationY(rotate);
        stringDRipple.setRotationY(rotate);
        stringARipple.setRotationY(rotate);
    }

    @Override
    public void selectDefault() {
        // Selects C without playing a sample or disabling playback, then posts the target.
        selectString(R.id.btnCelloC, 65.406f, strings.get(0).getResourceName(), strings.get(0).getImageName());
        EventBus.getDefault().post(toneLog);
    }

    @Override
    public View getView() {
        // Returns the inflated layout, not this View.
        return view;
    }
}
