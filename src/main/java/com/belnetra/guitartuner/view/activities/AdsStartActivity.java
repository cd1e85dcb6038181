/*
 * Shows the start-up full-screen ad, which can't be closed until a six-second countdown ends.
 * onCreate binds views, loads the wave background, places the ad, wires the close button and
 * starts the timer. On finish, the timer hides the seconds text, shows the close icon and sets
 * canClose. That flag is the only thing that lets the close button or the back key end the screen.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.belnetra.guitartuner.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AdHelper;

public class AdsStartActivity extends AppCompatActivity {

    @BindView(R.id.rl_ads_start_container)
    RelativeLayout rlAdsStartContainer;

    @BindView(R.id.btn_start_close)
    RippleView btnStartClose;

    @BindView(R.id.txt_start_close)
    TextView txtStartClose;

    @BindView(R.id.imv_start_close)
    ImageView imvStartClose;

    @BindView(R.id.iv_background)
    ImageView ivBackground;

    /**
     * The countdown's onFinish is the only place this becomes true.
     */
    private boolean canClose = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_start);

        ButterKnife.bind(this);

        Glide.with(this)
                .load(R.drawable.bg_wave_ads)
                .into(ivBackground);

        showAd();
        setupCloseButton();
        startCountdown();
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // A six-second run with one-second ticks. Each tick shows millisUntilFinished divided by
        // 1000 and truncated, so 5300 ms is shown as "5".
        countDownTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtStartClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                txtStartClose.setVisibility(View.GONE);
                imvStartClose.setVisibility(View.VISIBLE);
                canClose = true;
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created in onCreate, so it is set here. Cancelling keeps onFinish away from
        // views after destruction.
        countDownTimer.cancel();
    }

    private void setupCloseButton() {
        btnStartClose.setOnRippleCompleteListener(rippleView -> {
            // Taps are ignored while the countdown runs.
            if (canClose) finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Views inflated for this screen then pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void showAd() {
        AdHelper.showAdInContainer(this, "ad_start", rlAdsStartContainer, R.layout.layout_ads_start);
    }

    @Override
    public void onBackPressed() {
        // The back key does nothing until canClose is set.
        if (canClose) super.onBackPressed();
    }
}
