/*
 * Drives the splash screen through its microphone permission and start flows. With the permission
 * left alone, a start panel opens the guitar tuner with the standard tuning. A denied permission
 * shows a message that changes with whether a rationale should be shown, and its button opens the
 * app's system settings. A returning user, marked by Hawk "is_started", starts the tuner and the
 * start ad on their own after a delay.
 */
package com.belnetra.guitartuner;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.AdsStartActivity;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.belnetra.guitartuner.view.activities.SplashActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends HostTest {

    @Test
    public void grantedMicrophoneShowsStartWhichOpensTheGuitarTuner() {
        // Launched with no intent.
        SplashActivity splash = Host.launch(SplashActivity.class, null).get();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.llSplashStart).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.llSplashPermission).getVisibility());
        // Start opens Main2Activity with the guitar title and standard tuning extras and finishes
        // the splash.
        splash.findViewById(R.id.btnSplashStart).performClick();

        Intent started = Host.startedActivities().get(0);
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("Guitar", started.getStringExtra("musical_title"));
        assertEquals("Guitar: Standard", started.getStringExtra("musical_type"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedMicrophoneAsksAgainThenSendsToTheAppSettings() {
        // Denying RECORD_AUDIO before launch makes the splash show the permission panel and
        // request the permission.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SplashActivity splash = Host.launch(SplashActivity.class, null).get();
        TextView message = splash.findViewById(R.id.txtSplashPermission);
        String[] permissions = {Manifest.permission.RECORD_AUDIO};

        assertEquals(View.VISIBLE, splash.findViewById(R.id.llSplashPermission).getVisibility());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // -1 is PackageManager.PERMISSION_DENIED; with a rationale to show, the message asks the
        // user to allow.
        splash.onRequestPermissionsResult(0, permissions, new int[]{-1});
        assertEquals(splash.getString(R.string.splash_allow), message.getText().toString());

        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        // A denial without rationale means asking again won't prompt, so the message points to
        // settings.
        splash.onRequestPermissionsResult(0, permissions, new int[]{-1});
        assertEquals(splash.getString(R.string.splash_go_settings), message.getText().toString());

        Host.tap((RippleView) splash.findViewById(R.id.btnSplashPermission));
        // The button starts the app details settings for a result, with a "package:" URI naming
        // this app.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getData().toString());
    }

    @Test
    public void returningUserWaitsForTheStartAdThenGoesOn() {
        // The stored flag marks a returning user, so no start panel is needed.
        Hawk.put("is_started", true);
        Host.launch(SplashActivity.class, null);

        // Nothing starts within 1.5 s; by 3.5 s Main2Activity and AdsStartActivity have started,
        // in that order.
        Host.run(1500);
        assertTrue(Host.startedActivities().isEmpty());

        Host.run(2000);
        List<Intent> started = Host.startedActivities();
        assertEquals(Main2Activity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(AdsStartActivity.class.getName(), started.get(1).getComponent().getClassName());
    }
}
