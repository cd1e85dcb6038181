/*
 * State kept across calls ties the helpers together: launched records every controller so tearDown
 * can destroy them all in one pass, and lastTapUp keeps successive taps apart. Time moves only
 * when run is called, which sleeps real time and advances the main looper in equal steps, so
 * anything a test waits for must go through run, runUntil or tap.
 */
package com.belnetra.guitartuner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.belnetra.guitartuner.view.activities.MainActivity;
import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of their host: a granted microphone, media that plays, time that passes for
 * the app's threads and its main looper alike, and taps on RippleViews.
 */
public final class Host {

    private static final List<ActivityController<?>> launched = new ArrayList<>();
    /**
     * Uptime at which the previous tap was released, the base for spacing the next tap.
     */
    private static long lastTapUp;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh start: microphone granted and silent, media playable, no tuning chosen before. */
    public static void prepare() {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each media source reports 1500 ms and no preparation delay, so players prepare and play
        // on the host.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        DeviceMicrophone.source = DeviceMicrophone.silence();
        DeviceMicrophone.reads.set(0);
        // These choices are static, so clearing them here keeps one test's tuning from reaching
        // the next.
        Main2Activity.selectedTitle = null;
        Main2Activity.selectedType = null;
        MainActivity.overrideMusicalTitle = null;
        MainActivity.overrideMusicalType = null;
    }

    /** Starts and resumes an activity; tearDown closes it again, as leaving the app would. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup brings the activity to resumed and visible before the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Starts the tuner screen on a tuning, as the splash and the selection screens do. */
    public static <T extends Activity> ActivityController<T> launchTuner(Class<T> type, String title, String tuning) {
        return launch(type, new Intent(app(), type).putExtra("musical_title", title).putExtra("musical_type", tuning));
    }

    public static void tearDown() {
        for (ActivityController<?> controller : launched) {
            try {
                // InstrumentsTest destroys its screens inside its own loop, so tearDown meets
                // those controllers a second time.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // an activity that the test already took through its lifecycle
            }
        }
        launched.clear();
        // Put back to silence so that a sine set by one test cannot feed the next.
        DeviceMicrophone.source = DeviceMicrophone.silence();
        Glide.tearDown();
    }

    /** Lets millis pass in real time for the app's threads and on the main looper's clock. */
    public static void run(long millis) {
        // Steps of 20 ms round up: run(30) takes two steps, 40 ms in all.
        for (long waited = 0; waited < millis; waited += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs until the condition holds, at most 10 s; returns whether it held. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition) {
        // 500 steps of 20 ms bound the wait at 10 s; the condition is checked before each step and
        // once more at the end.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) run(20);
        return condition.getAsBoolean();
    }

    /** Taps a RippleView and draws it until its ripple has ended and its listener has run. */
    public static void tap(RippleView view) {
        // apart from the last tap by more than a double tap's timeout
        long down = Math.max(SystemClock.uptimeMillis(), lastTapUp + 1000);
        // The press lasts 50 ms; a tap at uptime 2000 after one released at 1500 goes down at
        // max(2000, 2500) = 2500 and up at 2550.
        lastTapUp = down + 50;
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.onTouchEvent(MotionEvent.obtain(down, lastTapUp, MotionEvent.ACTION_UP, 1, 1, 0));
        // A 4 by 4 bitmap is enough, since only the draw calls matter, not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // the ripple advances one frame a draw: 400 ms at 10 ms a frame, and then its listener runs
        for (int i = 0; i < 45; i++) view.draw(canvas);
        // Idling the main looper runs anything the listener posted before tap returns.
        ShadowLooper.idleMainLooper();
    }

    /** The activities started since the last call, in the order they were started. */
    public static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        // Each intent is inserted at the front, reversing the order in which
        // getNextStartedActivity hands them out; the record is drained, so a second call right
        // away returns an empty list.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(0, intent);
        return started;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the newest toast, custom toasts like DoneToast included. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A custom toast's text lives in its own view; when no txt_toast_name_string is found, the
        // shadow's recorded text is used.
        TextView done = toast.getView() == null ? null : toast.getView().findViewById(R.id.txt_toast_name_string);
        return done != null ? done.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
