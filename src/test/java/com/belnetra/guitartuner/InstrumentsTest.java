/*
 * Checks the instrument views both through the tuner screen and directly: each tuning shows its
 * buttons and string names, players are released on destroy, done marks survive reselection, the
 * all-done event fires once per full pass, and left-hand mirroring survives the all-done rebuild.
 * TUNINGS pairs each tuning with its button ids in string order and one letter per button, so id i
 * matches letter i.
 */
package com.belnetra.guitartuner;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import unnamed.AllStringsDoneEvent;
import unnamed.CelloView;
import unnamed.GuitarBass5StringView;
import unnamed.GuitarBass6StringView;
import unnamed.GuitarBassView;
import unnamed.GuitarView;
import unnamed.InstrumentView;
import unnamed.NoteFrequency;
import unnamed.UkuleleView;
import unnamed.ViolaView;
import unnamed.ViolinView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class InstrumentsTest extends HostTest {

    /** Each tuning, the string buttons its instrument shows and the note each button names. */
    private static final Object[][] TUNINGS = {
            {"Guitar: Standard", new int[]{R.id.btnGuitarLeftE, R.id.btnGuitarA, R.id.btnGuitarD, R.id.btnGuitarG, R.id.btnGuitarB, R.id.btnGuitarRightE}, "EADGBE"},
            {"Ukulele: Soprano in C", new int[]{R.id.btnUkuleleG, R.id.btnUkuleleC, R.id.btnUkuleleE, R.id.btnUkuleleA}, "GCEA"},
            {"Bass 4-string: Standard", new int[]{R.id.btnGuitarBass4StringE, R.id.btnGuitarBass4StringA, R.id.btnGuitarBass4StringD, R.id.btnGuitarBass4StringG}, "EADG"},
            {"Bass 5-string: Standard", new int[]{R.id.btnGuitarBass5StringB, R.id.btnGuitarBass5StringE, R.id.btnGuitarBass5StringA, R.id.btnGuitarBass5StringD, R.id.btnGuitarBass5StringG}, "BEADG"},
            {"Bass 6-string: Standard", new int[]{R.id.btnGuitarBass6StringB, R.id.btnGuitarBass6StringE, R.id.btnGuitarBass6StringA, R.id.btnGuitarBass6StringD, R.id.btnGuitarBass6StringG, R.id.btnGuitarBass6StringC}, "BEADGC"},
            {"Violin: Standard", new int[]{R.id.btnViolinG, R.id.btnViolinD, R.id.btnViolinA, R.id.btnViolinE}, "GDAE"},
            {"Viola: Standard", new int[]{R.id.btnViolaC, R.id.btnViolaG, R.id.btnViolaD, R.id.btnViolaA}, "CGDA"},
            {"Cello: Standard", new int[]{R.id.btnCelloC, R.id.btnCelloG, R.id.btnCelloD, R.id.btnCelloA}, "CGDA"},
    };

    /**
     * Counts only AllStringsDoneEvent posts whose isFinished is true; the test resets count before
     * each instrument.
     */
    public static class DoneCounter {
        int count;

        @Subscribe
        public void onEvent(AllStringsDoneEvent event) {
            if (event.isFinished()) count++;
        }
    }

    /** The player an instrument plays its reference tones with. */
    private static MediaPlayer playerOf(InstrumentView instrument) throws IllegalAccessException {
        // getDeclaredFields covers only the concrete class, not its superclasses, and the first
        // MediaPlayer-typed field found is taken.
        for (Field field : instrument.getClass().getDeclaredFields()) {
            if (field.getType() != MediaPlayer.class) continue;
            field.setAccessible(true);
            return (MediaPlayer) field.get(instrument);
        }
        throw new AssertionError(instrument.getClass() + " has no player");
    }

    @Test
    public void eachTuningShowsItsInstrumentAndEveryStringPlaysItsNote() throws IllegalAccessException {
        for (Object[] tuning : TUNINGS) {
            String type = (String) tuning[0];
            ActivityController<Main2Activity> screen = Host.launchTuner(Main2Activity.class, "any", type);
            Main2Activity main = screen.get();
            TextView name = main.findViewById(R.id.txtMainNameString);
            // The screen must show the text after the last colon with its leading space: Guitar:
            // Standard expects a space followed by Standard.
            assertEquals(type, type.substring(type.lastIndexOf(':') + 1), ((TextView) main.findViewById(R.id.txtMainNameMusical)).getText().toString());
            int[] buttons = (int[]) tuning[1];
            for (int i = 0; i < buttons.length; i++) {
                RippleView button = main.findViewById(buttons[i]);
                assertNotNull(type, button);
                // Each tap must change the string name to that button's letter; for the guitar,
                // the second button shows A.
                Host.tap(button);
                assertEquals(type, String.valueOf(((String) tuning[2]).charAt(i)), name.getText().toString());
            }
            // The player is fetched before destroy so its state can still be read afterwards; END
            // is the state a released MediaPlayer reaches.
            MediaPlayer player = playerOf(ReflectionHelpers.getField(main, "instrument"));
            // Destroyed inside the loop so that each tuning's player is checked before the next
            // screen launches.
            screen.pause().stop().destroy();
            assertEquals(type, ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void aStringMarkedDoneKeepsTheDoneStyleWhenSelectedAgain() {
        GuitarView guitar = new GuitarView(Host.app());
        TextView label = guitar.getView().findViewById(R.id.txtGuitarA);
        RippleView button = guitar.getView().findViewById(R.id.btnGuitarA);
        int doneColor = Host.app().getResources().getColor(R.color.colorDoneNameString);

        // The test expects a reading of 110.4 Hz to mark the A string done, giving its label the
        // done color and its button the done background.
        guitar.markDone(false, 110.4f);
        assertEquals(doneColor, label.getCurrentTextColor());
        assertEquals(R.drawable.shape_bg_done_name_string, shadowOf(button.getBackground()).getCreatedFromResId());

        // Selecting another string swaps A's background to the inactive shape but must leave its
        // done text color.
        Host.tap((RippleView) guitar.getView().findViewById(R.id.btnGuitarD));
        assertEquals(doneColor, label.getCurrentTextColor());
        assertEquals(R.drawable.shape_bg_deactive_name_string, shadowOf(button.getBackground()).getCreatedFromResId());

        // Reselecting A restores the done background rather than an active one.
        Host.tap(button);
        assertEquals(doneColor, label.getCurrentTextColor());
        assertEquals(R.drawable.shape_bg_done_name_string, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void markingEveryStringPostsAllDoneOnceThenStartsOver() {
        Context context = Host.app();
        // One instance of every instrument view, built straight from the application context
        // without any screen.
        InstrumentView[] instruments = {new GuitarView(context), new UkuleleView(context), new GuitarBassView(context),
                new GuitarBass5StringView(context), new GuitarBass6StringView(context), new ViolinView(context),
                new ViolaView(context), new CelloView(context)};
        DoneCounter counter = new DoneCounter();
        // The default EventBus is process-wide, so the counter is unregistered in finally even
        // when an assertion fails.
        EventBus.getDefault().register(counter);
        try {
            for (InstrumentView instrument : instruments) {
                String name = instrument.getClass().getSimpleName();
                counter.count = 0;
                // Before each mark the count must still be 0: the event may fire only when the
                // last string is marked.
                for (NoteFrequency string : instrument.getFrequencies()) {
                    assertEquals(name, 0, counter.count);
                    instrument.markDone(false, string.getFrequency());
                }
                assertEquals(name, 1, counter.count);
                // Marking the first string again after the finish must not post a second finished
                // event.
                instrument.markDone(false, instrument.getFrequencies().get(0).getFrequency());
                assertEquals(name, 1, counter.count);
            }
        } finally {
            EventBus.getDefault().unregister(counter);
        }
    }

    @Test
    public void leftHandModeMirrorsTheInstrumentAlsoAfterAllStringsAreDone() {
        // Set before launch so the screen sees left-hand mode while it builds.
        Hawk.put("is_left_hand_mode", true);
        Main2Activity main = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
        assertEquals(180f, main.findViewById(R.id.flMainMusicalContainer).getRotationY(), 0f);
        assertEquals(180f, main.findViewById(R.id.btnGuitarA).getRotationY(), 0f);

        // The finished event may rebuild the instrument, so the A button is looked up afresh
        // below.
        EventBus.getDefault().post(new AllStringsDoneEvent(true));
        View rebuilt = main.findViewById(R.id.btnGuitarA);
        assertEquals(180f, rebuilt.getRotationY(), 0f);
    }
}
