package com.belnetra.guitartuner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetra.guitartuner.view.activities.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.TunerChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends HostTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theChartTunerFindsTheStringDrawsItsOffsetAndMarksItDone() {
        AtomicInteger reads = new AtomicInteger();
        DeviceMicrophone.Source tone = DeviceMicrophone.sine(393);
        DeviceMicrophone.source = (data, offset, size) -> {
            reads.incrementAndGet();
            return tone.read(data, offset, size);
        };
        ActivityController<MainActivity> screen = Host.launchTuner(MainActivity.class, "Ukulele", "Ukulele: Soprano in C");
        MainActivity main = screen.get();
        View marker = main.findViewById(R.id.rlMainChord);
        ViewGroup chartContainer = main.findViewById(R.id.layout_chart_container);
        TunerChart chart = (TunerChart) chartContainer.getChildAt(0);
        assertNotNull(main.findViewById(R.id.btnUkuleleG));

        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainNameString).equals("G")
                && text(main, R.id.txtMainChord).equals("+10")));
        float centre = (main.getResources().getDisplayMetrics().widthPixels - marker.getWidth()) / 2;
        assertTrue(marker.getX() > centre);
        float plotted = chart.getData().getXMax();
        Host.run(200);
        assertTrue(chart.getData().getXMax() > plotted);

        int done = main.getResources().getColor(R.color.colorDoneNameString);
        DeviceMicrophone.Source inTune = DeviceMicrophone.sine(392);
        DeviceMicrophone.source = (data, offset, size) -> {
            reads.incrementAndGet();
            return inTune.read(data, offset, size);
        };
        assertTrue(Host.runUntil(() -> ((TextView) main.findViewById(R.id.txtUkuleleG)).getCurrentTextColor() == done));
        assertEquals("G DONE", Host.latestToast());

        // after a silence the marker waits for a fresh run of readings before it moves again
        DeviceMicrophone.source = DeviceMicrophone.silence();
        assertTrue(Host.runUntil(() -> text(main, R.id.txtMainChord).isEmpty() && marker.getX() == centre));
        DeviceMicrophone.Source sharp = DeviceMicrophone.sine(393);
        DeviceMicrophone.source = (data, offset, size) -> {
            reads.incrementAndGet();
            return sharp.read(data, offset, size);
        };
        Host.run(300);
        assertEquals(centre, marker.getX(), 0f);
        assertTrue(Host.runUntil(() -> marker.getX() > centre));

        screen.pause();
        Host.run(2000);
        int whilePaused = reads.get();
        Host.run(500);
        assertEquals(whilePaused, reads.get());
    }
}
