/*
 * Tuner screen that listens to the microphone, smooths the detected pitch and shows how far it is
 * from a target string as a moving marker with a trail of scrolling needle bars. A detector
 * callback writes currentFrequency. A background loop posts a UI update every 20 ms that reads it,
 * averages it, places the marker and decides whether the note is in tune, on the wrong string, or
 * has gone silent. onResume must run loadInstrument before audio and the loop start, because the
 * loop reads instrumentStrings and instrument, and onPause stops both. EventBus events, received
 * only between onStart and onStop, switch between auto and manual mode, set the manual target note
 * and reset the instrument once every string is done.
 */
package com.belnetra.guitartuner.view.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.hawk.Hawk;
import com.belnetra.guitartuner.R;
import com.belnetra.guitartuner.view.dialog.UpdateVersionDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PitchReading;
import unnamed.AudioConfig;
import unnamed.AppUpdateHelper;
import unnamed.AdHelper;
import unnamed.TunerEngine;
import unnamed.InstrumentView;
import unnamed.NoteFrequency;
import unnamed.MovingAverage;
import unnamed.TimestampWindow;
import unnamed.CelloView;
import unnamed.GuitarView;
import unnamed.GuitarBassView;
import unnamed.GuitarBass5StringView;
import unnamed.GuitarBass6StringView;
import unnamed.UkuleleView;
import unnamed.ViolaView;
import unnamed.ViolinView;
import unnamed.PlayedNote;
import unnamed.PlaybackFlag;
import unnamed.PlayStartedEvent;
import unnamed.AllStringsDoneEvent;
import unnamed.ChartBar;
import unnamed.DoneToast;
import unnamed.TuneListener;
import unnamed.AppUtils;
import unnamed.TuneData;
import unnamed.FeedbackDialog;
import unnamed.MicWarningDialog;
import unnamed.RateDialog;
import unnamed.SuccessDialog;
import unnamed.FftYinDetector;
import org.greenrobot.eventbus.EventBus;

/**
 * In auto mode the target is whichever string is nearest the heard pitch. In manual mode the
 * target comes from a PlayedNote event, and direction hints and the wrong-string warning are shown
 * instead.
 */
public class Main2Activity extends AppCompatActivity {
    @BindView(R.id.btnMainTrigger)
    RippleView btnMainTrigger;
    @BindView(R.id.btnMainSettings)
    RippleView btnMainSettings;
    @BindView(R.id.btnMainSelectTuning)
    RippleView btnMainSelectTuning;
    @BindView(R.id.btnMainAutoTuner)
    ImageView btnMainAutoTuner;
    @BindView(R.id.flMainMusicalContainer)
    FrameLayout flMainMusicalContainer;
    @BindView(R.id.txtMainNameMusical)
    TextView txtMainNameMusical;
    @BindView(R.id.llMainInfoString)
    LinearLayout llMainInfoString;
    @BindView(R.id.viewMainBgOne)
    View viewMainBgOne;
    @BindView(R.id.viewMainBgTwo)
    View viewMainBgTwo;
    @BindView(R.id.rlMainToolbar)
    RelativeLayout rlMainToolbar;
    @BindView(R.id.rlMainMusicalInstrument)
    RelativeLayout rlMainMusicalInstrument;
    @BindView(R.id.imvTrigger)
    LottieAnimationView imvTrigger;
    @BindView(R.id.imvMainLow)
    ImageView imvMainLow;
    @BindView(R.id.imvMainHigh)
    ImageView imvMainHigh;
    @BindView(R.id.imvMainTick)
    ImageView imvMainTick;
    @BindView(R.id.imvMainChord)
    ImageView imvMainChord;
    @BindView(R.id.pgbMainNameString)
    ProgressBar pgbMainNameString;
    @BindView(R.id.rlMainString)
    RelativeLayout rlMainString;
    @BindView(R.id.rlMainChord)
    RelativeLayout rlMainChord;
    @BindView(R.id.txtMainHigh)
    TextView txtMainHigh;
    @BindView(R.id.txtMainLow)
    TextView txtMainLow;
    @BindView(R.id.txtMainChord)
    TextView txtMainChord;
    @BindView(R.id.txtMainNameString)
    TextView txtMainNameString;
    @BindView(R.id.txt_main_wrong_string)
    TextView txtMainWrongString;
    @BindView(R.id.layout_chart_container)
    RelativeLayout layoutChartContainer;
    /**
     * Set by the first back press and cleared 2 s later, so only a second press inside that window
     * leaves the screen.
     */
    private boolean backPressedOnce = false;
    /**
     * True means the target string follows the heard pitch; false means it is fixed by PlayedNote
     * events. Toggled by the auto button and forced off by PlayStartedEvent.
     */
    private boolean autoTuner = true;
    /**
     * Frequency the reading is compared with in computeChartPosition. In auto mode it is rewritten
     * after the position is computed, so each tick uses the target chosen on the tick before.
     */
    private float targetFrequency;
    private String currentNoteName;
    /**
     * Null until loadInstrument builds a view for the chosen mode; most UI paths call it without a
     * null check.
     */
    private InstrumentView instrument;
    /**
     * Created once in startListenAudio and reused on every later resume, so the listener it holds
     * is the one from the first resume.
     */
    private AudioConfig pitchDetector;
    private TunerEngine audioCapture;

    /**
     * Keeps the smoothed recent readings; cleared by normalizeChord on silence, so after a pause
     * four new readings are needed before anything is drawn again.
     */
    private MovingAverage pitchSmoother = new MovingAverage();
    // Danh sách này có thể thay đối khi chọn nhạc cụ khác nhau
    private List<NoteFrequency> instrumentStrings = new ArrayList<>();

    // Giá trị
    private float currentFrequency;
    /**
     * Needle bars now on the chart; addNeedle and updateChartBars are synchronized on the activity
     * so the list and the container change together.
     */
    private List<ChartBar> needles = new ArrayList<>();
    /**
     * Collects timestamps of silent ticks (reading -1); its hasLongSpan check decides when silence
     * has lasted long enough to reset the display.
     */
    private TimestampWindow inTuneTimer = new TimestampWindow();
    /**
     * Timestamps of consecutive in-tune ticks; the gap since its first entry drives the progress
     * bar and the done check.
     */
    private TimestampWindow tickTimer = new TimestampWindow();
    /**
     * X the chord marker is heading for, recomputed from each accepted reading.
     */
    private float finalX;
    /**
     * Marker X at the moment finalX was computed; animateChordWrapper steps a tenth of the gap
     * between them per tick.
     */
    private float hopX;

    /**
     * Loop thread that posts UI work; replaced on each resume and interrupted by stopRefresh.
     */
    private Thread refreshThread;
    private boolean refreshing;
    // percent của độ lệch
    private float percentXAxis;
    // Chỉ thể hiện một lần ảnh vạch khi giai điệu ổn định
    private boolean isChordDraw;

    /**
     * Shared by hideNameStringLater and showNameString, so each one's removeCallbacksAndMessages
     * also cancels the other's pending fade or flag reset.
     */
    private Handler handler = new Handler();

    /**
     * Reused for every done sound and released in onDestroy.
     */
    private MediaPlayer mediaPlayerChangeNote = new MediaPlayer();

    /**
     * Views are bound before initValue, which sets the auto button image. The instrument, audio
     * and refresh loop are left to onResume so they restart each time the screen returns.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        ButterKnife.bind(this);
        initValue();
        bindAds();
        bindListeners();
        initAnimation();
        checkVersion();
    }


    /**
     * Order matters: the instrument and its string list must exist before the refresh loop starts
     * reading them, and hand mode is applied to the freshly built instrument view.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadInstrument();
        refreshHandDetect();
        // Tạo bộ xử lý âm thanh
        startListenAudio();
        startRefreshThread();
        onMain2ActivityResume();
    }

    /**
     * Stops capture and the UI loop while hidden. Dropping resultToast makes the next done event
     * build a new toast.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopListenAudio();
        stopRefresh();
        resultToast = null;
    }

    /**
     * Registering here means events posted while the activity is stopped are not delivered.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Cancels the endless background animator so its listener stops touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        animator.cancel();
        mediaPlayerChangeNote.release();
    }

    /**
     * The lambda runs only when AppUpdateHelper calls it, and then shows the update dialog.
     */
    private void checkVersion() {
        AppUpdateHelper.checkForUpdate(this, () -> {
            Log.d(TAG, "checkUpdate()...");
            UpdateVersionDialog dialog = new UpdateVersionDialog(this);
            dialog.show();
        });
    }

    // Hàm khởi tạo mặc định
    private void initValue() {
        // is_from_select is set true so the first onResume builds the instrument view;
        // loadInstrument clears it again.
        Hawk.put("is_started", true);
        Hawk.put("is_from_select", true);
        btnMainAutoTuner.setImageResource(R.drawable.bt_on);
    }

    // Luồng để xử lí và tùy chỉnh các thanh vạch chạy
    private void startRefreshThread() {
        // Each pass posts one UI update and sleeps 20 ms, so about 50 updates a second are queued.
        // Interrupting an earlier thread keeps two loops from running at once when onResume
        // repeats.
        refreshing = true;
        if (refreshThread != null)
            refreshThread.interrupt();

        refreshThread = new Thread(() -> {
            while (refreshing) {
                this.runOnUiThread(() -> {
                    updateChartBars();
                    animateChordWrapper();
                    // Chỉ xử lý khi đang bật phân tích âm thanh
                    if (isFftEnabled) {
                        // A reading of -1 is taken as no pitch. Only sustained silence resets the
                        // display, so short dropouts between readings leave the marker where it
                        // is.
                        if (currentFrequency == -1) {
                            // Độ rung của âm thanh thấp: thời gian cho đến trước khi reset
                            inTuneTimer.add(System.currentTimeMillis());
                            // Đến hạn total > timespan, reset chord và needles về lại mặc định
                            if (inTuneTimer.hasLongSpan()) {
                                normalizeChord();
                            }
                        } else {
                            // Có độ rung của âm thanh: chúng ta cần từ intune cho dù nó có còn tồn tại hay ko
                            isChordDraw = false;
                            // clear
                            inTuneTimer.clear();
                            // Tính toán độ lệch trung bình F
                            onNoiseFilterProcessing();
                        }
                    }
                });
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // stopRefresh or a newer refresh thread interrupted this one.
                    return;
                }
            }
        });
        refreshThread.start();
    }

    private void stopRefresh() {
        refreshing = false;
        refreshThread.interrupt();
    }

    // Bộ lọc lấy tùy
    private void onNoiseFilterProcessing() {
        // Steps run in this order: the reading is added to the average first, and the rest is
        // skipped until hasEnoughSamples accepts it. The position is computed before the tuning
        // check because that check reads percentXAxis.
        Log.d(TAG, "onNoiseFilterProcessing: " + currentFrequency);
        pushFrequency(currentFrequency);
        if (!hasEnoughSamples()) return;
        computeChartPosition();
        checkTuningStatus();
        updateNearestStringIfAuto();
        updateDirectionHints();
        checkWrongString();
    }

    private void updateNearestStringIfAuto() {
        if (autoTuner) {
            // Linear search for the string whose frequency is nearest the reading; on a tie the
            // earlier string is kept. Example: strings at 82 and 110 Hz with a reading of 100 give
            // differences 18 and 10, so 110 wins. Needs a non-empty string list.
            float minDiff = Math.abs(instrumentStrings.get(0).getFrequency() - currentFrequency);
            float targetFreq = instrumentStrings.get(0).getFrequency();
            String bestName = instrumentStrings.get(0).getName();
            for (int i = 1; i < instrumentStrings.size(); i++) {
                float diff = Math.abs(instrumentStrings.get(i).getFrequency() - currentFrequency);
                if (diff < minDiff) {
                    minDiff = diff;
                    targetFreq = instrumentStrings.get(i).getFrequency();
                    bestName = instrumentStrings.get(i).getName();
                }
            }
            // Target and label change on every accepted reading in auto mode, and showNameString
            // brings the label back if it had faded.
            targetFrequency = targetFreq;
            currentNoteName = bestName;
            txtMainNameString.setText(bestName);
            instrument.showFrequency(targetFrequency);
            showNameString();
        }
    }

    private void updateDirectionHints() {
        // Hints appear only in manual mode. Between -10 and +10 neither branch runs, so the last
        // hint stays until the reading crosses the other threshold or normalizeChord hides both.
        if (autoTuner) return;

        if (percentXAxis > 10) {
            txtMainHigh.setVisibility(View.VISIBLE);
            txtMainLow.setVisibility(View.INVISIBLE);
        }
        if (percentXAxis < (-10)) {
            txtMainLow.setVisibility(View.VISIBLE);
            txtMainHigh.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bars are 3 dp squares centred on locationX, start at the container's bottom edge and move 2
     * dp per tick.
     */
    private synchronized void addNeedle(float locationX) {
        ChartBar bar = new ChartBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(3), AppUtils.dpToPx(3));
        layoutChartContainer.addView(bar, params);
        bar.setX(locationX - AppUtils.dpToPx(3) / 2);
        bar.setY(layoutChartContainer.getHeight());
        bar.setSpeedMove(AppUtils.dpToPx(2));

        imvMainChord.clearColorFilter();

        bar.setColor(ChartBar.ChartColor.COLOR_DEFAULT);
        // Colour grows with distance from the screen midpoint in pixels. Example: 1080 px wide
        // gives midpoint 540; a bar at 600 is 60 away and turns medium, and one at 900 is 360 away
        // and turns high, because the second check overrides the first.
        if (Math.abs(locationX - getScreenMiddleX()) > 50) {
            bar.setColor(ChartBar.ChartColor.COLOR_MEDIUM);
            imvMainChord.clearColorFilter();
            imvMainChord.setColorFilter(getResources().getColor(R.color.color_chord_medium));
        }
        if (Math.abs(locationX - getScreenMiddleX()) > 300) {
            bar.setColor(ChartBar.ChartColor.COLOR_HIGH);
            imvMainChord.clearColorFilter();
            imvMainChord.setColorFilter(getResources().getColor(R.color.color_chord_high));
        }
        needles.add(bar);
    }

    /**
     * Moves every bar one step and drops any that reached the top. The i-- keeps the loop from
     * skipping the bar that slides into the removed slot.
     */
    private synchronized void updateChartBars() {
        for (int i = 0; i < needles.size(); i++) {
            needles.get(i).move();
            if (needles.get(i).getY() <= 0) {
                layoutChartContainer.removeView(needles.get(i));
                needles.remove(i);
                i--;
            }
        }
    }

    /**
     * Tính toán vị trí được hiển thị trong đồ thị
     */
    private void computeChartPosition() {
        // percentXAxis is ten times the Hz difference, and 100 of it spans half the screen.
        // Example: reading 112 and target 110 give 20; with centre 480 finalX = 480 * 20 / 100 +
        // 480 = 576.
        final float xAxisLimited = 100.0f;
        percentXAxis = (currentFrequency - targetFrequency) * 10.0f;
        finalX = getScreenCenterX() * percentXAxis / xAxisLimited + getScreenCenterX();

        // Giới hạn X trên cạnh trái và phải bị vượt ra ngoài.
        // Tất cả các thay đổi lớn hơn 100 cent nằm ở cạnh ngoài cùng.
        if (percentXAxis > xAxisLimited) {
            finalX = getRightLimitedX();
        }
        if (percentXAxis < -xAxisLimited) {
            finalX = getLeftLimitedX();
        }
        hopX = rlMainChord.getX();
    }

    /**
     * Guards both the analysis and the marker animation. The reading must also lie within 10 Hz of
     * the running average, which drops sudden jumps. Example: average 110 with a reading of 125 is
     * rejected.
     */
    private boolean hasEnoughSamples() {
        // Cần ít nhất 4 điểm để lấy trung bình đáng tin cậy
        if (pitchSmoother.size() < 4) return false;
        // Bỏ qua khi tần số hiện tại lệch quá 10 so với trung bình
        return !(Math.abs(currentFrequency - pitchSmoother.average()) > 10);
    }

    /**
     * Hiển thị của hợp âm theo vị trí tương đối
     */
    private void animateChordWrapper() {
        // Each tick moves the marker by a tenth of the gap fixed at computation time, so it
        // reaches finalX in about ten ticks. Example: finalX 576 and hopX 480 give 9.6 px per
        // tick.
        if (!hasEnoughSamples()) return;
        float m = Math.abs(finalX - hopX) / 10;

        if (rlMainChord.getX() < finalX) {
            rlMainChord.setX(rlMainChord.getX() + m);
        }
        if (rlMainChord.getX() > finalX) {
            rlMainChord.setX(rlMainChord.getX() - m);
        }
        // After a silence reset isChordDraw is true, so needles are added only while the marker
        // moves more than 2 dp per tick. Any accepted sound clears the flag, so needles are added
        // every tick again.
        if (!isChordDraw || m > AppUtils.dpToPx(2)) {
            addNeedle(rlMainChord.getX() + (rlMainChord.getWidth() / 2));
        }
        updateLabelChord();
    }

    /**
     * Shows the whole-number deviation, with a plus sign when positive and smaller text for wider
     * numbers. Example: 150.7 shows "+150" at size 12, and -1200 shows "-1200" at size 8.
     */
    private void updateLabelChord() {
        // Update label chord
        txtMainChord.setText(String.valueOf((int) percentXAxis));
        txtMainChord.setTextSize(14);
        if (percentXAxis > 0) {
            txtMainChord.setText("+" + (int) percentXAxis);
        }
        if (Math.abs(percentXAxis) > 99) {
            txtMainChord.setTextSize(12);
        }
        if (Math.abs(percentXAxis) > 999) {
            txtMainChord.setTextSize(8);
        }
    }

    /**
     * Kiểm tra xem âm đó có được hiệu chỉnh không
     */
    private void checkTuningStatus() {
        // Within ±4 the note counts as in tune. Leaving that band clears the timer, so the in-tune
        // time must be continuous.
        final int precisionRange = 4;
        if (Math.abs(percentXAxis) > precisionRange) {
            tickTimer.clear();
            pgbMainNameString.setProgress(0);
            imvMainTick.setVisibility(View.INVISIBLE);
            txtMainChord.setVisibility(View.VISIBLE);
            return;
        }
        //rất chính xác
        imvMainTick.setVisibility(View.VISIBLE);
        txtMainChord.setVisibility(View.INVISIBLE);
        tickTimer.add(System.currentTimeMillis());
        // Elapsed ms since the first in-tune tick fills the progress bar; nothing more happens
        // until it reaches AppUtils.getIntervalAudio.
        Long currentRange = System.currentTimeMillis() - tickTimer.get(0);
        pgbMainNameString.setProgress(currentRange.intValue());
        if (currentRange < AppUtils.getIntervalAudio(this)) {
            return;
        }
        // Đặt lại bộ đếm để chỉ báo hoàn thành một lần
        tickTimer.clear();

        // Sound and toast are posted to run after this UI update. The toast is made once and
        // reused until onPause drops it.
        new Handler().post(() -> {
            AppUtils.playAsset(mediaPlayerChangeNote, this, "done.wav");
            if (resultToast == null) resultToast = new DoneToast(this);
            resultToast.showDone(currentNoteName);
            resultToast.setDuration(Toast.LENGTH_SHORT);
            resultToast.show();
        });

        // Marks the current target string as done on the instrument view; AllStringsDoneEvent
        // handles the case where every string is done.
        instrument.markDone(autoTuner, targetFrequency);
        // Hiệu ứng animate khi tick to nhỏ
        ViewAnimator.animate(rlMainString).scale(1.0f, 1.1f, 1.2f, 1.1f, 1f).duration(500).start();
    }


    /**
     * Stores the reading through MovingAverage's smoothing so hasEnoughSamples and
     * checkWrongString work on the averaged value.
     */
    private void pushFrequency(float f) {
        pitchSmoother.addSmoothed(f);
    }

    // hàm để xử lí hiển thị đồ thị, độ động, trạng thái khi dây đàn hết rung
    private void normalizeChord() {
        // Runs each silent tick once silence has lasted long enough. It returns the marker to
        // centre, blanks the label, clears the average and the in-tune timer, and starts fading
        // the string name and any wrong-string warning.
        isChordDraw = true;
        rlMainChord.setX(getScreenCenterX());
        imvMainChord.clearColorFilter();
        txtMainChord.setText("");
        txtMainChord.setVisibility(View.VISIBLE);
        imvMainTick.setVisibility(View.INVISIBLE);
        txtMainChord.setTextSize(14);
        pitchSmoother.clear();
        hideNameStringLater();
        if (txtMainWrongString.getAlpha() != 0) {
            flashWrongString();
        }
        txtMainHigh.setVisibility(View.INVISIBLE);
        txtMainLow.setVisibility(View.INVISIBLE);
        tickTimer.clear();
        pgbMainNameString.setProgress(0);
    }

    /**
     * Uses the smoothed average, not the raw reading, to find the nearest string. If that string's
     * name differs from the chosen note, the warning becomes fully visible; it fades only through
     * flashWrongString when sound stops.
     */
    private void checkWrongString() {
        if (autoTuner) return;

        float minDiff = Math.abs(
                instrumentStrings.get(0).getFrequency() - pitchSmoother.average());

        String bestName = instrumentStrings.get(0).getName();
        for (int i = 1; i < instrumentStrings.size(); i++) {
            float diff = Math.abs(
                    instrumentStrings.get(i).getFrequency() - pitchSmoother.average());
            if (diff < minDiff) {
                minDiff = diff;
                bestName = instrumentStrings.get(i).getName();
            }
        }

        if (bestName.equals(currentNoteName)) return;
        if (txtMainWrongString.getAlpha() == 1.0f) return;
        txtMainWrongString.setAlpha(1.0f);
    }

    private boolean isWrongVisible = false;
    private Handler wrongStringHandler = new Handler();

    /**
     * isWrongVisible stops repeated calls during a silence from restarting the 2 s wait; the flag
     * is cleared when the fade begins.
     */
    private void flashWrongString() {
        // Nếu đang chạy thì bỏ qua
        if (isWrongVisible) {
            return;
        }

        isWrongVisible = true;

        // Hủy các callback cũ
        wrongStringHandler.removeCallbacksAndMessages(null);

        // Ẩn sau 2 giây
        wrongStringHandler.postDelayed(() -> {
            isWrongVisible = false;
            ViewAnimator.animate(txtMainWrongString)
                    .alpha(txtMainWrongString.getAlpha(), 0)
                    .duration(1000)
                    .start();
        }, 2000);
    }

    // Lấy chiều rộng toàn bộ màn hình
    private float getScreenWidth() {
        // Full display width in pixels; used to mirror the right edge limit.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // Vị trí x của hình hợp âm
    private int getScreenCenterX() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Left X that centres the chord view, unlike getScreenMiddleX, which is the raw midpoint.
        // Example: 1080 px wide and a 120 px view give 480 against 540.
        return (displayMetrics.widthPixels - rlMainChord.getWidth()) / 2;
    }

    // Lấy x của màn hình
    private int getScreenMiddleX() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels / 2;
    }

    // Lấy vị trí phải
    private float getRightLimitedX() {
        // Right pin position: the high icon's X minus its width, which keeps the marker clear of
        // the icon.
        return imvMainHigh.getX() - imvMainHigh.getWidth();
    }

    // Lấy vị trí trái
    private float getLeftLimitedX() {
        // Mirrors the right limit. Example: width 1080 with the high icon at 980 and 60 wide gives
        // a right limit of 920 and a left limit of 160.
        return getScreenWidth() - getRightLimitedX();
    }

    private void onMain2ActivityResume() {
    }

    // Cập nhật các thiết lập mới cho người dùng
    private void refreshHandDetect() {
        // Reapplies left-hand mirroring on each resume, so a change made in settings shows when
        // the screen returns.
        applyHandMode();
    }

    private void bindListeners() {
        // The settings and tuning buttons pass the launch intent's title and type, unless both
        // static selections are set, in which case those win.
        btnMainTrigger.setOnRippleCompleteListener(rippleView -> {
            Intent intent = new Intent(this, AdsTriggerActivity.class);
            startActivity(intent);
        });
        btnMainSettings.setOnRippleCompleteListener(rippleView -> {
            Intent intent = new Intent(this, SettingsActivity.class);
            String type = getIntent().getStringExtra("musical_title");
            String mode = getIntent().getStringExtra("musical_type");
            if (selectedTitle != null && selectedType != null) {
                type = selectedTitle;
                mode = selectedType;
            }
            intent.putExtra("musical_title", type);
            intent.putExtra("musical_type", mode);
            startActivity(intent);
        });
        btnMainSelectTuning.setOnRippleCompleteListener(rippleView -> {
            Intent intent = new Intent(this, SelectActivity.class);
            String type = getIntent().getStringExtra("musical_title");
            String mode = getIntent().getStringExtra("musical_type");
            if (selectedTitle != null && selectedType != null) {
                type = selectedTitle;
                mode = selectedType;
            }
            intent.putExtra("musical_title", type);
            intent.putExtra("musical_type", mode);
            intent.putExtra("intent_main_to_select", "intent_main_to_select");
            startActivity(intent);
        });
        btnMainAutoTuner.setOnClickListener(view -> {
            // Turning auto on sets is_from_select so loadInstrument rebuilds the instrument and
            // clears its done marks. Turning it off keeps the view and calls selectDefault. Hand
            // mode is applied again because a rebuilt view starts unmirrored.
            autoTuner = !autoTuner;
            if (autoTuner) {
                btnMainAutoTuner.setImageResource(R.drawable.bt_on);
                hiding = false;
                if (instrument != null) {
                    Hawk.put("is_from_select", true);
                    loadInstrument();
                }
            } else {
                btnMainAutoTuner.setImageResource(R.drawable.bt_off);
                instrument.selectDefault();
            }
            applyHandMode();
        });
    }

    /**
     * Static, so a choice stored here outlives this activity instance and overrides the launch
     * intent's extras in loadInstrument and the button handlers.
     */
    public static String selectedTitle, selectedType; // Biến thể hiện cho hành động select lớp cha, con chọn done

    private void loadInstrument() {
        // The flag defaults to true when absent. Clearing it means later resumes keep the current
        // instrument until a selection or a reset sets the flag again.
        if (!Hawk.get("is_from_select", true)) return;
        Hawk.put("is_from_select", false);
        instrument = null;
        flMainMusicalContainer.removeAllViews();
        String mode = getIntent().getStringExtra("musical_type");
        if (selectedType != null) mode = selectedType;
        int idInstrument = -1;
        // Maps the tuning label to an index and the index to a view; a label not listed leaves
        // instrument null.
        switch (mode) {
            case "Guitar: Standard":
                idInstrument = 0;
                break;
            case "Bass 4-string: Standard":
                idInstrument = 2;
                break;
            case "Bass 5-string: Standard":
                idInstrument = 3;
                break;
            case "Bass 6-string: Standard":
                idInstrument = 4;
                break;
            case "Ukulele: Soprano in C":
                idInstrument = 1;
                break;
            case "Viola: Standard":
                idInstrument = 6;
                break;
            case "Violin: Standard":
                idInstrument = 5;
                break;
            case "Cello: Standard":
                idInstrument = 7;
                break;
            default:
                break;
        }
        switch (idInstrument) {
            case 0:
                instrument = new GuitarView(this);
                break;
            case 1:
                instrument = new UkuleleView(this);
                break;
            case 2:
                instrument = new GuitarBassView(this);
                break;
            case 3:
                instrument = new GuitarBass5StringView(this);
                break;
            case 4:
                instrument = new GuitarBass6StringView(this);
                break;
            case 5:
                instrument = new ViolinView(this);
                break;
            case 6:
                instrument = new ViolaView(this);
                break;
            case 7:
                instrument = new CelloView(this);
                break;
            default:
                break;
        }
        instrumentStrings = instrument.getFrequencies();
        // Shows the text after the last colon, so "Guitar: Standard" is shown as " Standard" with
        // its leading space.
        txtMainNameMusical.setText(mode.substring(mode.lastIndexOf(":") + 1));
        flMainMusicalContainer.addView(instrument.getView());
    }

    private void loadAds() {
        String ASSET_SETTING = "ad_setting";
        String ASSET_DONE = "ad_turn_done";
        AdHelper.load(this, ASSET_SETTING);
        AdHelper.load(this, ASSET_DONE);
    }

    private void bindAds() {
        loadAds();
    }

    private boolean hiding;

    /**
     * In manual mode the name stays fully shown and pending fades are cancelled. In auto mode the
     * hiding flag lets only one 4 s delayed fade be scheduled per silence, even though
     * normalizeChord calls this every tick.
     */
    private void hideNameStringLater() {
        Log.d(TAG, "animateHideNameString: auto: " + autoTuner + " hide: " + hiding);

        if (!autoTuner) {
            handler.removeCallbacksAndMessages(null);
            if (rlMainString.getAlpha() < 1) rlMainString.setAlpha(1);
            return;
        }
        if (hiding) return;

        hiding = true;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> ViewAnimator.animate(rlMainString)
                .alpha(rlMainString.getAlpha(), 0f)
                .duration(500)
                .start(), 4000);
    }

    private void showNameString() {
        // If the label is still visible when sound returns, any fade scheduled during the silence
        // is dropped.
        if (rlMainString.getAlpha() > 0) {
            // Sound is back while the label still shows: a fade scheduled by the silence is dropped.
            handler.removeCallbacksAndMessages(null);
            hiding = false;
            return;
        }

        // A hidden label pops back with a scale bounce. hiding is cleared only after the 500 ms
        // animation, which keeps a new fade from being scheduled during it.
        handler.removeCallbacksAndMessages(null);
        ViewAnimator.animate(rlMainString)
                .scale(0f, 1.0f, 1.1f, 1.2f, 1.1f, 1f)
                .alpha(rlMainString.getAlpha(), 1f)
                .duration(500)
                .start();

        handler.postDelayed(() -> hiding = false, 500);
    }

    private final String TAG = "Main2Activity";

    public int getSampleRate() {
        // Rates are tried from highest to lowest, and the first one for which AudioRecord reports
        // a positive minimum buffer for mono 16-bit input is returned; 0 means none was accepted.
        final int FS_CANDIDATES[] = {
                48000, 44100, 22050, 16000, 8000
        };
        for (int fs : FS_CANDIDATES) {
            int minBuf = AudioRecord.getMinBufferSize(
                    fs,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
            );
            if (minBuf > 0) {
                // fs này được phép
                return fs;
            }
        }
        return 0;
    }

    private DoneToast resultToast;


    /**
     * Once every string is done, the success dialog shows and the instrument is rebuilt with done
     * marks cleared; hand mode is reapplied to the new view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(AllStringsDoneEvent event) {
        if (event.isFinished()) {
            SuccessDialog dialog = new SuccessDialog(this);
            dialog.show();
            Hawk.put("is_from_select", true);
            loadInstrument();
            instrument.clearDone();
            applyHandMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverEventBus(PlayedNote pn) {
        // Keeps only the last character of the played note's name as the label and compares
        // against its frequency from now on.
        currentNoteName = pn.getName().substring(pn.getName().length() - 1);
        txtMainNameString.setText(currentNoteName);
        targetFrequency = pn.getFrequency();
    }

    private boolean isFftEnabled = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(PlaybackFlag p) {
        // While false, the refresh loop still moves needles and the marker but skips the silence
        // and analysis branch.
        isFftEnabled = p.isEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(PlayStartedEvent event) {
        // Playing a reference note forces manual mode so the target is not replaced by the
        // nearest-string search.
        if (event.isStarted()) {
            if (!autoTuner) return;
            autoTuner = false;
            btnMainAutoTuner.setImageResource(R.drawable.bt_off);
            applyHandMode();
        }
    }

    private void initAnimation() {
        startBgAnimation();
    }

    // ============ AUDIO CAPTURE ============

    private void startListenAudio() {
        // onPitchDetected only stores the frequency; all drawing happens in the refresh loop.
        // reset moves to the UI thread before showing the microphone warning.
        TuneListener listener = new TuneListener() {
            @Override
            public void onPitchDetected(TuneData tuneData, PitchReading pitchReading) {
                currentFrequency = tuneData.getFrequency();
            }

            @Override
            public void reset() {
                runOnUiThread(() -> showExitDialog());
            }
        };

        if (pitchDetector == null) {
            pitchDetector = new FftYinDetector(FftYinDetector.DetectorType.FFT_YIN, getSampleRate(), 4096, listener);
        }
        // A new engine is made on each resume with the shared detector; getSampleRate is run again
        // here, so both use the same rate probe.
        audioCapture = new TunerEngine(pitchDetector, getSampleRate());
    }

    private void stopListenAudio() {
        audioCapture.stop();
        audioCapture = null;
    }


    private void showExitDialog() {
        MicWarningDialog dialog = new MicWarningDialog(this);
        dialog.setListener(new MicWarningDialog.MicWarningListener() {
            @Override
            public void onTryAgain() {
                dialog.dismiss();
                // Try again builds a new engine with the same detector; exit closes the activity.
                startListenAudio();
            }

            @Override
            public void onExit() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private ValueAnimator animator;

    private void startBgAnimation() {
        // Two stacked views, one a full height below the other, scroll up together over 10 s and
        // repeat. Example: height 800 at progress 0.25 puts the first at -200 and the second at
        // 600.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(10_000L);
        animator.addUpdateListener(animation -> {
            final float progress = (float) animation.getAnimatedValue();
            final float height = viewMainBgOne.getHeight();
            final float translationY = height * progress;
            viewMainBgOne.setTranslationY(-translationY);
            viewMainBgTwo.setTranslationY(-(translationY - height));
        });
        animator.start();
    }

    private void applyHandMode() {
        // The stored flag is unboxed straight into a boolean. When true, both the container and
        // each string are rotated 180° around Y to mirror the layout.
        boolean leftMode = Hawk.get("is_left_hand_mode");
        if (leftMode) {
            flMainMusicalContainer.setRotationY(180);
            instrument.setAllStringRotateY(180f);
        } else {
            flMainMusicalContainer.setRotationY(0);
            instrument.setAllStringRotateY(0f);
        }
    }

    private boolean shouldShowRateDialog() {
        // The rating prompt appears until "is_rate" has been stored.
        Object isRate = Hawk.get("is_rate");
        // Nếu chưa bao giờ đánh giá
        return isRate == null;
    }


    private void handleRating(RateDialog dialog) {
        int rating = dialog.getRating();

        // Three stars or fewer ask for feedback and leave once it is sent; four or five submit at
        // once, open the store page for this package and leave.
        if (rating <= 3) {
            // Hiện dialog feedback
            FeedbackDialog feedbackDialog = new FeedbackDialog(this);

            feedbackDialog.setListener(() -> {
                // Gửi phản hồi
                submitRating(rating, feedbackDialog.getFeedbackText());
                // Thoát ứng dụng
                finish();
            });

            feedbackDialog.show();

        } else {
            // 4-5 sao: gửi đánh giá ngay
            submitRating(rating, "");


            String appPackageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            startActivity(intent);


            finish();
        }
        // Stored as soon as a rating is chosen, even before feedback is sent, so the prompt never
        // returns.
        Hawk.put("is_rate", true);
    }

    private void submitRating(int rating, String feedback) {
        // Gửi dú liệu
        AppUpdateHelper.submitRating(this, rating, feedback);
    }

    @Override
    public void onBackPressed() {
        // While not yet rated, back shows the rating dialog. "Later" finishes without storing
        // is_rate, so the dialog comes back next time.
        if (shouldShowRateDialog()) {
            // Hiện dialog rating
            RateDialog rateDialog = new RateDialog(this);
            rateDialog.setNextTimeVisibility(View.VISIBLE);

            rateDialog.setListener(new RateDialog.RateListener() {
                @Override
                public void onGiveUs() {
                    rateDialog.dismiss();
                    handleRating(rateDialog);
                }

                @Override
                public void onLater() {
                    finish();
                }
            });

            rateDialog.show();
        } else {
            // Logic exit bình thường...
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                // First press only arms the flag and shows a hint; the posted reset leaves a 2 s
                // window for the second press.
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> backPressedOnce = false, 2000);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so view inflation goes through ViewPump for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
