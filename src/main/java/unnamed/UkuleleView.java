/*
 * Shows a four-string ukulele tuning panel driven by button taps and detected frequencies. The
 * constructor builds the string table, inflates the layout, wires the ripple listeners and
 * allocates the done flags, in that order, since each step uses what the one before produced. A
 * tap in onComplete restyles the buttons, plays a sound, posts the selected note and a lock flag
 * over EventBus, and schedules the unlock. markDone records tuned strings by truncated frequency
 * and posts a completion event once all four are set. Index 0 to 3 means G, C, E, A throughout: in
 * soundSpecs, in stringDone, in the labels and buttons, and in the frequency list.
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

public class UkuleleView extends InstrumentView implements RippleView.OnRippleCompleteListener {
    /**
     * One flag per string, indexed like soundSpecs; allocated by clearDone, so it stays null until
     * the constructor reaches that call.
     */
    private boolean[] stringDone;
    //bat su kien play string
    private PlayedNote noteState = new PlayedNote();
    private int stringCount = 4;
    //cho biet 1 string da play xong chua
    private PlaybackFlag lockFlag = new PlaybackFlag();
    /**
     * Built with the constructing thread's Looper, so the unlock callback runs on that thread.
     */
    private Handler handler = new Handler();
    private MediaPlayer player = new MediaPlayer();
    /**
     * Holds the last value returned by AppUtils.playAsset; the unlock delay is derived from it.
     */
    private int duration = 0;
    private Context context;
    private List<StringResource> soundSpecs;
    private RippleView gButton;
    private RippleView cButton;
    private RippleView eButton;
    private RippleView aButton;
    private ImageView instrumentImage;
    private TextView gLabel;
    private TextView cLabel;
    private TextView eLabel;
    private TextView aLabel;
    private View rootView;


    /**
     * Order matters: setupListeners needs the buttons that initViews finds, and clearDone must
     * allocate stringDone before selectDefault or a tap indexes it.
     */
    public UkuleleView( Context context) {
        super(context);
        this.context = context;
        initStrings();
        initViews();
        setupListeners();
        clearDone(); //khoi tao String done check da len them dung khong
    }

    /**
     * List positions are the string indexes used everywhere else: 0 G, 1 C, 2 E, 3 A.
     */
    @Override
    protected void initStrings() {
        soundSpecs = new ArrayList<>();
        soundSpecs.add(new StringResource("ukulele_g", "ukulele_string_g"));
        soundSpecs.add(new StringResource("ukulele_c", "ukulele_string_c"));
        soundSpecs.add(new StringResource("ukulele_e", "ukulele_string_e"));
        soundSpecs.add(new StringResource("ukulele_a", "ukulele_string_a"));
    }

    @Override
    protected void initViews() {
        // The inflated root is kept for getView, and every widget below is looked up inside it.
        rootView = inflate(context, R.layout.layout_ukulele, null); //android layout inflater
        AppUtils.releaseOnDetach(rootView, player);
        instrumentImage = rootView.findViewById(R.id.imvUkulele);
        gButton = rootView.findViewById(R.id.btnUkuleleG);
        cButton = rootView.findViewById(R.id.btnUkuleleC);
        eButton = rootView.findViewById(R.id.btnUkuleleE);
        aButton = rootView.findViewById(R.id.btnUkuleleA);
        gLabel = rootView.findViewById(R.id.txtUkuleleG);
        cLabel = rootView.findViewById(R.id.txtUkuleleC);
        eLabel = rootView.findViewById(R.id.txtUkuleleE);
        aLabel = rootView.findViewById(R.id.txtUkuleleA);
        // The loader object is not stored; only its construction with instrumentImage matters
        // here.
        new DrawableImageLoader(context, R.drawable.ukulele, instrumentImage);
    }

    @Override
    protected void setupListeners() {
        // All four buttons share this object as their listener, and onComplete tells them apart by
        // view id.
        gButton.setOnRippleCompleteListener(this);
        cButton.setOnRippleCompleteListener(this);
        eButton.setOnRippleCompleteListener(this);
        aButton.setOnRippleCompleteListener(this);
    }


    /**
     * Phuc vu viec lang nghe play button.
     */
    @Override
    public void onComplete(RippleView v) {
        // Posted before the switch, so subscribers get a start event even when the id matches no
        // case.
        EventBus.getDefault().post(new PlayStartedEvent(true));
        // Each case hands its exact frequency to playString and then starts the matching sound, so
        // noteState is filled before it is posted below.
        switch (v.getId()) {
            case R.id.btnUkuleleA:
                playString(R.id.btnUkuleleA, 440, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_ukulele/ukulele-a4-69.ogg");
                break;
            case R.id.btnUkuleleC:
                playString(R.id.btnUkuleleC, 261.63f, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_ukulele/ukulele-c4-60.ogg");
                break;
            case R.id.btnUkuleleE:
                playString(R.id.btnUkuleleE, 329.63F, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_ukulele/ukulele-e4-64.ogg");
                break;
            case R.id.btnUkuleleG:
                playString(R.id.btnUkuleleG, 392, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_ukulele/ukulele-g4-67.ogg");
                break;
        }
        // Reposts the shared noteState; if no case matched, it still holds the previous selection.
        EventBus.getDefault().post(noteState);
        // Locks first by posting the shared flag as false; the delayed task below flips it back.
        lockFlag.setEnabled(false);
        EventBus.getDefault().post(lockFlag);
        // Clearing any pending unlock means rapid taps restart the wait, so only the latest tap's
        // timer can re-enable.
        handler.removeCallbacksAndMessages(null);
        // The delay in milliseconds is duration*3/2 in integer math: 1000 gives 3000/2 = 1500, and
        // 1001 gives 3003/2 = 1501.
        handler.postDelayed(() -> {
            lockFlag.setEnabled(true);
            EventBus.getDefault().post(lockFlag);
        }, duration*3/2);
    }

    /**
     * Khởi tạo trạng thái da dwc dieu chinh cua ta
     */
    @Override
    public void clearDone() {
        // Allocates on the first call only; later calls just clear the existing array.
        if (stringDone == null) {
            stringDone = new boolean[stringCount];
        }
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }

    @Override
    public void markDone(boolean allDone, float frequency) {
        // The cast truncates toward zero, so 261.63 matches case 261 and 329.63 matches case 329;
        // any other value marks nothing but still runs the check below.
        switch ((int) frequency) {
            case 392:
                markStringDone(0, allDone, gLabel, gButton, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 261:
                markStringDone(1, allDone, cLabel, cButton, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 329:
                markStringDone(2, allDone, eLabel, eButton, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 440:
                markStringDone(3, allDone, aLabel, aButton, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }
        // Returns at the first string still unset, leaving all flags untouched.
        for (int i = 0; i < stringCount; i++) {
            if (!stringDone[i])
                return;
        }
        // Reached only when all four flags are true; the flags are then cleared for the next
        // round, while label and button styles stay as they are.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));

        //ngay ta reset lai
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }


    /**
     * Chuyển một dây sang trạng thái đã vặn xong
     *
     * @param index dây được mark
     * @param label label dây
     * @param button button trigger tạo âm
     */
    private void markStringDone(int index, boolean allDone, TextView label, RippleView button, String instrumentName, String stringName) {
        //dat trang thai
        stringDone[index] = true;
        // The done color is applied whatever allDone is; only the background below depends on it.
        label.setTextColor(getResources().getColor(R.color.colorDoneNameString));
        //animate
        if (!allDone)
            button.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        // Passes this string's two names to AppUtils.updateStringColors, the same call playString
        // and showFrequency make for a selected string.
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        // Pulses the button scale from 1.0 up to 1.2 and back down over 500 ms.
        ViewAnimator
                .animate(button)
                .scale(1.0f, 1.1f, 1.2f, 1.1f, 1.0f)
                .duration(500)
                .start();
    }

    /**
     * The float parameter, despite its name, is stored as the note frequency, while the note name
     * comes from the id's resource name.
     */
    private void playString(int id, float name, String instrumentName, String stringName) {
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        setShapeBackground(id);
        // The full resource name, for example com.belnetra.guitartuner:id/btnUkuleleG.
        noteState.setName(getResources().getResourceName(id));
        noteState.setFrequency(name);
    }

    /**
     * Resets all four buttons to the inactive style before styling the chosen one, so only one
     * looks selected; swapping the two steps would undo the highlight.
     */
    private void setShapeBackground(int id) {
        setDeactiveState(stringDone[0], gLabel, gButton);
        setDeactiveState(stringDone[1], cLabel, cButton);
        setDeactiveState(stringDone[2], eLabel, eButton);
        setDeactiveState(stringDone[3], aLabel, aButton);
        // An id outside the four buttons leaves every button in the inactive style.
        switch (id) {
            case R.id.btnUkuleleG:
                setStringState(stringDone[0], gLabel, gButton);
                break;
            case R.id.btnUkuleleC:
                setStringState(stringDone[1], cLabel, cButton);
                break;
            case R.id.btnUkuleleE:
                setStringState(stringDone[2], eLabel, eButton);
                break;
            case R.id.btnUkuleleA:
                setStringState(stringDone[3], aLabel, aButton);
                break;
        }
    }


    /**
     * For the selected string, a done string keeps the done color and background, and any other
     * gets the active ones.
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
     * A done string keeps its label color, but every button, done or not, gets the inactive
     * background.
     */
    private void setDeactiveState(boolean isDone, TextView label, RippleView button) {
        if (!isDone)
            label.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        button.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Uses the same truncated-frequency match as markDone, but only updates the image colors and
     * never touches stringDone.
     */
    @Override
    public void showFrequency(float frequency) {
        switch ((int) frequency) {
            case 392:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 261:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 329:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 440:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }
    }

    /**
     * Builds a fresh list on each call, in index order, with the same frequencies onComplete
     * passes to playString.
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> frequencies = new ArrayList<>();
        frequencies.add(new NoteFrequency(392.00f,"G"));
        frequencies.add(new NoteFrequency(261.63f,"C"));
        frequencies.add(new NoteFrequency(329.63f,"E"));
        frequencies.add(new NoteFrequency(440.00f,"A"));

        return frequencies;
    }

    /**
     * Applies one Y-axis rotation to all four buttons; labels and image are left alone.
     */
    @Override
    public void setAllStringRotateY(float rotate) {
        gButton.setRotationY(rotate);
        cButton.setRotationY(rotate);
        eButton.setRotationY(rotate);
        aButton.setRotationY(rotate);
    }

    /**
     * Selects string 0 without sound, lock flag or PlayStartedEvent; only noteState is posted.
     */
    @Override
    public void selectDefault() {
        playString(R.id.btnUkuleleG, 392, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
        EventBus.getDefault().post(noteState);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
