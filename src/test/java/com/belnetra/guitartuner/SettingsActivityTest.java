/*
 * Drives the settings screen, opened from the guitar tuner's settings button and relaunched from
 * the intent that tap started. Each test taps a settings row and checks the stored Hawk value, the
 * started intent, dialog, toast or activity result. tapFor relies on the first started activity
 * being the one its own tap produced.
 */
package com.belnetra.guitartuner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.belnetra.guitartuner.view.activities.SelectActivity;
import com.belnetra.guitartuner.view.activities.SettingsActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends HostTest {

    private static SettingsActivity openSettings() {
        // The settings screen is reached the way a user reaches it, so the tuner launched here
        // starts it.
        Main2Activity main = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
        Host.tap((RippleView) main.findViewById(R.id.btnMainSettings));
        return Host.launch(SettingsActivity.class, Host.startedActivities().get(0)).get();
    }

    private static Intent tapFor(SettingsActivity settings, int button) {
        Host.tap((RippleView) settings.findViewById(button));
        return Host.startedActivities().get(0);
    }

    @Test
    public void leftHandModeIsStoredAndMirrorsTheTuner() {
        SettingsActivity settings = openSettings();
        SwitchButton leftHand = settings.findViewById(R.id.switchSettingsLeftHand);
        assertFalse(leftHand.isChecked());

        // Tapping the row, not the switch, ticks the switch and stores "is_left_hand_mode" as true
        // in Hawk.
        Host.tap((RippleView) settings.findViewById(R.id.btnSettingsLeftHand));
        assertTrue(leftHand.isChecked());
        assertEquals(Boolean.TRUE, Hawk.get("is_left_hand_mode"));

        // A tuner launched afterwards mirrors its layout by rotating the container and string
        // buttons 180 degrees about Y.
        Main2Activity main = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
        assertEquals(180f, main.findViewById(R.id.flMainMusicalContainer).getRotationY(), 0f);
        assertEquals(180f, main.findViewById(R.id.btnGuitarA).getRotationY(), 0f);
    }

    @Test
    public void theOtherSettingsShareLinkAndInformAndAConfirmedTuningClosesThem() {
        SettingsActivity settings = openSettings();

        // Share opens a chooser wrapping an ACTION_SEND whose text holds a link with the package
        // id and whose subject comes from share_friend_subject.
        Intent share = tapFor(settings, R.id.btnSettingsShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + settings.getPackageName()));
        assertEquals(settings.getString(R.string.share_friend_subject), shared.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(Intent.ACTION_VIEW, tapFor(settings, R.id.btnSettingsPrivacy).getAction());
        assertTrue(tapFor(settings, R.id.btnSettingsRecommend).getDataString().contains("/developer?id="));

        // The about dialog shows the app name and "Version 1.0".
        Host.tap((RippleView) settings.findViewById(R.id.btnSettingsAbouts));
        Dialog about = Host.latestDialog();
        assertEquals("Guitar Tuner", ((TextView) about.findViewById(R.id.txtAboutName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtAboutVersion)).getText().toString());

        Host.tap((RippleView) settings.findViewById(R.id.btnSettingsAdsRemove));
        assertEquals("Coming Soon...", Host.latestToast());

        // Five stars open the app's store details page.
        Host.tap((RippleView) settings.findViewById(R.id.btnSettingsRate));
        Host.latestDialog().findViewById(R.id.btnRate5Star).performClick();
        Host.tap((RippleView) Host.latestDialog().findViewById(R.id.btnRateGiveUs));
        assertTrue(Host.startedActivities().get(0).getDataString().contains("details?id=" + settings.getPackageName()));

        Host.tap((RippleView) settings.findViewById(R.id.btnSettingsSelectTuning));
        // The select row starts SelectActivity for a result and passes the current tuning as
        // "musical_type".
        ShadowActivity.IntentForResult select = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals("Guitar: Standard", select.intent.getStringExtra("musical_type"));
        assertFalse(settings.isFinishing());
        // An OK result from the selection finishes the settings screen.
        shadowOf(settings).receiveResult(select.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }
}
