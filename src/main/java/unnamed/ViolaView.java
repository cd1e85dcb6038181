/*
 * Shows a four-string viola tuning panel driven by button taps and detected frequencies. The
 * constructor fills the string table, inflates the layout, attaches the ripple listeners and
 * allocates the done flags, each step using the results of the one before. onComplete restyles the
 * buttons, starts a sound, posts the chosen note and a lock flag over EventBus, and schedules the
 * unlock from the sound's duration. markDone sets a string's flag from its truncated frequency and
 * posts a completion event when all four are set. Index 0 to 3 stands for C, G, D, A in
 * soundSpecs, stringDone, the widgets and the frequency list alike.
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

public class ViolaView extends InstrumentView implements RippleView.OnRippleCompleteListener {

    /**
     * One flag per string, indexed like soundSpecs; null until clearDone runs in the constructor.
     */
    private boolean[] stringDone;
    // luu trang thai da bam string
    private PlayedNote noteState = new PlayedNote();
    private int stringCount = 4;
    //khi play string voi tan so f xong thi ta post su kien.
    private PlaybackFlag lockFlag = new PlaybackFlag();
    /**
     * Bound to the constructing thread's Looper, so the delayed unlock runs there.
     */
    private Handler handler = new Handler();
    private MediaPlayer player = new MediaPlayer();
    /**
     * Latest return value of AppUtils.playAsset, used to size the unlock delay.
     */
    private int duration = 0;
    private Context context;
    private List<StringResource> soundSpecs;
    private RippleView cButton;
    private RippleView gButton;
    private RippleView dButton;
    private RippleView aButton;
    private ImageView instrumentImage;
    private TextView cLabel;
    private TextView gLabel;
    private TextView dLabel;
    private TextView aLabel;
    private View rootView;


    /**
     * Order matters: setupListeners relies on the buttons from initViews, and clearDone must
     * create stringDone before any tap or selectDefault reads it.
     */
    public ViolaView( Context context) {
        super(context);
        this.context = context;
        initStrings();
        initViews();
        setupListeners();
        clearDone(); // khoi tao lai luc bat dau tuner.

    }

    /**
     * List positions are the string indexes used everywhere else: 0 C, 1 G, 2 D, 3 A.
     */
    @Override
    protected void initStrings() {
        soundSpecs = new ArrayList<>();
        soundSpecs.add(new StringResource("viola_c", "viola_string_c"));
        soundSpecs.add(new StringResource("viola_g", "viola_string_g"));
        soundSpecs.add(new StringResource("viola_d", "viola_string_d"));
        soundSpecs.add(new StringResource("viola_a", "viola_string_a"));
    }

    @Override
    protected void initViews() {
        // The inflated root is what getView returns, and all the widgets below are found inside
        // it.
        rootView = inflate(context, R.layout.layout_vol_viola, null); //android layout inflater
        AppUtils.releaseOnDetach(rootView, player);
        instrumentImage = rootView.findViewById(R.id.imvViola);
        cButton = rootView.findViewById(R.id.btnViolaC);
        gButton = rootView.findViewById(R.id.btnViolaG);
        dButton = rootView.findViewById(R.id.btnViolaD);
        aButton = rootView.findViewById(R.id.btnViolaA);
        cLabel = rootView.findViewById(R.id.txtViolaC);
        gLabel = rootView.findViewById(R.id.txtViolaG);
        dLabel = rootView.findViewById(R.id.txtViolaD);
        aLabel = rootView.findViewById(R.id.txtViolaA);
        // The loader is not kept; only its construction with instrumentImage matters here.
        new DrawableImageLoader(context, R.drawable.vol_viola, instrumentImage);
    }
    @Override
    protected void setupListeners() {
        // One listener serves all four buttons, and onComplete branches on the view id.
        cButton.setOnRippleCompleteListener(this);
        gButton.setOnRippleCompleteListener(this);
        dButton.setOnRippleCompleteListener(this);
        aButton.setOnRippleCompleteListener(this);
    }


    @Override
    public void onComplete(RippleView v) {
        // Goes out before the switch, so it is posted even for an id that matches no case.
        EventBus.getDefault().post(new PlayStartedEvent(true));
        // playString runs before the sound in each case, so noteState holds the new frequency,
        // such as 130.81 for C, before the post below.
        switch (v.getId()) {
            case R.id.btnViolaA:
                playString(R.id.btnViolaA, 440, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-a4-69.ogg");
                break;
            case R.id.btnViolaC:
                playString(R.id.btnViolaC, 130.81F, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/viola-c3-48.ogg");
                break;
            case R.id.btnViolaD:
                playString(R.id.btnViolaD, 293.66f, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-d4-62.ogg");
                break;
            case R.id.btnViolaG:
                playString(R.id.btnViolaG, 196, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-g3-55.ogg");
                break;
        }
        // Posts the shared noteState; with no matching case it still carries the earlier
        // selection.
        EventBus.getDefault().post(noteState);
        // Posts the shared flag as false; the delayed task below sets it true again.
        lockFlag.setEnabled(false);
        EventBus.getDefault().post(lockFlag);
        // Removing the pending unlock makes each new tap restart the wait, so an earlier tap
        // cannot unlock early.
        handler.removeCallbacksAndMessages(null);
        // Integer delay of duration*3/2 milliseconds: a duration of 2000 gives 6000/2 = 3000, and
        // 999 gives 2997/2 = 1498.
        handler.postDelayed(() -> {
            lockFlag.setEnabled(true);
            EventBus.getDefault().post(lockFlag);
        }, duration*3/2);
    }

    /**
     * Khoi tao trang thai ko co dau tick
     */
    @Override
    public void clearDone() {
        // Creates the array on the first call only; later calls reuse and clear it.
        if (stringDone == null) {
            stringDone = new boolean[stringCount];
        }
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }

    @Override
    public void markDone(boolean allDone, float frequency) {
        // The float is truncated, so 130.81 lands on case 130 and 293.66 on case 293; any other
        // value marks nothing, though the check below still runs.
        switch ((int) frequency) {
            case 130:
                markStringDone(0, allDone, cLabel, cButton, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 196:
                markStringDone(1, allDone, gLabel, gButton, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 293:
                markStringDone(2, allDone, dLabel, dButton, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 440:
                markStringDone(3, allDone, aLabel, aButton, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }
        // Stops at the first unset flag and changes nothing more.
        for (int i = 0; i < stringCount; i++) {
            if (!stringDone[i])
                return;
        }
        // Runs only when all four flags are set; the flags are then reset for a new round, but the
        // widgets keep their done styling.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }


    /**
     * Sets the flag and the done label color unconditionally; the done background is applied only
     * when allDone is false.
     */
    private void markStringDone(int index, boolean allDone, TextView label, RippleView button, String instrumentName, String stringName) {
        stringDone[index] = true;
        label.setTextColor(getResources().getColor(R.color.colorDoneNameString));
        if (!allDone)
            button.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        // Scale pulse 1.0 to 1.2 and back over 500 ms.
        ViewAnimator
                .animate(button)
                .scale(1.0f, 1.1f, 1.2f, 1.1f, 1.0f)
                .duration(500)
                .start();
    }

    /**
     * The parameter called name is stored as the frequency; the note name is the id's resource
     * name.
     */
    private void playString(int id, float name, String instrumentName, String stringName) {
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        setShapeBackground(id);
        // The full resource name, such as com.belnetra.guitartuner:id/btnViolaC.
        noteState.setName(getResources().getResourceName(id));
        noteState.setFrequency(name);
    }

    /**
     * Dims all four buttons first and then styles the chosen one, so exactly one appears selected;
     * reversing the order would erase the highlight.
     */
    private void setShapeBackground(int id) {
        setDeactiveState(stringDone[0], cLabel, cButton);
        setDeactiveState(stringDone[1], gLabel, gButton);
        setDeactiveState(stringDone[2], dLabel, dButton);
        setDeactiveState(stringDone[3], aLabel, aButton);
        // Ids other than the four buttons leave them all dimmed.
        switch (id) {
            case R.id.btnViolaC:
                setStringState(stringDone[0], cLabel, cButton);
                break;
            case R.id.btnViolaG:
                setStringState(stringDone[1], gLabel, gButton);
                break;
            case R.id.btnViolaD:
                setStringState(stringDone[2], dLabel, dButton);
                break;
            case R.id.btnViolaA:
                setStringState(stringDone[3], aLabel, aButton);
                break;
        }
    }


    /**
     * A done string shows its done style when selected; otherwise it shows the active style.
     */
    private void setStringState(boolean isDone, TextView label, RippleView button) {
        if (isDone) {
            label.setTextColor(getResources().getColor(R.color.colorDoneNameString));
            button.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        } else {
            label.setTextColor(getResources().getColor(R.color.colorActiveNameString));
            button.setBackground(getResources().getDrawable(R.drawable.shape_bg_active_name_string));
        }
    }

    /**
     * The label keeps the done color on tuned strings, but each button gets the inactive
     * background regardless.
     */
    private void setDeactiveState(boolean isDone, TextView label, RippleView button) {
        if (!isDone)
            label.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        button.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Same truncation match as markDone, but it only recolors the image and leaves stringDone
     * alone.
     */
    @Override
    public void showFrequency(float frequency) {
        switch ((int) frequency) {
            case 130:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 196:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 293:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 440:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }
    }


    /**
     * A new list on each call, in index order, matching the frequencies used in onComplete.
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> frequencies = new ArrayList<>();
        frequencies.add(new NoteFrequency(130.81f,"C"));
        frequencies.add(new NoteFrequency(196.00f,"G"));
        frequencies.add(new NoteFrequency(293.66f,"D"));
        frequencies.add(new NoteFrequency(440.00f,"A"));

        return frequencies;
    }

    /**
     * Sets the same Y rotation on all four buttons only.
     */
    @Override
    public void setAllStringRotateY(float rotate) {
        cButton.setRotationY(rotate);
        gButton.setRotationY(rotate);
        dButton.setRotationY(rotate);
        aButton.setRotationY(rotate);
    }

    /**
     * Selects string 0 without playing a sound or posting the lock flag or start event; only
     * noteState is posted.
     */
    @Override
    public void selectDefault() {
        playString(R.id.btnViolaC, 130.81F, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
        EventBus.getDefault().post(noteState);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
