/*
 * Runs the main tuner screen: it picks an instrument view from the launching intent or a static
 * override, listens to the microphone through a pitch detector, and shows how far the detected
 * pitch is from a target string. Each detected pitch is posted to the UI thread, stored in
 * currentPitch and, in auto mode, used to choose the nearest string as the target. A background
 * ticker redraws the meter marker and a rotated line chart from that shared field about every 50
 * ms. Holding within 0.3 Hz of the target starts a second thread that fills a progress bar and, on
 * completion, plays a sound and marks the string done. EventBus messages switch between auto and
 * manual targeting, set the target from a played note and gate the display.
 */
package com.belnetra.guitartuner.view.activities;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewTreeObserver;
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

import com.andexert.library.RippleView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.hawk.Hawk;
import com.belnetra.guitartuner.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.PitchReading;
import unnamed.AudioConfig;
import unnamed.TunerChart;
import unnamed.ChartLegend;
import unnamed.ChartXAxis;
import unnamed.ChartYAxis;
import unnamed.ChartEntry;
import unnamed.ChartLineData;
import unnamed.ChartLineDataSet;
import unnamed.ChartDataSet;
import unnamed.AppUpdateHelper;
import unnamed.AdHelper;
import unnamed.TunerEngine;
import unnamed.InstrumentView;
import unnamed.NoteFrequency;
import unnamed.MovingAverage;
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

public class MainActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.btnMainSelectTuning)
    RippleView btnMainSelectTuning;
    @BindView(R.id.btnMainSettings)
    RippleView btnMainSettings;
    @BindView(R.id.btnMainTrigger)
    RippleView btnMainTrigger;
    @BindView(R.id.btnMainAutoTuner)
    ImageView btnMainAutoTuner;
    @BindView(R.id.flMainMusicalContainer)
    FrameLayout flMainMusicalContainer;
    @BindView(R.id.pgbMainNameString)
    ProgressBar pgbMainNameString;
    @BindView(R.id.txtMainNameString)
    TextView txtMainNameString;
    @BindView(R.id.txtMainNameMusical)
    TextView txtMainNameMusical;
    @BindView(R.id.imvMainHigh)
    ImageView imvMainHigh;
    @BindView(R.id.imvMainChord)
    ImageView imvMainChord;
    @BindView(R.id.imvMainTick)
    ImageView imvMainTick;
    @BindView(R.id.txtMainChord)
    TextView txtMainChord;
    @BindView(R.id.llMainInfoString)
    LinearLayout llMainInfoString;
    @BindView(R.id.rlMainChord)
    RelativeLayout rlMainChord;
    @BindView(R.id.txtMainLow)
    TextView txtMainLow;
    @BindView(R.id.txtMainHigh)
    TextView txtMainHigh;
    @BindView(R.id.layout_chart_container)
    RelativeLayout layoutChartContainer;
    @BindView(R.id.txt_main_wrong_string)
    TextView txtMainWrongString;
    @BindView(R.id.viewMainBgOne)
    LinearLayout viewMainBgOne;
    @BindView(R.id.viewMainBgTwo)
    LinearLayout viewMainBgTwo;
    @BindView(R.id.rlMainString)
    RelativeLayout rlMainString;

    /**
     * Static, so another screen can set these before this activity resumes; when non-null the type
     * replaces the intent's "musical_type" in buildInstrument, and both together replace the
     * extras forwarded to settings and tuning selection.
     */
    public static String overrideMusicalTitle;
    public static String overrideMusicalType;
    /**
     * Recreated on every startPitchDetection call and stopped in onPause.
     */
    private TunerEngine audioDispatcher;
    private AudioConfig pitchProcessor;
    private TuneListener pitchListener;
    private boolean backPressedOnce = false;
    private boolean autoTuning = false;
    /**
     * Read and written by the countdown thread as well as the UI thread, hence volatile; it keeps
     * at most one countdown thread running.
     */
    private volatile boolean countingDown = false;
    /**
     * Set by the meter on the UI thread and polled by the countdown thread, which stops counting
     * as soon as it turns false.
     */
    private volatile boolean inTune = false;
    /**
     * Cleared by a PlaybackFlag event; while false, incoming pitches are still stored but note
     * detection, the high/low labels and the meter's in-tune path are skipped.
     */
    private boolean uiEnabled = true;
    private Thread timerThread;
    /**
     * Only pauses the ticker's UI work; the ticker thread itself keeps sleeping and looping until
     * it is interrupted.
     */
    private boolean tickerRunning = true;
    private String currentNoteName = "";
    private float currentPitch;
    /**
     * Zero means no target string is chosen yet, and the meter then shows its idle centered state
     * instead of a deviation.
     */
    private float targetFrequency = 0.0f;
    /**
     * Counts roughly one per millisecond while in tune and drives the progress bar.
     */
    private volatile int holdCounter = 0;
    /**
     * Incremented every ticker pass; only every fifth value updates the meter.
     */
    private long tickCount = 0;

    private TunerChart chartView;
    private ChartLineData chartData;

    private InstrumentView instrumentView;

    /**
     * Number of smoothed samples updateHighLowIndicator waits for before judging high or low.
     */
    private final int sampleCount = 5;
    private MovingAverage pitchSmoother = new MovingAverage();
    private MovingAverage positionSmoother = new MovingAverage();
    private MovingAverage noteSmoother = new MovingAverage();
    private MovingAverage resetSmoother = new MovingAverage();
    private List<NoteFrequency> frequencies = new ArrayList<>();

    /**
     * Reused for every "done" sound played when a string is held in tune.
     */
    private MediaPlayer player = new MediaPlayer();
    private MicWarningDialog permissionDialog;
    private Handler wrongStringHandler = new Handler();
    /**
     * Set while a wrong-string fade is pending, so repeated silence reports queue only one fade.
     */
    private boolean wrongStringHiding = false;
    private Handler stringHandler = new Handler();
    /**
     * Set while a fade of the string-name view is pending or running in auto mode; cleared by
     * restoreStringView and setAutoTuning.
     */
    private boolean stringFading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, or the annotated views would not be
        // found.
        setContentView(R.layout.activity_main);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ButterKnife.bind(this);

        Hawk.put("is_started", true);

        // The chart is built before the ticker starts, because every ticker pass plots into
        // chartView; the instrument view is only created later in onResume through setAutoTuning.
        setupAds();
        startBackgroundAnimation();
        bindListeners();
        setupChart();
        startTicker();

    }


    /**
     * Clears two stored flags through AdHelper each time the screen is created.
     */
    private void setupAds() {
        AdHelper.clearFlag(this, "ad_setting");
        AdHelper.clearFlag(this, "ad_turn_done");
    }

    @SuppressLint("InflateParams")
    private void buildInstrument() {
        instrumentView = null;
        flMainMusicalContainer.removeAllViews();

        // The static override, when set, wins over the intent extra.
        String musicalType = getIntent().getStringExtra("musical_type");
        if (overrideMusicalType != null) {
            musicalType = overrideMusicalType;
        }

        // Only the eight exact strings below pick a view; each must match character for character,
        // including the colon and spacing.
        switch (musicalType) {
            case "Guitar: Standard":
                instrumentView = new GuitarView(this);
                break;
            case "Ukulele: Soprano in C":
                instrumentView = new UkuleleView(this);
                break;
            case "Bass 4-string: Standard":
                instrumentView = new GuitarBassView(this);
                break;
            case "Bass 5-string: Standard":
                instrumentView = new GuitarBass5StringView(this);
                break;
            case "Bass 6-string: Standard":
                instrumentView = new GuitarBass6StringView(this);
                break;
            case "Violin: Standard":
                instrumentView = new ViolinView(this);
                break;
            case "Viola: Standard":
                instrumentView = new ViolaView(this);
                break;
            case "Cello: Standard":
                instrumentView = new CelloView(this);
                break;
        }

        // Shows the text after the last colon, e.g. "Guitar: Standard" becomes " Standard",
        // leading space included.
        txtMainNameMusical.setText(musicalType.substring(musicalType.lastIndexOf(":") + 1));
        // These string frequencies are what detectNote and updateWrongString search for the
        // nearest match.
        frequencies = instrumentView.getFrequencies();
        flMainMusicalContainer.addView(instrumentView.getView());
    }

    private void bindListeners() {
        btnMainTrigger.setOnRippleCompleteListener(this);
        btnMainSettings.setOnRippleCompleteListener(this);
        btnMainSelectTuning.setOnRippleCompleteListener(this);
        // Toggles auto mode and rebuilds the instrument view through setAutoTuning, so the
        // hand-mode mirroring must be applied again to the new view afterwards.
        btnMainAutoTuner.setOnClickListener(v -> {
            instrumentView.selectDefault();
            autoTuning = !autoTuning;
            setAutoTuning(autoTuning, true);
            applyHandMode();
        });
    }

    //region Tuning meter

    private void setupChart() {
        // The chart is rotated a quarter turn, so its time axis runs vertically and its value axis
        // lies across the screen width; its width is half the screen height and its height the
        // screen width to fit that rotation.
        chartView = new TunerChart(this);
        chartView.setRotation(90f);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams((int) getScreenHeight() / 2, (int) getScreenWidth());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutChartContainer.addView(chartView, layoutParams);
        // Offsets depend on laid-out positions, so they are computed once after the first layout
        // pass; the listener removes itself first so later layouts do not recompute them.
        rlMainChord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlMainChord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The chart's bottom edge lines up with the vertical middle of the chord marker,
                // and its top with the bottom of the string info block.
                int bottomOffset = chartView.getHeight() - (int) rlMainChord.getY() - rlMainChord.getHeight() / 2;
                int topOffset = (int) llMainInfoString.getY() + llMainInfoString.getHeight();
                chartView.setViewPortOffsets(topOffset, 0, bottomOffset, 0);
            }
        });

        chartView.getDescription().setEnabled(false);
        chartView.getAxisLeft().setDrawLabels(false);
        chartView.getAxisRight().setDrawLabels(false);
        chartView.getXAxis().setDrawLabels(false);
        chartView.getXAxis().setEnabled(false);
        chartView.getLegend().setEnabled(false);

        chartView.setTouchEnabled(false);
        chartView.setDragEnabled(false);
        chartView.setScaleEnabled(false);
        chartView.setPinchZoom(false);
        chartView.setBackgroundColor(Color.TRANSPARENT);

        ChartLegend legend = chartView.getLegend();
        legend.setForm(ChartLegend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);

        ChartXAxis xl = chartView.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setDrawGridLines(true);
        xl.setAvoidFirstLastClipping(true);
        xl.setEnabled(false);
        xl.setDrawAxisLine(false);

        ChartYAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawGridLines(false);
        // The value axis spans 0 to the screen width in pixels, so each plotted value is the
        // horizontal pixel centre of the chord marker.
        leftAxis.setAxisMaximum(getScreenWidth());
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);

        chartView.getAxisRight().setEnabled(false);
        chartView.getAxisLeft().setDrawGridLines(false);
        chartView.getXAxis().setDrawGridLines(false);
        chartView.setDrawBorders(false);

        chartData = new ChartLineData();
        chartView.setData(chartData);
        chartView.invalidate();
    }

    private void startTicker() {
        if (timerThread != null) {
            timerThread.interrupt();
        }

        // Loops every 10 ms; each pass posts one meter update to the UI thread, so with the
        // every-fifth-tick filter the meter changes about every 50 ms. Interruption ends the
        // thread, which onDestroy and a restart rely on.
        timerThread = new Thread(() -> {
            while (true) {
                if (tickerRunning) {
                    runOnUiThread(() -> {
                        // Wraps to zero instead of overflowing, keeping the tickCount % 5 check
                        // well defined.
                        if (tickCount < Long.MAX_VALUE) {
                            tickCount++;
                        } else {
                            tickCount = 0;
                        }
                        updateTuningMeter(currentPitch, tickCount);
                    });
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

        timerThread.start();
    }

    private void plotPitch(float yPosition) {
        // Appends one point per call to the first data set, creating it lazily on the first call.
        chartData = chartView.getData();
        if (chartData == null) {
            return;
        }

        ChartDataSet set = chartData.getDataSetByIndex(0);
        if (set == null) {
            set = createChartDataSet();
            chartData.addDataSet(set);
        }
        ChartEntry entry = new ChartEntry(set.getLastX(), yPosition);
        chartData.addEntry(entry, 0);
        chartData.notifyDataChanged();

        // let the chart know it's data has changed
        chartView.notifyDataSetChanged();

        // Only the latest 50 points stay visible, and the view scrolls to the newest one so the
        // trace moves with time.
        chartView.setVisibleXRangeMaximum(50);
        try {
            chartView.moveViewToX(chartData.getXMax());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    private ChartLineDataSet createChartDataSet() {
        // A smooth line with no circles, values or fill, drawn in the active-string color.
        ChartLineDataSet set = new ChartLineDataSet(null, null);
        set.setMode(ChartLineDataSet.Mode.CUBIC_BEZIER);
        set.setColor(getResources().getColor(R.color.colorActiveStringTuner));
        set.setLineWidth(1.5f);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setDrawFilled(false);
        return set;
    }

    /**
     * Sets up pitch detection on the microphone input
     */
    private void startPitchDetection() {
        // The listener and detector are built once and reused; only the TunerEngine is created
        // anew on each call, such as each onResume or a retry from the microphone dialog.
        if (pitchListener == null) {
            pitchListener = new TuneListener() {
                @Override
                public void onPitchDetected(TuneData tuneData, PitchReading pitchDetectionResult) {
                    long startTime = System.currentTimeMillis();
                    final float pitchInHz = tuneData.getFrequency();
                    // The value is handed to the UI thread so currentPitch and all view updates
                    // are touched only there.
                    runOnUiThread(() -> {
                        currentPitch = pitchInHz;

                        if (uiEnabled) {
                            detectNote(pitchInHz);
                            updateHighLowIndicator(pitchInHz);
                        }
                    });
                    Log.d("MainActivity", "run: currentTimeMillis: " + (System.currentTimeMillis() - startTime));
                }

                @Override
                public void reset() {
                    // Shows the microphone warning; "try again" runs startPitchDetection again
                    // with the same listener and detector, while "exit" closes the activity.
                    runOnUiThread(() -> {
                        permissionDialog = new MicWarningDialog(MainActivity.this);
                        permissionDialog.show();
                        permissionDialog.setListener(new MicWarningDialog.MicWarningListener() {
                            @Override
                            public void onTryAgain() {
                                permissionDialog.dismiss();
                                startPitchDetection();
                            }

                            @Override
                            public void onExit() {
                                permissionDialog.dismiss();
                                finish();
                            }
                        });
                    });
                }

            };
        }

        if (pitchProcessor == null) {
            // Uses the FFT_YIN detector with a 4096-sample buffer at the first sample rate this
            // device reports as usable.
            pitchProcessor = new FftYinDetector(
                    FftYinDetector.DetectorType.FFT_YIN,
                    findSampleRate(),
                    4096,
                    pitchListener);
        }

        audioDispatcher = new TunerEngine(pitchProcessor, findSampleRate());
    }

    public int findSampleRate() {
        // Tries rates from highest to lowest and returns the first for which AudioRecord reports a
        // positive minimum buffer size; error codes are negative, so unsupported rates are
        // skipped. Returns 0 if none works.
        int[] standardSampleRates = new int[]{48000, 44100, 22050, 16000, 8000};
        for (int rate : standardSampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(rate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                return rate;
            }
        }
        return 0;
    }

    /**
     * Moves the tuning meter according to the current pitch
     *
     * @param currentPitch - the determined fundamental frequency in Hz
     */
    private void updateTuningMeter(float currentPitch, long tickCount) {
        // Called every ticker pass, about 10 ms apart; acting only on every fifth tick limits
        // updates to roughly every 50 ms.
        if (tickCount % 5 != 0) {
            return;
        }

        // A pitch of -1 is treated as no detected pitch; with it, or with no target yet, the meter
        // resets to the centre, the hold progress is cleared and the smoother empties so the
        // marker must refill before moving again.
        if (currentPitch == -1.0f
                || targetFrequency == 0) {
            holdCounter = 0;
            pgbMainNameString.setProgress(0);

            txtMainChord.setText("");
            txtMainChord.setTextSize(14f);
            txtMainChord.setVisibility(View.VISIBLE);
            txtMainHigh.setVisibility(View.INVISIBLE);
            txtMainLow.setVisibility(View.INVISIBLE);
            imvMainTick.setVisibility(View.GONE);
            imvMainChord.clearColorFilter();
            imvMainChord.setColorFilter(getResources().getColor(R.color.color_chord_default));
            rlMainChord.setX(getCenteredChordX());
            positionSmoother.clear();
            // Plots the centred position so the chart trace returns to the middle while nothing is
            // heard.
            plotPitch(getCenteredChordX() + rlMainChord.getWidth() / 2);

            //Fade string view after certain seconds without any updates
            scheduleStringFade();

            inTune = false;
            return;
        }
        if (!uiEnabled) {
            return;
        }
        //Tuner scale
        float diffPitch = (currentPitch - targetFrequency) * 10;
        float offset = getCenteredChordX() + diffPitch;
        // Clamps the marker between the two limits; above the maximum it is placed one marker
        // width left of that maximum.
        if (offset > getChordMaxX()) {
            offset = getChordMaxX() - rlMainChord.getWidth();
        }
        if (offset < getChordMinX()) {
            offset = getChordMinX();
        }

        // The marker moves only once the smoother holds more than ten samples, so a fresh sound
        // after silence needs several passes before the meter reacts.
        positionSmoother.addWithTolerance(this.currentPitch, 3);
        if (positionSmoother.size() > 10) {
            rlMainChord.setX(offset);
            plotPitch(offset + rlMainChord.getWidth() / 2);

            txtMainChord.setText(String.valueOf((int) diffPitch));
            if (diffPitch > 0) {
                txtMainChord.setText("+" + (int) diffPitch);
            }
            // Beyond 99, i.e. more than 9.9 Hz off, the label shrinks and the marker takes the
            // medium color; beyond 999, 99.9 Hz off, it shrinks further and takes the high color.
            if (diffPitch > 99 || diffPitch < -99) {
                txtMainChord.setTextSize(12f);
                imvMainChord.clearColorFilter();
                imvMainChord.setColorFilter(getResources().getColor(R.color.color_chord_medium));

            }
            if (diffPitch > 999 || diffPitch < -999) {
                txtMainChord.setTextSize(9f);
                imvMainChord.clearColorFilter();
                imvMainChord.setColorFilter(getResources().getColor(R.color.color_chord_high));
            }


            imvMainTick.setVisibility(View.GONE);
            txtMainChord.setVisibility(View.VISIBLE);
            // Within one unit, under 0.1 Hz, the number is replaced by the tick icon.
            if (diffPitch > -1 && diffPitch < 1) {
                imvMainTick.setVisibility(View.VISIBLE);
                txtMainChord.setVisibility(View.GONE);
            }

            // Three units on either side, 0.3 Hz, counts as in tune and starts the hold countdown;
            // drifting out clears inTune, which stops a running countdown early.
            if (diffPitch > 3) {
                inTune = false;
            } else if (diffPitch < -3) {
                inTune = false;
            } else {
                inTune = true;
                startHoldCountdown();
            }

        }
    }

    private void startHoldCountdown() {
        // Repeated calls while a countdown runs are ignored, so the meter can call this on every
        // in-tune pass.
        if (countingDown) {
            return;
        }
        countingDown = true;

        holdCounter = 0;
        pgbMainNameString.setProgress(0);

        // Increments about once per millisecond while inTune stays true, and stops after
        // holdCounter passes the interval from AppUtils.getIntervalAudio.
        new Thread(() -> {
            while (inTune) {
                holdCounter++;
                runOnUiThread(() -> pgbMainNameString.setProgress(holdCounter));

                // The loop stops when holdCounter exceeds the interval, so a held note ends at
                // interval plus one and passes the check below; leaving tune earlier leaves it
                // below the interval and returns without success.
                if (holdCounter > AppUtils.getIntervalAudio(this)) {
                    break;
                }

                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Cleared before the success check, so a new countdown may start even while the
            // success feedback is still being shown.
            countingDown = false;
            if (holdCounter < AppUtils.getIntervalAudio(this)) {
                return;
            }
            AppUtils.playAsset(player, this, "done.wav");

            runOnUiThread(() -> {
                DoneToast toast = new DoneToast(this);
                toast.showDone(currentNoteName);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // In auto mode the instrument view marks the string done itself; in manual mode it
                // also gets a pop animation of the string name.
                if (autoTuning) {
                    instrumentView.markDone(true, targetFrequency);
                } else {
                    showTunedAnimation(targetFrequency);
                }
            });

        }).start();
    }

    /**
     * Shows whether the detected pitch is above or below the target
     *
     * @param frequency - the detected frequency in Hz
     */
    private void updateHighLowIndicator(float frequency) {
        // On silence or no target both labels hide, and a visible wrong-string hint is scheduled
        // to fade.
        if (frequency == -1 || targetFrequency == 0) {
            txtMainLow.setVisibility(View.INVISIBLE);
            txtMainHigh.setVisibility(View.INVISIBLE);
            if (txtMainWrongString.getAlpha() != 0) {
                fadeWrongString();
            }
            return;
        }

        // Judgement uses the smoothed average and waits for five samples; if the average equals
        // the target exactly, neither label changes.
        pitchSmoother.addWithTolerance(frequency, 1);
        if (pitchSmoother.size() < sampleCount) {
            return;
        }
        updateWrongString(pitchSmoother.average());

        if (pitchSmoother.average() > targetFrequency) {
            txtMainHigh.setVisibility(View.VISIBLE);
            txtMainLow.setVisibility(View.INVISIBLE);
        }
        if (pitchSmoother.average() < targetFrequency) {
            txtMainLow.setVisibility(View.VISIBLE);
            txtMainHigh.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Manual mode only: finds the instrument string nearest the average and shows the hint when
     * its name differs from the note being tuned. E.g. with strings at 82.4 and 110 Hz, 100 Hz is
     * 10 Hz from the second and 17.6 Hz from the first, so the second wins.
     */
    private void updateWrongString(float freq) {
        if (autoTuning) {
            return;
        }
        // Needs a non-empty frequencies list; ties keep the earlier entry because the comparison
        // below is strict.
        float theDifference = Math.abs(frequencies.get(0).getFrequency() - freq);
        String closest = frequencies.get(0).getName();

        for (int i = 1; i < frequencies.size(); i++) {
            float diff = Math.abs(frequencies.get(i).getFrequency() - freq);

            if (diff < theDifference) {
                closest = frequencies.get(i).getName();
                theDifference = diff;
            }
        }

        if (closest.equals(currentNoteName)) {
            return;
        }

        // Already fully shown, so nothing changes.
        if (txtMainWrongString.getAlpha() == 1.0f) {
            return;
        }
        txtMainWrongString.setAlpha(1.0f);
    }

    private void fadeWrongString() {
        // Only one pending fade at a time: after 3 s the hint fades from its current alpha to 0
        // over 1 s, and the flag is cleared when the delay ends.
        if (wrongStringHiding) {
            return;
        }
        wrongStringHiding = true;
        wrongStringHandler.removeCallbacksAndMessages(null);
        wrongStringHandler.postDelayed(() -> {

            wrongStringHiding = false;
            ViewAnimator.animate(txtMainWrongString)
                    .alpha(txtMainWrongString.getAlpha(), 0f)
                    .duration(1000)
                    .start();
        }, 3000);
    }

    /**
     * Called on each silent meter pass. In manual mode it keeps the string name fully visible and
     * cancels any pending fade; in auto mode it queues one fade that starts after 4 s of silence
     * and lasts 500 ms.
     */
    private void scheduleStringFade() {
        if (!autoTuning) {
            stringHandler.removeCallbacksAndMessages(null);
            if (rlMainString.getAlpha() < 1) {
                rlMainString.setAlpha(1.0f);
            }
            return;
        }
        if (stringFading) {
            return;
        }
        stringFading = true;

        stringHandler.removeCallbacksAndMessages(null);
        stringHandler.postDelayed(() -> {
            ViewAnimator.animate(rlMainString)
                    .alpha(rlMainString.getAlpha(), 0f)
                    .duration(500)
                    .start();
        }, 4000);
    }

    /**
     * While the view still shows, this only drops a fade that a silence scheduled. Otherwise it
     * shows the view again, and stringFading is cleared after 500 ms, matching the animation.
     */
    private void restoreStringView() {
        if (rlMainString.getAlpha() > 0) {
            stringHandler.removeCallbacksAndMessages(null);
            stringFading = false;
            return;
        }
        stringHandler.removeCallbacksAndMessages(null);
        // Pops the view back in from scale zero with a small overshoot while fading it back to
        // full opacity.
        ViewAnimator.animate(rlMainString)
                .scale(0f, 1f, 1.1f, 1.2f, 1.1f, 1.0f)
                .alpha(rlMainString.getAlpha(), 1f)
                .duration(500)
                .start();
        stringHandler.postDelayed(() -> stringFading = false, 500);
    }

    /**
     * Auto mode only: after more than five smoothed samples, picks the string whose frequency is
     * nearest the raw pitch, makes it the target and shows its name, so the target follows
     * whichever string is played.
     */
    private void detectNote(float frequency) {
        if (frequency == -1.0f) {
            return;
        }
        if (frequencies == null || frequencies.isEmpty()) {
            return;
        }
        if (!autoTuning) {
            return;
        }
        noteSmoother.addWithTolerance(frequency, 3);
        if (noteSmoother.size() > 5) {
            float theDifference = Math.abs(frequencies.get(0).getFrequency() - frequency);
            float target = frequencies.get(0).getFrequency();
            String note = frequencies.get(0).getName();
            for (int i = 1; i < frequencies.size(); i++) {
                float diff = Math.abs(frequencies.get(i).getFrequency() - frequency);

                if (diff < theDifference) {
                    target = frequencies.get(i).getFrequency();
                    note = frequencies.get(i).getName();
                    theDifference = diff;
                }
            }
            // Setting a non-zero target is what lets updateTuningMeter leave its idle state.
            targetFrequency = target;
            currentNoteName = note;
            txtMainNameString.setText(note);
            instrumentView.showFrequency(targetFrequency);
            // A new detection brings back the string name if a silence fade had hidden it, or
            // cancels a pending fade if not.
            restoreStringView();
        }


    }

    /**
     * Manual-mode success feedback: marks the string done, then bumps the string name view's scale
     * up and back.
     */
    private void showTunedAnimation(float freq) {
        instrumentView.markDone(false, freq);
        ViewAnimator.animate(rlMainString)
                .scale(1f, 1.1f, 1.2f, 1.1f, 1.0f)
                .duration(500)
                .start();
    }
    //endregion

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Auto turn on
        setAutoTuning(true, true);

        //Turn on audio dispatcher
        startPitchDetection();

        //Turn on ticker
        tickerRunning = true;

        applyHandMode();
    }

    private void applyHandMode() {
        // Reads the left-hand setting; when set, the instrument container is mirrored horizontally
        // and the same angle is passed to the instrument view's strings.
        boolean lefty = Hawk.get("is_left_hand_mode");
        if (lefty) {
            flMainMusicalContainer.setRotationY(180);
            instrumentView.setAllStringRotateY(180);

        } else {
            flMainMusicalContainer.setRotationY(0);
            instrumentView.setAllStringRotateY(0);
        }
    }

    @Override
    public void onPause() {
        //Turn off audio dispatcher
        audioDispatcher.stop();

        //Turn off ticker
        tickerRunning = false;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerThread != null) {
            // Ends the ticker thread and the endless background animation, which would otherwise
            // keep running.
            timerThread.interrupt();
        }
        translateAnimator.cancel();
    }

    //region Util
    private int getCenteredChordX() {

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Left X that centres the marker, e.g. a 1080 px screen and a 120 px marker give 480.
        return (displayMetrics.widthPixels - rlMainChord.getWidth()) / 2;
    }

    private float getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    private float getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private float getChordMaxX() {
        // Right-hand limit for the marker, taken from the high indicator's position.
        return imvMainHigh.getX() - imvMainHigh.getWidth();
    }

    private float getChordMinX() {
        // Mirrors the right-hand limit about the screen centre, e.g. 1080 px width and a 900 px
        // maximum give 180.
        return getScreenWidth() - getChordMaxX();
    }

    private ValueAnimator translateAnimator;

    private void startBackgroundAnimation() {
        // Loops 0 to 1 every 10 s. The first background moves up by up to its full height, and the
        // second starts one height below and follows; e.g. height 2000 at 0.25 puts them at -500
        // and 1500, so together they scroll seamlessly.
        translateAnimator = ValueAnimator.ofFloat(0, 1);
        translateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translateAnimator.setInterpolator(new LinearInterpolator());
        translateAnimator.setDuration(10000);
        translateAnimator.addUpdateListener(animation -> {
            float value = ((float) animation.getAnimatedValue());
            float height = viewMainBgOne.getHeight();
            float translationY = height * value;
            viewMainBgOne.setTranslationY(-translationY);
            viewMainBgTwo.setTranslationY(-(translationY - height));
        });
        translateAnimator.start();
    }
    //endregion

    public void setAutoTuning(boolean isAutoOn, boolean isRefresh) {
        // Turning auto on optionally rebuilds the instrument, clears done marks, drops the current
        // target and recentres the marker; turning it off only restores the string name's opacity
        // and the button image.
        autoTuning = isAutoOn;
        if (isAutoOn) {
            if (isRefresh) {
                buildInstrument();
            }
            if (instrumentView != null) {
                instrumentView.clearDone();
            }

            // With no target, the meter idles until detectNote picks a string from the incoming
            // pitch.
            targetFrequency = 0;

            stringFading = false;
            rlMainChord.setX(getCenteredChordX());

            btnMainAutoTuner.setImageResource(R.drawable.bt_on);
        } else {
            if (rlMainString.getAlpha() < 1) {
                rlMainString.setAlpha(1.0f);
            }
            btnMainAutoTuner.setImageResource(R.drawable.bt_off);
        }
    }
    //region Eventbus

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(PlayStartedEvent event) {
        // Only acts in auto mode: a start report switches to manual targeting without rebuilding,
        // and a pending string-name fade is cancelled.
        if (!autoTuning) {
            return;
        }
        setAutoTuning(!event.isStarted(), false);
        stringHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(PlayedNote playedNote) {
        // Keeps only the last character of the played note's name for display and comparison, and
        // makes its frequency the target.
        String name = playedNote.getName().substring(playedNote.getName().length() - 1);
        targetFrequency = playedNote.getFrequency();
        currentNoteName = name;
        txtMainNameString.setText(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(AllStringsDoneEvent event) {
        // After every string is done, shows the success dialog and rebuilds the instrument in the
        // current mode, which only happens when auto mode is on; hand mode is then applied again.
        if (event.isFinished()) {
            new SuccessDialog(this).show();
            setAutoTuning(autoTuning, true);
            applyHandMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(PlaybackFlag flag) {
        // Gates note detection, the high/low labels and the meter's in-tune path.
        uiEnabled = flag.isEnabled();
    }

    //endregion

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated for this activity pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    //Click listener
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.btnMainTrigger: {
                Intent intentMain = new Intent(MainActivity.this, AdsTriggerActivity.class);
                startActivity(intentMain);
            }
            break;
            case R.id.btnMainSettings: {
                Intent intentSettings = new Intent(MainActivity.this, SettingsActivity.class);

                String title = getIntent().getStringExtra("musical_title");
                String type = getIntent().getStringExtra("musical_type");
                // The static overrides replace the intent extras only when both are set.
                if (overrideMusicalTitle != null && overrideMusicalType != null) {
                    title = overrideMusicalTitle;
                    type = overrideMusicalType;
                }
                intentSettings.putExtra("musical_title", title);
                intentSettings.putExtra("musical_type", type);
                startActivity(intentSettings);
            }
            break;
            case R.id.btnMainSelectTuning: {
                Intent intentSelect = new Intent(MainActivity.this, SelectActivity.class);

                String title = getIntent().getStringExtra("musical_title");
                String type = getIntent().getStringExtra("musical_type");
                if (overrideMusicalTitle != null && overrideMusicalType != null) {
                    title = overrideMusicalTitle;
                    type = overrideMusicalType;
                }
                intentSelect.putExtra("musical_title", title);
                intentSelect.putExtra("musical_type", type);
                // Marks the selection screen as opened from here.
                intentSelect.putExtra("intent_main_to_select", "intent_main_to_select");

                startActivity(intentSelect);
            }
            break;
        }

    }

    private boolean isRateNeeded() {
        // True until a rating has been handled once, since the key is stored only in
        // handleRateDialog.
        return Hawk.get("is_rate") == null;
    }

    @Override
    public void onBackPressed() {
        // While no rating is stored, back shows the rating dialog instead of exiting; choosing
        // "later" closes the screen without storing anything, so the dialog appears again next
        // time.
        if (isRateNeeded()) {
            RateDialog rateDialog = new RateDialog(this);
            rateDialog.setNextTimeVisibility(View.VISIBLE);
            rateDialog.setListener(new RateDialog.RateListener() {
                @Override
                public void onGiveUs() {
                    rateDialog.dismiss();
                    handleRateDialog(rateDialog);
                }

                @Override
                public void onLater() {
                    finish();
                }
            });
            rateDialog.show();
            return;
        }

        // A second back press within 2 s of the first leaves the activity; the delayed reset below
        // ends that window.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    private void handleRateDialog(RateDialog rateDialog) {
        int rate = rateDialog.getRating();
        // Ratings of 3 or less ask for written feedback and close after sending it; higher ratings
        // are logged and the store page for this package is opened.
        if (rate <= 3) {
            FeedbackDialog feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setListener(() -> {
                logRating(rate, feedbackDialog.getFeedbackText());
                finish();
            });
            feedbackDialog.show();
        } else {
            logRating(rate, "");
            String packageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
            finish();
        }
        // Stored right after showing the feedback dialog or opening the store page, so the rating
        // dialog is not offered again.
        Hawk.put("is_rate", true);
    }

    private void logRating(int rate, String suggestion) {
        AppUpdateHelper.submitRating(this, rate, suggestion);
    }


}
