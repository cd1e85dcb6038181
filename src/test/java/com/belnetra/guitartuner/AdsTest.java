/*
 * Robolectric checks of the ad screens: the start ad's six-second close countdown, the gift
 * screen's loading state and four-second back lock, and that the success dialog and settings
 * screen each get one ad per load.
 */
package com.belnetra.guitartuner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.belnetra.guitartuner.view.activities.AdsStartActivity;
import com.belnetra.guitartuner.view.activities.AdsTriggerActivity;
import com.belnetra.guitartuner.view.activities.Main2Activity;
import com.belnetra.guitartuner.view.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdHelper;
import unnamed.SuccessDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdsTest extends HostTest {

    @Test
    public void theStartAdClosesOnlyAfterItsSixSecondCountdown() {
        AdsStartActivity ad = Host.launch(AdsStartActivity.class, null).get();
        RippleView close = ad.findViewById(R.id.btn_start_close);
        assertEquals("5", ((TextView) ad.findViewById(R.id.txt_start_close)).getText().toString());
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.rl_ads_start_container)).getChildCount());

        // At 5 s the countdown has not ended, so neither back nor the close button finishes the
        // activity.
        Host.run(5000);
        ad.onBackPressed();
        Host.tap(close);
        assertFalse(ad.isFinishing());

        // One more second reaches 6 s, when the close image appears and a tap finishes the screen.
        Host.run(1000);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.imv_start_close).getVisibility());
        Host.tap(close);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theGiftShowsLoadingThenTheAdWithAFourSecondCountdown() {
        Main2Activity main = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
        Host.tap((RippleView) main.findViewById(R.id.btnMainTrigger));
        // created, but not yet idle: the ad is still loading
        ActivityController<AdsTriggerActivity> screen = Robolectric.buildActivity(AdsTriggerActivity.class, Host.startedActivities().get(0)).create();
        AdsTriggerActivity gift = screen.get();
        View loading = gift.findViewById(R.id.rl_ads_loading);
        RippleView close = gift.findViewById(R.id.btn_select_tuner_close);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, close.getVisibility());

        // Once the screen is started, resumed and visible, 100 ms of looper time is enough for the
        // ad to replace the loading view and for the close button to appear.
        screen.start().resume().visible();
        Host.run(100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(1, ((ViewGroup) gift.findViewById(R.id.rl_ads_select_tuner_container)).getChildCount());
        // Back is ignored until the four-second countdown has run out.
        gift.onBackPressed();
        assertFalse(gift.isFinishing());

        Host.run(4000);
        gift.onBackPressed();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void theSuccessAndSettingsSlotsShowAnAdOncePerLoad() {
        Main2Activity main = Host.launchTuner(Main2Activity.class, "Guitar", "Guitar: Standard").get();
        new SuccessDialog(main).show();
        // The first dialog takes the loaded ad; the second finds none, since nothing reloaded the
        // success slot in between.
        assertEquals(1, ((ViewGroup) Host.latestDialog().findViewById(R.id.rl_success_ads)).getChildCount());
        new SuccessDialog(main).show();
        assertEquals(0, ((ViewGroup) Host.latestDialog().findViewById(R.id.rl_success_ads)).getChildCount());

        SettingsActivity settings = Host.launch(SettingsActivity.class, null).get();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.rlSettingsAds)).getChildCount());
        settings = Host.launch(SettingsActivity.class, null).get();
        assertEquals(0, ((ViewGroup) settings.findViewById(R.id.rlSettingsAds)).getChildCount());

        // Reloading the ad_setting slot lets the next settings screen show an ad again.
        AdHelper.load(main, "ad_setting");
        settings = Host.launch(SettingsActivity.class, null).get();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.rlSettingsAds)).getChildCount());
    }
}
