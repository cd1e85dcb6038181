/*
 * Loads an ad on request and shows it, with a loading animation while it loads. Once the ad has
 * loaded, the close button appears, the ad is placed in its container and a four-second countdown
 * starts. If loading fails, the screen finishes and shows a toast. As in the other ad screens,
 * canClose is set only when the countdown finishes, and it gates both the close button and the
 * back key. This screen reuses the select-tuner layout and its view ids.
 */
package com.belnetra.guitartuner.view.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.belnetra.guitartuner.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AdCallback;
import unnamed.AdHelper;

public class AdsTriggerActivity extends AppCompatActivity {

    /**
     * The ids come from the select-tuner layout that onCreate sets, so the fields here are named
     * differently from those ids.
     */
    @BindView(R.id.txt_select_tuner_close)
    TextView txtTriggerClose;

    @BindView(R.id.imv_select_tuner_close)
    ImageView imvTriggerClose;

    @BindView(R.id.btn_select_tuner_close)
    RippleView btnTriggerClose;

    @BindView(R.id.rl_ads_select_tuner_container)
    RelativeLayout rlAdsTriggerContainer;

    @BindView(R.id.pgb_ads)
    LottieAnimationView pgbAds;

    @BindView(R.id.rl_ads_loading)
    RelativeLayout rlAdsLoading;

    @BindView(R.id.iv_background)
    ImageView ivBackground;

    private boolean canClose = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_select_tuner);

        ButterKnife.bind(this);

        setupLoading();
        showAdWithCallback();
        setupCloseButton();
    }

    private void setupLoading() {
        Glide.with(this)
                .load(R.drawable.bg_adsfull)
                .into(ivBackground);

        // Plays the loading animation at twice its normal speed.
        pgbAds.setSpeed(2.0f);

        rlAdsLoading.setVisibility(View.VISIBLE);
        // The close button stays hidden until onAdLoaded. The countdown also starts only then, so
        // back press does nothing while loading.
        btnTriggerClose.setVisibility(View.GONE);
    }

    private void showAdWithCallback() {
        // On success, the loading overlay is hidden and the close button shown before the ad is
        // placed and the countdown starts. The close button therefore appears while it still shows
        // the countdown, not the close icon.
        AdHelper.load(this, "ad_trigger", new AdCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rlAdsLoading.setVisibility(View.GONE);
                btnTriggerClose.setVisibility(View.VISIBLE);

                // Show the ad container after successful load
                showAdContainer();
                startCountdown();
            }

            @Override
            public void onAdFailedToLoad() {
                super.onAdFailedToLoad();
                // finish only schedules the close, so the activity is still usable as the toast's
                // context.
                finish(); // Close activity on ad failure
                Toast.makeText(AdsTriggerActivity.this, "No Gifts. Try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // Four seconds with one-second ticks. 3200 ms left is shown as "3".
        countDownTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtTriggerClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                txtTriggerClose.setVisibility(View.GONE);
                imvTriggerClose.setVisibility(View.VISIBLE);
                canClose = true;
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after onAdLoaded. If the screen is destroyed while loading or
        // after a failure, it is still null here.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private void setupCloseButton() {
        btnTriggerClose.setOnRippleCompleteListener(rippleView -> {
            // Taps are ignored until the countdown has finished.
            if (canClose) finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void showAdContainer() {
        // Uses the same ad layout as the select-tuner screen, under this screen's own key.
        AdHelper.showAdInContainer(this, "ad_trigger", rlAdsTriggerContainer, R.layout.layout_ads_select_tuner);
    }

    @Override
    public void onBackPressed() {
        // The back key stays ignored while loading and while the countdown runs. If the ad never
        // loads, the failure callback closes the screen instead.
        if (canClose) super.onBackPressed();
    }
}
