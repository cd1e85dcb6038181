/*
 * Runs a TestReportServer for the whole class and checks what reaches it from the rating dialog,
 * the update check and the startup report. Ratings are given by backing out of the tuner, which
 * asks for a rating until Hawk stores "is_rate". Raising server.latestVersion makes the next tuner
 * announce an update. PrivacyGate.shouldSkip is tried with the real resources and with resources
 * whose report_server string is empty.
 */
package com.belnetra.guitartuner;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.EditText;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.PrivacyGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rating and feedback, the update check and the startup report, against a report server.
 */
public class ReportingTest extends HostTest {
    /** The address that R.string.report_server names; up before any test's app starts. */
    private static final String ADDRESS = "http://127.0.0.1:8765";
    /**
     * Started once before all tests and stopped after them; setUp resets its state between tests.
     */
    private static TestReportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TestReportServer(ADDRESS);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Checks that the app's resources point at this server, and resets latestVersion to 1
        // because the update test raises it to 2.
        assertEquals(ADDRESS, Host.app().getString(R.string.report_server));
        server.latestVersion = 1;
    }

    private static Main2Activity startTuner() {
        return Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
    }

    /** Backs out of the tuner, which asks for a rating while none is stored, and rates. */
    private static void rate(Main2Activity main, int starButton) {
        main.onBackPressed();
        assertNotNull(Host.latestDialog().findViewById(R.id.btnRateGiveUs));
        // A star is picked before "give us" is tapped; the star count decides what follows.
        Host.latestDialog().findViewById(starButton).performClick();
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btnRateGiveUs));
    }

    @Test
    public void aLowRatingSendsItsFeedbackToTheServer() {
        Main2Activity main = startTuner();
        // Two stars lead to the feedback dialog rather than the store.
        rate(main, R.id.btnRate2Star);

        EditText feedback = Host.latestDialog().findViewById(R.id.edtFeedback);
        feedback.setText("The needle jumps");
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btnFeedbackSubmit));

        // The server gets the rating and the typed text, then the tuner finishes and "is_rate" is
        // stored as true.
        assertTrue(server.receives("/feedback rating=2&text=The needle jumps"));
        assertTrue(main.isFinishing());
        assertEquals(Boolean.TRUE, Hawk.get("is_rate"));
    }

    @Test
    public void threeStarsAskForFeedbackFourOpenTheStoreAndOnceRatedBackTwiceExits() {
        Main2Activity main = startTuner();
        rate(main, R.id.btnRate3Star);
        // Three stars still ask for feedback, and no activity such as the store is started.
        assertNotNull(Host.latestDialog().findViewById(R.id.edtFeedback));
        assertTrue(Host.startedActivities().isEmpty());

        // Clearing the stored flag makes the next tuner ask for a rating again.
        Hawk.delete("is_rate");
        main = startTuner();
        rate(main, R.id.btnRate4Star);
        // Four stars open the app's store page and still report the rating, with empty text.
        Intent store = Host.startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(server.receives("/feedback rating=4&text="));

        main = startTuner();
        // Once a rating is stored, back no longer asks; the first press only warns and the second
        // one finishes.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", Host.latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerIsAnnouncedAndItsButtonOpensTheStore() {
        startTuner();
        // At version 1 no update dialog appears within a second.
        Host.run(1000);
        assertNull(Host.latestDialog());

        server.latestVersion = 2;
        startTuner();
        assertTrue(Host.runUntil(() -> Host.latestDialog() != null));
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btnUpdateVersion));
        assertEquals("https://play.google.com/store/apps/details?id=" + Host.app().getPackageName(),
                Host.startedActivities().get(0).getDataString());
    }

    @Test
    public void theStartupReportSendsTheAppsPropertiesUnlessNoServerIsSet() {
        // The report sent at app start carries the package name, version name and version code.
        assertTrue(server.receives("package=com.belnetra.guitartuner&version_name=1.0&version_code=1"));

        assertFalse(PrivacyGate.shouldSkip(Host.app()));
        // Wraps the app so that getText for report_server yields an empty string, making
        // shouldSkip return true.
        Context noServer = new ContextWrapper(Host.app()) {
            @Override
            public Resources getResources() {
                Resources real = super.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public CharSequence getText(int id) {
                        return id == R.string.report_server ? "" : super.getText(id);
                    }
                };
            }
        };
        assertTrue(PrivacyGate.shouldSkip(noServer));
    }
}
