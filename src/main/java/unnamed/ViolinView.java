/*
 * Shows a four-string violin tuning panel driven by button taps and detected frequencies. The
 * constructor sets up the string table, then the views, then the ripple listeners, then the done
 * flags, each step relying on the previous one. On a tap, onComplete restyles the buttons, starts
 * the sound, posts the chosen note and a lock flag over EventBus, and queues an unlock after one
 * and a half times the sound's duration. markDone flags strings by truncated frequency and posts a
 * completion event once all four are flagged. Index 0 to 3 maps to G, D, A, E in soundSpecs,
 * stringDone, the widgets and the frequency list.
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

public class ViolinView extends InstrumentView implements RippleView.OnRippleCompleteListener {

    /**
     * Done flag per string, indexed like soundSpecs; null until clearDone runs at the end of the
     * constructor.
     */
    private boolean[] stringDone;
    /**
     * Single instance reused for every selection and posted as the same object each time.
     */
    private PlayedNote noteState = new PlayedNote();
    private int stringCount = 4;
    //khi play string voi tan so f, mac dinh kho hien tai la cho play 1,5 lan time expanded.
    private PlaybackFlag lockFlag = new PlaybackFlag();
    /**
     * Uses the Looper of the thread that built the view, so the unlock callback runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private MediaPlayer player = new MediaPlayer();
    /**
     * Last AppUtils.playAsset result, the base for the unlock delay.
     */
    private int duration = 0;
    private Context context;
    private List<StringResource> soundSpecs;
    private RippleView gButton;
    private RippleView dButton;
    private RippleView aButton;
    private RippleView eButton;
    private ImageView instrumentImage;
    private TextView gLabel;
    private TextView dLabel;
    private TextView aLabel;
    private TextView eLabel;
    private View rootView;


    /**
     * Order matters: setupListeners uses the buttons from initViews, and clearDone must create
     * stringDone before a tap or selectDefault indexes it.
     */
    public ViolinView( Context context) {
        super(context);
        this.context = context;
        initStrings();
        initViews();
        setupListeners();
        clearDone(); // khoi tao lai luc bat dau cap nhat man hinh

    }

    /**
     * List positions are the string indexes used everywhere else: 0 G, 1 D, 2 A, 3 E.
     */
    @Override
    protected void initStrings() {
        soundSpecs = new ArrayList<>();
        soundSpecs.add(new StringResource("violin_g", "violin_string_g"));
        soundSpecs.add(new StringResource("violin_d", "violin_string_d"));
        soundSpecs.add(new StringResource("violin_a", "violin_string_a"));
        soundSpecs.add(new StringResource("violin_e", "violin_string_e"));
    }

    @Override
    protected void initViews() {
        // getView returns this inflated root, and every widget below is found inside it.
        rootView = inflate(context, R.layout.layout_vol_violin, null);
        AppUtils.releaseOnDetach(rootView, player);
        instrumentImage = rootView.findViewById(R.id.imvCello);
        gButton = rootView.findViewById(R.id.btnViolinG);
        dButton = rootView.findViewById(R.id.btnViolinD);
        aButton = rootView.findViewById(R.id.btnViolinA);
        eButton = rootView.findViewById(R.id.btnViolinE);
        gLabel = rootView.findViewById(R.id.txtViolinG);
        dLabel = rootView.findViewById(R.id.txtViolinD);
        aLabel = rootView.findViewById(R.id.txtViolinA);
        eLabel = rootView.findViewById(R.id.txtViolinE);
        // The loader object is discarded; only its construction with instrumentImage matters here.
        new DrawableImageLoader(context, R.drawable.vol_violin, instrumentImage);
    }
    @Override
    protected void setupListeners() {
        // The four buttons share this listener, and onComplete tells them apart by id.
        gButton.setOnRippleCompleteListener(this);
        dButton.setOnRippleCompleteListener(this);
        aButton.setOnRippleCompleteListener(this);
        eButton.setOnRippleCompleteListener(this);

    }

    /**
     * Lang nghe nguoi dung nhan nut trên từng string
     */
    @Override
    public void onComplete(RippleView v) {
        // Posted before the switch, so it goes out even for an id none of the cases match.
        EventBus.getDefault().post(new PlayStartedEvent(true));
        // Case order differs from index order: A uses index 2 and E index 3, so each case must
        // keep the index that matches its button.
        switch (v.getId()) {
            case R.id.btnViolinA:
                playString(R.id.btnViolinA, 440, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-a4-69.ogg");
                break;
            case R.id.btnViolinD:
                playString(R.id.btnViolinD, 293.66f, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-d4-62.ogg");
                break;
            case R.id.btnViolinE:
                playString(R.id.btnViolinE, 659.26F, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-e5-76.ogg");
                break;
            case R.id.btnViolinG:
                playString(R.id.btnViolinG, 196, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                duration = AppUtils.playAsset(player, context, "sound_violin/violin-g3-55.ogg");
                break;
        }

        // Posts the shared noteState; if no case matched, it still describes the previous string.
        EventBus.getDefault().post(noteState);
        // Posts the shared flag as false now; the queued task sets it true later.
        lockFlag.setEnabled(false);
        EventBus.getDefault().post(lockFlag);
        // Clearing the pending unlock restarts the wait on each tap, so only the latest timer can
        // unlock.
        handler.removeCallbacksAndMessages(null);
        // Delay in milliseconds is duration*3/2 in integer math: 1200 gives 3600/2 = 1800, and
        // 1201 gives 3603/2 = 1801.
        handler.postDelayed(() -> {
            lockFlag.setEnabled(true);
            EventBus.getDefault().post(lockFlag);
        }, duration*3/2);

    }

    /**
     * Khoi tao lai trang thai cho cac tick
     */
    @Override
    public void clearDone() {
        // Allocates once; later calls clear the same array.
        if (stringDone == null) {
            stringDone = new boolean[stringCount];
        }
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }

    @Override
    public void markDone(boolean allDone, float frequency) {
        // Truncation maps 293.66 to 293 and 659.26 to 659, while 196 and 440 match exactly; other
        // values flag nothing but still reach the check below.
        switch ((int) frequency) {
            case 196:
                markStringDone(0, allDone, gLabel, gButton, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 293:
                markStringDone(1, allDone, dLabel, dButton, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 440:
                markStringDone(2, allDone, aLabel, aButton, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 659:
                markStringDone(3, allDone, eLabel, eButton, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }
        // Leaves at the first unset flag without changing anything else.
        for (int i = 0; i < stringCount; i++) {
            if (!stringDone[i])
                return;
        }
        // Only reached with all four flags true; it then clears the flags for the next round, but
        // the widget styling stays as it is.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));
        //reset lai
        for (int i = 0; i < stringCount; i++) {
            stringDone[i] = false;
        }
    }

    /**
     * Flags the string and sets the done label color in every case; the done background is skipped
     * when allDone is true.
     */
    private void markStringDone(int index, boolean allDone, TextView label, RippleView button, String instrumentName, String stringName) {
        stringDone[index] = true;
        label.setTextColor(getResources().getColor(R.color.colorDoneNameString));
        if (!allDone)
            button.setBackground(getResources().getDrawable(R.drawable.shape_bg_done_name_string));
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        // Scales the button 1.0 to 1.2 and back over 500 ms.
        ViewAnimator//library anim object
                .animate(button)
                .scale(1.0f, 1.1f, 1.2f, 1.1f, 1.0f)
                .duration(500)
                .start();
    }

    /**
     * The float named name becomes the note frequency; the note name is taken from the id's
     * resource name.
     */
    private void playString(int id, float name, String instrumentName, String stringName) {
        AppUtils.updateStringColors(context, soundSpecs, instrumentImage, instrumentName, stringName);
        setShapeBackground(id);
        // The full resource name, for example com.belnetra.guitartuner:id/btnViolinG.
        noteState.setName(getResources().getResourceName(id));
        noteState.setFrequency(name);
    }

    /**
     * All four buttons are dimmed before the chosen one is restyled, so only that one stands out;
     * doing it the other way round would wipe the highlight.
     */
    private void setShapeBackground(int id) {
        setDeactiveState(stringDone[0], gLabel, gButton);
        setDeactiveState(stringDone[1], dLabel, dButton);
        setDeactiveState(stringDone[2], aLabel, aButton);
        setDeactiveState(stringDone[3], eLabel, eButton);
        // An unknown id leaves all four dimmed.
        switch (id) {
            case R.id.btnViolinG:
                setStringState(stringDone[0], gLabel, gButton);
                break;
            case R.id.btnViolinD:
                setStringState(stringDone[1], dLabel, dButton);
                break;
            case R.id.btnViolinA:
                setStringState(stringDone[2], aLabel, aButton);
                break;
            case R.id.btnViolinE:
                setStringState(stringDone[3], eLabel, eButton);
                break;
        }
    }


    /**
     * When selected, a done string keeps its done style and an untuned one gets the active style.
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
     * Untuned labels are dimmed, done labels keep their color, and every button gets the inactive
     * background.
     */
    private void setDeactiveState(boolean isDone, TextView label, RippleView button) {
        if (!isDone)
            label.setTextColor(getResources().getColor(R.color.colorDeActiveNameString));
        button.setBackground(getResources().getDrawable(R.drawable.shape_bg_deactive_name_string));
    }

    /**
     * Matches the same truncated frequencies as markDone but only recolors the image; stringDone
     * stays unchanged.
     */
    @Override
    public void showFrequency(float frequency) {
        switch ((int) frequency) {
            case 196:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
                break;
            case 293:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(1).getResourceName(), soundSpecs.get(1).getImageName());
                break;
            case 440:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(2).getResourceName(), soundSpecs.get(2).getImageName());
                break;
            case 659:
                AppUtils.updateStringColors(context, soundSpecs, instrumentImage, soundSpecs.get(3).getResourceName(), soundSpecs.get(3).getImageName());
                break;
        }

    }

    /**
     * Returns a new list each call, in index order, with the frequencies onComplete passes to
     * playString.
     */
    @Override
    public List<NoteFrequency> getFrequencies() {
        List<NoteFrequency> frequencies = new ArrayList<>();
        frequencies.add(new NoteFrequency(196.00f,"G"));
        frequencies.add(new NoteFrequency(293.66f,"D"));
        frequencies.add(new NoteFrequency(440.00f,"A"));
        frequencies.add(new NoteFrequency(659.26f,"E"));

        return frequencies;
    }

    /**
     * Rotates only the four buttons, all by the same Y angle.
     */
    @Override
    public void setAllStringRotateY(float rotate) {
        gButton.setRotationY(rotate);
        dButton.setRotationY(rotate);
        aButton.setRotationY(rotate);
        eButton.setRotationY(rotate);
    }

    /**
     * Selects string 0 with no sound, lock flag or start event; only noteState is posted.
     */
    @Override
    public void selectDefault() {
        playString(R.id.btnViolinG, 196, soundSpecs.get(0).getResourceName(), soundSpecs.get(0).getImageName());
        EventBus.getDefault().post(noteState);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
