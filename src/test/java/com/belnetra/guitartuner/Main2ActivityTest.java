package com.belnetra.guitartuner;

import android.app.Dialog;
import android.media.AudioRecord;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the guitar tuner screen through Robolectric by setting DeviceMicrophone.source to
 * synthetic tones and checking what the screen shows: the note name, the offset text, the needle
 * marker's position, the colours of the string labels, toasts and dialogs. Each test launches the
 * tuner with Host.launchTuner, passing the instrument title and tuning. It then swaps the tone and
 * waits with Host.runUntil until the screen reacts. The source is a shared static that the
 * microphone reads, so it must hold the intended sound before the state it feeds is awaited. A
 * test that sets it before launch makes even the first reads use it.
 */
public class Main2ActivityTest extends HostTest {

    /**
     * Every test here starts from the standard guitar tuning, so string names and label ids match
     * the six guitar strings.
     */
    private static Main2Activity startGuitar() {
        return Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
    }

    /**
     * Casts to TextView, so it is only used with ids of text views.
     */
    private static String text(Main2Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int color(Main2Activity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void autoTuningFollowsTheNearestStringAndMarksHeldStringsDone() {
        Main2Activity main = startGuitar();
        View marker = main.findViewById(R.id.rlMainChord);
        // The colour a string label takes once that string has been held in tune; later checks
        // compare label colours against it.
        int done = main.getResources().getColor(R.color.colorDoneNameString);

        // 110 Hz is the A string, so auto-tuning names the nearest string "A".
        DeviceMicrophone.source = DeviceMicrophone.sine(110);
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("A")));

        // 83.5 Hz sits just above the low E reference of 82.407 Hz, so the nearest string becomes
        // "E", the offset reads "+10" and the marker moves right of centre; being off pitch, the E
        // label must not turn done.
        DeviceMicrophone.source = DeviceMicrophone.sine(83.5);
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("E")
                && text(main, R.id.txtMainChord).equals("+10")));
        // The marker's x when centred is half of what is left after its width is taken from the
        // screen width; with 2f the division keeps fractions.
        float centre = (main.getResources().getDisplayMetrics().widthPixels - marker.getWidth()) / 2f;
        assertTrue(Host.runUntil(() -> marker.getX() > centre));
        assertNotEquals(done, color(main, R.id.txtGuitarLeftE));

        // Reference pitches in Hz, paired by index with the label ids and names below; each string
        // must be done before the tone moves on, so the order fixes the order of the toasts.
        double[] strings = {146.83, 110, 82.407, 196, 246.94};
        int[] labels = {R.id.txtGuitarD, R.id.txtGuitarA, R.id.txtGuitarLeftE, R.id.txtGuitarG, R.id.txtGuitarB};
        String[] names = {"D", "A", "E", "G", "B"};
        for (int i = 0; i < strings.length; i++) {
            // Copied into a local because the lambda needs an effectively final value and i keeps
            // changing.
            int label = labels[i];
            DeviceMicrophone.source = DeviceMicrophone.sine(strings[i]);
            assertTrue(names[i], Host.runUntil(() -> color(main, label) == done));
            // Each string that is held in tune raises a toast of its name followed by " DONE".
            assertEquals(names[i] + " DONE", Host.latestToast());
        }

        // 329.63 Hz is the high E, the last string not yet done; tuning it ends the round with a
        // success dialog that has a close button.
        DeviceMicrophone.source = DeviceMicrophone.sine(329.63);
        assertTrue(Host.runUntil(() -> Host.latestDialog() != null && Host.latestDialog().isShowing()));
        assertTrue(Host.latestDialog().findViewById(R.id.btnSuccessClose) != null);
        // the instrument is built anew for the next round
        assertNotEquals(done, color(main, R.id.txtGuitarD));
    }

    @Test
    public void tappingAStringTunesToItByHandWithHintsAndTheWrongStringWarning() {
        // A tap on a string button switches to manual tuning for that string: the name reads "A",
        // the A label takes the active colour and the auto button shows bt_off.
        Main2Activity main = startGuitar();
        ImageView auto = main.findViewById(R.id.btnMainAutoTuner);
        View high = main.findViewById(R.id.txtMainHigh);

        Host.tap((RippleView) main.findViewById(R.id.btnGuitarA));
        assertEquals("A", text(main, R.id.txtMainNameString));
        assertEquals(main.getResources().getColor(R.color.colorActiveNameString), color(main, R.id.txtGuitarA));
        assertEquals(R.drawable.bt_off, shadowOf(auto.getDrawable()).getCreatedFromResId());

        // detection pauses while the reference tone sounds (1.5 s here, so 2.25 s)
        DeviceMicrophone.source = DeviceMicrophone.sine(113);
        // 113 Hz is above A, but after 1.5 s the "high" hint is still hidden because detection is
        // paused; waiting longer then shows it.
        Host.run(1500);
        assertEquals(View.INVISIBLE, high.getVisibility());
        assertTrue(Host.runUntil(() -> high.getVisibility() == View.VISIBLE));

        // 107 Hz is below A, so the low hint shows and the high one hides; the nearest string is
        // still A, so the wrong-string warning stays fully transparent.
        DeviceMicrophone.source = DeviceMicrophone.sine(107);
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.txtMainLow).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, high.getVisibility());
        assertEquals(0f, main.findViewById(R.id.txt_main_wrong_string).getAlpha(), 0f);

        // 146.83 Hz is the D string; in manual mode the name stays on the chosen A and the
        // wrong-string warning becomes fully opaque.
        DeviceMicrophone.source = DeviceMicrophone.sine(146.83);
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.txt_main_wrong_string).getAlpha() == 1f));
        assertEquals("A", text(main, R.id.txtMainNameString));

        // Turning auto-tuning on shows bt_on and returns the A label to the inactive colour.
        auto.performClick();
        assertEquals(R.drawable.bt_on, shadowOf(auto.getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.colorDeActiveNameString), color(main, R.id.txtGuitarA));

        // Turning it off again highlights the low E label, not the A that was tapped earlier.
        auto.performClick();
        assertEquals(R.drawable.bt_off, shadowOf(auto.getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.colorActiveNameString), color(main, R.id.txtGuitarLeftE));
    }

    @Test
    public void aMicrophoneThatCannotRecordOffersTryAgainAndExit() {
        // Every read returns AudioRecord.ERROR_INVALID_OPERATION, set before launch so the first
        // reads already fail and the warning dialog appears.
        DeviceMicrophone.source = (data, offset, size) -> AudioRecord.ERROR_INVALID_OPERATION;
        Main2Activity main = startGuitar();

        assertTrue(Host.runUntil(() -> Host.latestDialog() != null && Host.latestDialog().isShowing()));
        // The first dialog is kept so the later wait can tell a second dialog apart from it.
        Dialog warning = Host.latestDialog();
        // A working tone is set before "try again" so the restarted microphone hears A.
        DeviceMicrophone.source = DeviceMicrophone.sine(110);
        Host.tap((RippleView) warning.findViewById(R.id.btn_micro_warning_try_again));
        assertFalse(warning.isShowing());
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("A")));

        DeviceMicrophone.source = (data, offset, size) -> AudioRecord.ERROR_INVALID_OPERATION;
        // Failing again brings a new dialog; its exit button finishes the activity instead of
        // retrying.
        assertTrue(Host.runUntil(() -> Host.latestDialog() != warning && Host.latestDialog().isShowing()));
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btn_micro_warning_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsTheMicrophoneAndComingBackStartsItAgain() {
        // The controller is kept so the test can pause and resume the screen.
        ActivityController<Main2Activity> screen = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard");
        // DeviceMicrophone.reads counts reads; more than two shows the read loop is running.
        assertTrue(Host.runUntil(() -> DeviceMicrophone.reads.get() > 2));

        screen.pause();
        // 300 ms lets reads still in progress end before the count is taken; the 500 ms after it
        // must add none.
        Host.run(300);
        int whilePaused = DeviceMicrophone.reads.get();
        Host.run(500);
        assertEquals(whilePaused, DeviceMicrophone.reads.get());

        screen.resume();
        // Resuming starts reading again, so the count climbs past the paused value.
        assertTrue(Host.runUntil(() -> DeviceMicrophone.reads.get() > whilePaused + 2));
    }
}
