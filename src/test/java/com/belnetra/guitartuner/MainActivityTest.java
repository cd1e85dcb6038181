/*
 * Drives the chart tuner screen, MainActivity, with a soprano ukulele tuning, where readings are
 * also plotted on a TunerChart found as the first child of the chart container. One test follows a
 * tone through detection, the marker offset, chart growth, the done colour and toast, the return
 * to centre after silence, and stopping on pause. The other shows that "try again" after a failing
 * microphone keeps the screen open and starts hearing.
 */
package com.belnetra.guitartuner;

import android.media.AudioRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import unnamed.TunerChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends HostTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theChartTunerFindsTheStringDrawsItsOffsetAndMarksItDone() {
        // 393 Hz is set before launch; it lies just above the ukulele G at 392 Hz, so G is found
        // with an offset of "+10".
        DeviceMicrophone.source = DeviceMicrophone.sine(393);
        ActivityController<MainActivity> screen = Host.launchTuner(MainActivity.class, "Ukulele", "Ukulele: Soprano in C");
        MainActivity main = screen.get();
        View marker = main.findViewById(R.id.rlMainChord);
        ViewGroup chartContainer = main.findViewById(R.id.layout_chart_container);
        TunerChart chart = (TunerChart) chartContainer.getChildAt(0);
        assertNotNull(main.findViewById(R.id.btnUkuleleG));

        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("G")
                && text(main, R.id.txtMainChord).equals("+10")));
        // Without 2f the subtraction and the halving are both integer steps, so an odd remainder
        // loses its half before the result becomes a float; the exact comparison with the centred
        // marker later uses this value.
        float centre = (main.getResources().getDisplayMetrics().widthPixels - marker.getWidth()) / 2;
        assertTrue(marker.getX() > centre);
        // The chart's largest x grows as new readings are plotted, so 200 ms later it must be
        // higher.
        float plotted = chart.getData().getXMax();
        Host.run(200);
        assertTrue(chart.getData().getXMax() > plotted);

        int done = main.getResources().getColor(R.color.colorDoneNameString);
        DeviceMicrophone.source = DeviceMicrophone.sine(392);
        // Holding exactly 392 Hz turns the G label to the done colour and raises "G DONE".
        assertTrue(Host.runUntil(() -> ((TextView) main.findViewById(R.id.txtUkuleleG)).getCurrentTextColor() == done));
        assertEquals("G DONE", Host.latestToast());

        // after a silence the marker waits for a fresh run of readings before it moves again
        DeviceMicrophone.source = DeviceMicrophone.silence();
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainChord).isEmpty() && marker.getX() == centre));
        DeviceMicrophone.source = DeviceMicrophone.sine(393);
        // 300 ms of tone is not enough for the fresh run, so the marker stays exactly centred.
        Host.run(300);
        assertEquals(centre, marker.getX(), 0f);
        assertTrue(Host.runUntil(() -> marker.getX() > centre));

        screen.pause();
        // A 2 s wait lets reads still in progress end before the count is sampled; the following
        // 500 ms must add none.
        Host.run(2000);
        int whilePaused = DeviceMicrophone.reads.get();
        Host.run(500);
        assertEquals(whilePaused, DeviceMicrophone.reads.get());
    }

    @Test
    public void aMicrophoneThatCannotRecordCanBeTriedAgain() {
        DeviceMicrophone.source = (data, offset, size) -> AudioRecord.ERROR_INVALID_OPERATION;
        MainActivity main = Host.launchTuner(MainActivity.class, "Guitar", "Guitar: Standard").get();

        assertTrue(Host.runUntil(() -> Host.latestDialog() != null && Host.latestDialog().isShowing()));
        DeviceMicrophone.source = DeviceMicrophone.sine(110);
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btn_micro_warning_try_again));
        // Unlike the exit button, "try again" keeps the activity open.
        assertFalse(main.isFinishing());
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("A")));
    }
}
