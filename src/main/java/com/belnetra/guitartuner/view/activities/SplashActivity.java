/*
 * Gate screen that secures microphone permission and then opens Main2Activity with default guitar
 * extras. onCreate binds views, checks and if needed requests RECORD_AUDIO, and wires the two
 * buttons. It then splits on the Hawk flag is_started: when set, both panels hide and navigation
 * waits on the start ad with a three-second minimum and a ten-second fallback; otherwise the ad
 * only loads and the user taps start. onResume and the permission result switch between the
 * permission panel and the start panel, and openMainScreen returns early without permission.
 */
package com.belnetra.guitartuner.view.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.orhanobut.hawk.Hawk;
import com.belnetra.guitartuner.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AdCallback;
import unnamed.AdHelper;
import unnamed.AppUtils;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.btnSplashPermission)
    RippleView btnSplashPermission;

    @BindView(R.id.btnSplashStart)
    TextView btnSplashStart;

    @BindView(R.id.llSplashPermission)
    LinearLayout llSplashPermission;

    @BindView(R.id.llSplashStart)
    LinearLayout llSplashStart;


    @BindView(R.id.txtSplashPermission)
    TextView txtSplashPermission;

    /**
     * Set when a denial comes without a rationale to show; the permission button then opens app
     * settings instead of asking again.
     */
    private boolean permissionDenied = false;

    private boolean adLoaded = false;
    /**
     * Taken when the activity object is built, before onCreate, and used as the zero point for the
     * three-second minimum.
     */
    private long startTime = System.currentTimeMillis();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        setupPlaceholder();
        checkPermission();
        setupClickListeners();
        setupStartState();
    }

    
    /**
     * First-launch path: the ad is only loaded, and the user moves on with the start button.
     */
    private void loadStartAd() {
        AdHelper.load(this, "ad_start");
    }

    
    private void showStartAd() {
        AdHelper.load(this, "ad_start", new AdCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                scheduleMainScreen();
            }

            @Override
            public void onAdFailedToLoad() {
                super.onAdFailedToLoad();
                scheduleMainScreen();
            }

            // Keeps the splash on screen for at least three seconds after launch.
            private void scheduleMainScreen() {
                SplashActivity.this.adLoaded = true;
                // Example: a report 1200 ms after start gives an 1800 ms delay. At 4000 ms the
                // delay is negative, which Handler treats as zero, so the main screen opens at
                // once.
                long loadTime = (SplashActivity.this.startTime + 3000) - System.currentTimeMillis();
                new Handler().postDelayed(() -> SplashActivity.this.openMainScreen(), loadTime);
            }
        });
        // Fallback in case the ad never reports back.
        new Handler().postDelayed(() -> {
            // Both callbacks set adLoaded, so this acts only when neither has reported within ten
            // seconds.
            if (!adLoaded) {
                openMainScreen();
            }
        }, 10000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after the permission dialog or the settings screen closes. The start panel
        // reappears only while is_started is false, so a returning user's screen stays bare.
        if (hasAudioPermission()) {
            if (!Hawk.get("is_started", false)) {
                this.llSplashStart.setVisibility(View.VISIBLE);
            }
            this.llSplashPermission.setVisibility(View.INVISIBLE);
            return;
        }
        this.llSplashStart.setVisibility(View.INVISIBLE);
        this.llSplashPermission.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void checkPermission() {
        if (hasAudioPermission()) {
            this.llSplashStart.setVisibility(View.VISIBLE);
            this.llSplashPermission.setVisibility(View.INVISIBLE);
            return;
        }
        this.llSplashStart.setVisibility(View.INVISIBLE);
        this.llSplashPermission.setVisibility(View.VISIBLE);
        requestAudioPermission();
    }

    private void requestAudioPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Request code 0 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    
    private boolean hasAudioPermission() {
        return AppUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // grantResults[i] is the outcome for permissions[i]; with only RECORD_AUDIO requested,
            // the loop runs once.
            for (int i = 0; i < permissions.length; i++) {
                // Granted: the layout is switched to the start state.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                }
                // Only a denial on Marshmallow or later goes on to the rationale check.
                if (grantResults[i] != PackageManager.PERMISSION_DENIED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    continue;
                }
                // A false rationale after a denial means the system will not ask again, so the
                // button has to lead to app settings.
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    this.permissionDenied = false;
                    this.txtSplashPermission.setText(R.string.splash_allow);
                } else {
                    this.permissionDenied = true;
                    this.txtSplashPermission.setText(R.string.splash_go_settings);
                }
            }
        }
    }

    private void setupClickListeners() {
        this.btnSplashStart.setOnClickListener(v -> openMainScreen());
        this.btnSplashPermission.setOnRippleCompleteListener(rippleView -> {
            if (SplashActivity.this.permissionDenied) {
                // The user chose "don't ask again", so only the app settings screen can grant it.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", SplashActivity.this.getPackageName(), null));
                startActivityForResult(intent, 1);
                return;
            }
            // Otherwise the system is asked again, or the panels just switch if permission was
            // granted in the meantime.
            checkPermission();
        });
    }

    private void setupStartState() {
        if (Hawk.get("is_started", false)) {
            this.llSplashStart.setVisibility(View.INVISIBLE);
            this.llSplashPermission.setVisibility(View.INVISIBLE);
            // Returning users skip the start button entirely.
            showStartAd();
            return;
        }
        loadStartAd();
    }

    private void openMainScreen() {
        if (!hasAudioPermission()) {
            return;
        }
        Intent intent = new Intent(this, Main2Activity.class);
        // These are the same extra keys that SettingsActivity reads and forwards to
        // SelectActivity.
        intent.putExtra("musical_title", "Guitar");
        intent.putExtra("musical_type", "Guitar: Standard");
        startActivity(intent);
        // The main screen starts first so the ad activity lands above it, then finish drops the
        // splash from the back stack.
        if (AdHelper.shouldShow(this, "ad_start")) {
            startActivity(new Intent(this, AdsStartActivity.class));
        }
        finish();
    }

    private void setupPlaceholder() {
    }
}
