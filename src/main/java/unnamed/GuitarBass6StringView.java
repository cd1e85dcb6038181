/*
 * Shows a six-string bass with one tappable button and label per string, plays that string's
 * sample when its ripple finishes, and keeps track of which strings have been tuned. onComplete
 * selects the string through applyStringSelection, plays the asset, posts the chosen note on the
 * default EventBus, and locks further ripples until one and a half sound lengths have passed.
 * markDone and showFrequency receive a detected frequency from outside and truncate it to an int
 * to find the string. When all six stringDone flags are set, an AllStringsDoneEvent is posted and
 * the flags are cleared for the next round.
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

public class GuitarBass6StringView extends InstrumentView implements RippleView.OnRippleCompleteListener {
    private View rootView;
    private Context mContext;
    private ImageView imvInstrument;

    private RippleView btnStringB;
    private RippleView btnStringE;
    private RippleView btnStringA;
    private RippleView btnStringD;
    private RippleView btnStringG;
    private RippleView btnStringC;

    private TextView txtStringB;
    private TextView txtStringE;
    private TextView txtStringA;
    private TextView txtStringD;
    private TextView txtStringG;
    private TextView txtStringC;

    /**
     * Six entries in the order B, E, A, D, G, C; that position is the index every switch here uses
     * for stringDone and for picking the buttons and labels, so the orders must stay in step.
     */
    private List<StringResource> stringResources;
    /**
     * A single PlayedNote mutated and reposted on every selection; subscribers always get this
     * same object.
     */
    private PlayedNote stringEvent = new PlayedNote();
    /**
     * One tuned flag per string, in stringResources order; clearDone allocates it in the
     * constructor before anything can read it.
     */
    private boolean[] stringDone;
    private int mStringCount = 6;

    /**
     * Reused ripple lock, posted disabled when a sample starts and enabled again when the delayed
     * task fires.
     */
    private PlaybackFlag rippleEvent = new PlaybackFlag();
    /**
     * With no Looper given, it posts to the looper of the thread that constructs this view.
     */
    private Handler mHandler = new Handler();
    private MediaPlayer mp = new MediaPlayer();
    /**
     * Holds the value AppUtils.playAsset returned for the most recent tap; postDelayed treats it
     * as milliseconds.
     */
    private int soundDuration = 0;

    public GuitarBass6StringView(Context context) {
        super(context);
        mContext = context;
        // Fills stringResources first, since every later selection and markDone reads it by
        // position.
        initStrings();
        initViews();
        setupListeners();
        // Creates stringDone; setShapeBackground reads all six entries, so this has to happen
        // before selectDefault or the first tap.
        clearDone();
    }

    @Override
    protected void initStrings() {
        stringResources = new ArrayList<>();
        stringResources.add(new StringResource("guitarbass_6tr_b", "guitarbass_6tr_string_b"));
        stringResources.add(new StringResource("guitarbass_6tr_e", "guitarbass_6tr_string_e"));
        stringResources.add(new StringResource("guitarbass_6tr_a", "guitarbass_6tr_string_a"));
        stringResources.add(new StringResource("guitarbass_6tr_d", "guitarbass_6tr_string_d"));
        stringResources.add(new StringResource("guitarbass_6tr_g", "guitarbass_6tr_string_g"));
        stringResources.add(new StringResource("guitarbass_6tr_c", "guitarbass_6tr_string_c"));
    }

    @Override
    protected void initViews() {
        rootView = inflate(mContext, R.layout.layout_guitarbass_6string, null);
        AppUtils.releaseOnDetach(rootView, mp);
        imvInstrument = rootView.findViewById(R.id.imvGuitarBass6String);
        btnStringB = rootView.findViewById(R.id.btnGuitarBass6StringB);
        btnStringE = rootView.findViewById(R.id.btnGuitarBass6StringE);
        btnStringA = rootView.findViewById(R.id.btnGuitarBass6StringA);
        btnStringD = rootView.findViewById(R.id.btnGuitarBass6StringD);
        btnStringG = rootView.findViewById(R.id.btnGuitarBass6StringG);
        btnStringC = rootView.findViewById(R.id.btnGuitarBass6StringC);

        txtStringB = rootView.findViewById(R.id.txtGuitarBass6StringB);
        txtStringE = rootView.findViewById(R.id.txtGuitarBass6StringE);
        txtStringA = rootView.findViewById(R.id.txtGuitarBass6StringA);
        txtStringD = rootView.findViewById(R.id.txtGuitarBass6StringD);
        txtStringG = rootView.findViewById(R.id.txtGuitarBass6StringG);
        txtStringC = rootView.findViewById(R.id.txtGuitarBass6StringC);

        new DrawableImageLoader(mContext, R.drawable.guitarbass_6string, imvInstrument);
    }

    @Override
    protected void setupListeners() {
        btnStringB.setOnRippleCompleteListener(this);
        btnStringE.setOnRippleCompleteListener(this);
        btnStringA.setOnRippleCompleteListener(this);
        btnStringD.setOnRippleCompleteListener(this);
        btnStringG.setOnRippleCompleteListener(this);
        btnStringC.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Announced before the string is selected and before the note and ripple events.
        EventBus.getDefault().post(new PlayStartedEvent(true));

        // Each case uses the string's index in stringResources and the float also listed in
        // getFrequencies; the int cases elsewhere are these floats truncated, so 130.81 becomes
        // 130.
        switch (rippleView.getId()) {
            case R.id.btnGuitarBass6StringB:
                applyStringSelection(R.id.btnGuitarBass6StringB, 30.868f,
                        stringResources.get(0).getResourceName(),
                        stringResources.get(0).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-b0-23.ogg");
                break;
            case R.id.btnGuitarBass6StringE:
                applyStringSelection(R.id.btnGuitarBass6StringE, 41.203f,
                        stringResources.get(1).getResourceName(),
                        stringResources.get(1).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-e1-28.ogg");
                break;
            case R.id.btnGuitarBass6StringA:
                applyStringSelection(R.id.btnGuitarBass6StringA, 55f,
                        stringResources.get(2).getResourceName(),
                        stringResources.get(2).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-a1-33.ogg");
                break;
            case R.id.btnGuitarBass6StringD:
                applyStringSelection(R.id.btnGuitarBass6StringD, 73.416f,
                        stringResources.get(3).getResourceName(),
                        stringResources.get(3).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-d2-38.ogg");
                break;
            case R.id.btnGuitarBass6StringG:
                applyStringSelection(R.id.btnGuitarBass6StringG, 97.999f,
                        stringResources.get(4).getResourceName(),
                        stringResources.get(4).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-g2-43.ogg");
                break;
            case R.id.btnGuitarBass6StringC:
                applyStringSelection(R.id.btnGuitarBass6StringC, 130.81f,
                        stringResources.get(5).getResourceName(),
                        stringResources.get(5).getImageName());
                soundDuration = AppUtils.playAsset(mp, mContext, "sound_guitarbass/guitarbass-c3-48.ogg");
                break;
        }

        // Posts the shared PlayedNote, which now holds the name and frequency set by
        // applyStringSelection in the matching case.
        EventBus.getDefault().post(stringEvent);

        // Subscribers receive enabled false while the sample is expected to be playing.
        rippleEvent.setEnabled(false);
        EventBus.getDefault().post(rippleEvent);

        // Removes any re-enable still queued from a previous tap, so only the latest tap's delay
        // decides when ripples come back.
        mHandler.removeCallbacksAndMessages(null);
        // The delay is soundDuration * 3 / 2 in integer math; for example, 1500 gives 2250 and 999
        // gives 2997 / 2 = 1498.
        mHandler.postDelayed(() -> {
            rippleEvent.setEnabled(true);
            EventBus.getDefault().post(rippleEvent);
        }, soundDuration * 3 / 2);
    }

    @Override
    public void clearDone() {
        // The array is allocated once; later calls only reset all six flags to false.
        if (stringDone == null) {
            stringDone = new boolean[mStringCount];
        }
        for (int i = 0; i < mStringCount; i++) {
            stringDone[i] = false;
        }
    }

    @Override
    public void markDone(boolean disPlaying, float frequency) {

        // Truncation, not rounding, picks the case: 97.999 lands on 97 and 41.203 on 41. A
        // frequency of 131.4 becomes 131, matches nothing and marks no string, though the
        // completeness check below still runs.
        switch ((int) frequency) {
            case 30:
                markStringDone(0, disPlaying,
                        txtStringB, btnStringB,
                        stringResources.get(0).getResourceName(),
                        stringResources.get(0).getImageName());
                break;
            case 41:
                markStringDone(1, disPlaying,
                        txtStringE, btnStringE,
                        stringResources.get(1).getResourceName(),
                        stringResources.get(1).getImageName());
                break;
            case 55:
                markStringDone(2, disPlaying,
                        txtStringA, btnStringA,
                        stringResources.get(2).getResourceName(),
                        stringResources.get(2).getImageName());
                break;
            case 73:
                markStringDone(3, disPlaying,
                        txtStringD, btnStringD,
                        stringResources.get(3).getResourceName(),
                        stringResources.get(3).getImageName());
                break;
            case 97:
                markStringDone(4, disPlaying,
                        txtStringG, btnStringG,
                        stringResources.get(4).getResourceName(),
                        stringResources.get(4).getImageName());
                break;
            case 130:
                markStringDone(5, disPlaying,
                        txtStringC, btnStringC,
                        stringResources.get(5).getResourceName(),
                        stringResources.get(5).getImageName());
                break;
        }

        // Leaves at the first flag still false, so reaching the event requires all six strings
        // tuned.
        for (int i = 0; i < mStringCount; i++) {
            if (!stringDone[i])
                return;
        }

        // Afterwards only the flags are cleared; label colors and backgrounds stay until the next
        // selection dims and restyles them.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));
        for (int i = 0; i < mStringCount; i++) {
            stringDone[i] = false;
        }
    }

    /**
     * Sets the string's flag, turns its label to the done color and, only when disPlaying is
     * false, swaps its button background. It then updates the instrument image through AppUtils
     * and plays a 500 ms pulse scaling the button to 1.2 and back to 1.0.
     */
    private void markStringDone(int stringIndex, boolean disPlaying, TextView txtName, RippleView btnName, String textColor, String imageFileName) {
        stringDone[stringIndex] = true;
        txtName.setTextColor(getResources().getColor(R.color.colorDoneNameString));
        if (!disPlaying)
            btnName.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));

        AppUtils.updateStringColors(mContext, stringResources, imvInstrument, textColor, imageFileName);
        ViewAnimator.animate(btnName)
                .scale(1.0f, 1.1f, 1.2f, 1.1f, 1.0f)
                .duration(500)
                .start();
    }

    /**
     * Updates the picture, restyles all buttons and fills stringEvent without posting it;
     * onComplete and selectDefault post it afterwards.
     */
    private void applyStringSelection(int id, float frequency, String strColorMark, String strImageFileName) {
        AppUtils.updateStringColors(mContext, stringResources, imvInstrument, strColorMark, strImageFileName);
        setShapeBackground(id);
        // getResourceName returns the full name of the button id, package and type included, not
        // only the entry.
        stringEvent.setName(getResources().getResourceName(id));
        stringEvent.setFrequency(frequency);
    }

    /**
     * The parameter named stringIndex actually holds a button view id, compared against the six
     * ids below.
     */
    private void setShapeBackground(int stringIndex) {

        // Every string is dimmed first and then only the chosen one is restyled; tuned strings
        // keep their done label color while still getting the deactive background.
        dimString(stringDone[0], txtStringB, btnStringB);
        dimString(stringDone[1], txtStringE, btnStringE);
        dimString(stringDone[2], txtStringA, btnStringA);
        dimString(stringDone[3], txtStringD, btnStringD);
        dimString(stringDone[4], txtStringG, btnStringG);
        dimString(stringDone[5], txtStringC, btnStringC);

        switch (stringIndex) {
            case R.id.btnGuitarBass6StringB:
                updateStringState(stringDone[0], txtStringB, btnStringB);
                break;
            case R.id.btnGuitarBass6StringE:
                updateStringState(stringDone[1], txtStringE, btnStringE);
                break;
            case R.id.btnGuitarBass6StringA:
                updateStringState(stringDone[2], txtStringA, btnStringA);
                break;
            case R.id.btnGuitarBass6StringD:
                updateStringState(stringDone[3], txtStringD, btnStringD);
                break;
            case R.id.btnGuitarBass6StringG:
                updateStringState(stringDone[4], txtStringG, btnStringG);
                break;
            case R.id.btnGuitarBass6StringC:
                updateStringState(stringDone[5], txtStringC, btnStringC);
                break;
        }
    }

    /**
     * Restyles the chosen string: the done look if its flag is set, otherwise the active text
     * color and background.
     */
    private void updateStringState(boolean done, TextView textView, RippleView rippleView) {
        if (done) {
            textView.setTextColor(getResources().getColor(R.color.colorDoneNameString));
            rippleView.setBackground(getResources().getDrawable(R.drawable
                    .shape_bg_done_name_string));
        } else {
            textView.setTextColor(getResources().getColor(R.color.colorActiveNameString));
            rippleView.setBackground(getResources().getDrawable(R.drawable
                    .shape_bg_active_name_string));
        }
    }

    /**
     * The deactive background is applied in every case, but the label turns grey only when the
     * string is still untuned.
     */
    private void dimString(boolean done, TextView textView, RippleView rippleView) {
        if (!done) {
            textView.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        }
        rippleView.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Only the instrument image changes, for the string whose truncated frequency matches; flags
     * and buttons stay as they are, and an unmatched frequency is ignored.
     */
    @Override
    public void showFrequency(float frequency) {
        switch ((int) frequency) {
            case 30:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(0).getResourceName(),
                        stringResources.get(0).getImageName());
                break;
            case 41:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(1).getResourceName(),
                        stringResources.get(1).getImageName());
                break;
            case 55:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(2).getResourceName(),
                        stringResources.get(2).getImageName());
                break;
            case 73:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(3).getResourceName(),
                        stringResources.get(3).getImageName());
                break;
            case 97:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(4).getResourceName(),
                        stringResources.get(4).getImageName());
                break;
            case 130:
                AppUtils.updateStringColors(mContext, stringResources,
                        imvInstrument,
                        stringResources.get(5).getResourceName(),
                        stringResources.get(5).getImageName());
                break;
        }
    }

    /**
     * Returns a fresh list each call, ordered B, E, A, D, G, C to match stringResources; the
     * floats equal those onComplete and selectDefault store in stringEvent.
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> frequencies = new ArrayList<>();

        frequencies.add(new NoteFrequency(30.868f, "B"));
        frequencies.add(new NoteFrequency(41.203f, "E"));
        frequencies.add(new NoteFrequency(55f, "A"));
        frequencies.add(new NoteFrequency(73.416f, "D"));
        frequencies.add(new NoteFrequency(97.999f, "G"));
        frequencies.add(new NoteFrequency(130.81f, "C"));
        return frequencies;
    }

    /**
     * Applies the rotation to the six buttons only; labels and the instrument image are left
     * alone.
     */
    @Override
    public void setAllStringRotateY(float value) {
        btnStringB.setRotationY(value);
        btnStringE.setRotationY(value);
        btnStringA.setRotationY(value);
        btnStringD.setRotationY(value);
        btnStringG.setRotationY(value);
        btnStringC.setRotationY(value);
    }

    /**
     * Selects B at index 0 as a tap would, but plays nothing, posts no PlayStartedEvent and does
     * not lock ripples; stringDone must already exist because setShapeBackground reads it.
     */
    @Override
    public void selectDefault() {
        applyStringSelection(R.id.btnGuitarBass6StringB, 30.868f,
                stringResources.get(0).getResourceName(),
                stringResources.get(0).getImageName());
        EventBus.getDefault().post(stringEvent);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
