/*
 * Shows a full-screen ad with a background image, and the user can't leave it until a four-second
 * countdown ends. onCreate binds views, loads the background, places the ad in its container,
 * wires the close button and then starts the timer. The timer shows the seconds left; when it
 * finishes, it swaps the number for a close icon and sets canClose. That flag gates both the close
 * button and the back key.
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

public class AdsSelectTunerActivity extends AppCompatActivity {

    @BindView(R.id.txt_select_tuner_close)
    TextView txtSelectTunerClose;

    @BindView(R.id.imv_select_tuner_close)
    ImageView imvSelectTunerClose;

    @BindView(R.id.btn_select_tuner_close)
    RippleView btnSelectTunerClose;

    @BindView(R.id.rl_ads_select_tuner_container)
    RelativeLayout rlAdsSelectTunerContainer;

    @BindView(R.id.iv_background)
    ImageView ivBackground;

    /**
     * Only the countdown's onFinish sets this to true.
     */
    private boolean canClose = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_select_tuner);

        ButterKnife.bind(this);

        Glide.with(this)
                .load(R.drawable.bg_adsfull)
                .into(ivBackground);

        showAd();
        setupCloseButton();
        startCountdown();
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // onTick shows the time left using integer division, so 2500 ms left is shown as "2".
        countDownTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtSelectTunerClose.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                txtSelectTunerClose.setVisibility(View.GONE);
                imvSelectTunerClose.setVisibility(View.VISIBLE);
                canClose = true;
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching views after the screen is gone. The timer is
        // always created in onCreate, before this can run.
        countDownTimer.cancel();
    }

    private void setupCloseButton() {
        btnSelectTunerClose.setOnRippleCompleteListener(rippleView -> {
            // A tap before the countdown ends does nothing.
            if (canClose) finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context lets views inflated for this screen pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void showAd() {
        AdHelper.showAdInContainer(this, "ad_select_tuning", rlAdsSelectTunerContainer, R.layout.layout_ads_select_tuner);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored until the countdown has finished.
        if (canClose) super.onBackPressed();
    }
}
