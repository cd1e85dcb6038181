/*
 * Drives the tuning selection screen, a RecyclerView of instrument groups that expand to list
 * their tunings, one of them ticked. Helpers find a group row by its title text and read its
 * expansion state, tuning names and ticks. Picking a tuning finishes the screen with RESULT_OK,
 * and both tuner screens then show the chosen instrument. The screen subscribes to StringResource
 * events on the EventBus and must unsubscribe when destroyed.
 */
package com.belnetra.guitartuner;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.belnetra.guitartuner.view.activities.MainActivity;
import com.belnetra.guitartuner.view.activities.SelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectActivityTest extends HostTest {

    /**
     * Searches only the rows the list has laid out, by title text; it returns null when none
     * matches.
     */
    private static View group(SelectActivity select, String name) {
        RecyclerView list = select.findViewById(R.id.rcvSelect);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtSelectParentName);
            if (title.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A group counts as open when its expansion layout is visible.
     */
    private static boolean open(SelectActivity select, String group) {
        return group(select, group).findViewById(R.id.expansionSelectLayout).getVisibility() == View.VISIBLE;
    }

    /** The tunings a group lists, each with whether it is ticked. */
    private static List<String> tunings(SelectActivity select, String group) {
        ViewGroup container = group(select, group).findViewById(R.id.llSelectContainer);
        List<String> tunings = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            boolean ticked = row.findViewById(R.id.imvSelectChildTick).getVisibility() == View.VISIBLE;
            // A ticked tuning gets " (ticked)" appended, so one list comparison checks names,
            // order and the tick.
            tunings.add(((TextView) row.findViewById(R.id.txtSelectChildName)).getText() + (ticked ? " (ticked)" : ""));
        }
        return tunings;
    }

    /**
     * The index counts tuning rows inside the group's container, in listed order.
     */
    private static RippleView row(SelectActivity select, String group, int index) {
        ViewGroup container = group(select, group).findViewById(R.id.llSelectContainer);
        return container.getChildAt(index).findViewById(R.id.btnSelectChild);
    }

    /**
     * Taps the tuner's select button and expects the first started activity to be SelectActivity;
     * its intent is returned so the test can launch the screen with the tuner's extras.
     */
    private static Intent openSelection(Main2Activity main) {
        Host.tap((RippleView) main.findViewById(R.id.btnMainSelectTuning));
        Intent intent = Host.startedActivities().get(0);
        assertEquals(SelectActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theChosenTuningReplacesTheInstrumentOnTheTuner() {
        ActivityController<Main2Activity> tuner = Host.launchTuner(Main2Activity.class, "Violin", "Viola: Standard");
        Main2Activity main = tuner.get();

        SelectActivity select = Host.launch(SelectActivity.class, openSelection(main)).get();
        // Gives the list 100 ms before its rows are read.
        Host.run(100);
        // Four instrument groups are listed.
        assertEquals(4, ((RecyclerView) select.findViewById(R.id.rcvSelect)).getAdapter().getItemCount());
        // Only the group of the current instrument opens, and its current tuning, Viola, is
        // ticked.
        assertTrue(open(select, "Violin"));
        assertTrue(!open(select, "Guitar") && !open(select, "Ukulele") && !open(select, "Guitar Bass"));
        assertEquals(List.of("Violin: Standard", "Viola: Standard (ticked)", "Cello: Standard"), tunings(select, "Violin"));

        Host.tap((RippleView) select.findViewById(R.id.btnSelectBack));
        assertTrue(select.isFinishing());
        Host.startedActivities();

        select = Host.launch(SelectActivity.class, openSelection(main)).get();
        Host.run(100);
        // Opening Bass by its header closes Violin, so only one group is open at a time.
        group(select, "Guitar Bass").findViewById(R.id.expansionSelectHeader).performClick();
        assertTrue(open(select, "Guitar Bass") && !open(select, "Violin"));
        assertEquals(List.of("Bass 4-string: Standard", "Bass 5-string: Standard", "Bass 6-string: Standard"), tunings(select, "Guitar Bass"));

        // Index 1 is "Bass 5-string: Standard".
        Host.tap(row(select, "Guitar Bass", 1));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // After pause and resume the tuner shows the 5-string bass buttons and the tuning name "
        // Standard", with a leading space.
        tuner.pause().resume();
        assertNotNull(main.findViewById(R.id.btnGuitarBass5StringB));
        assertEquals(" Standard", ((TextView) main.findViewById(R.id.txtMainNameMusical)).getText().toString());
        // the chart tuner follows the same choice
        MainActivity chartTuner = Host.launchTuner(MainActivity.class, "Violin", "Viola: Standard").get();
        // Though launched with the violin extras, the chart tuner shows the bass buttons.
        assertNotNull(chartTuner.findViewById(R.id.btnGuitarBass5StringB));
    }

    @Test
    public void aClosedSelectionScreenLeavesNoListenersOnTheBus() {
        // Launched directly with the title and type extras, without a tuner.
        ActivityController<SelectActivity> select = Host.launch(SelectActivity.class, new Intent(Host.app(), SelectActivity.class)
                .putExtra("musical_title", "Guitar").putExtra("musical_type", "Guitar: Standard"));
        Host.run(100);
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(StringResource.class));

        // Taking the screen through pause, stop and destroy removes its subscriber.
        select.pause().stop().destroy();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(StringResource.class));
    }
}
