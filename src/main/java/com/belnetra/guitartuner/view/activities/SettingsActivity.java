/*
 * Settings screen that routes every button tap through one onComplete switch keyed on the view id.
 * onCreate binds views, fills an ad container when allowed, restores the left-hand switch and its
 * color from Hawk, and registers this activity as ripple listener on eleven buttons. Left-hand
 * mode lives in Hawk and is mirrored on the switch. The tuning button opens SelectActivity for
 * result with request code 2, and a RESULT_OK back closes this screen as well. Rating chains
 * RateDialog into handleRate, which branches on the star count.
 */
package com.belnetra.guitartuner.view.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;
import com.belnetra.guitartuner.R;
import com.belnetra.guitartuner.view.dialog.AboutDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import unnamed.AdHelper;
import unnamed.AppUpdateHelper;
import unnamed.FeedbackDialog;
import unnamed.RateDialog;

public class SettingsActivity extends AppCompatActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.btnSettingsAbouts)
    RippleView btnSettingsAbouts;
    @BindView(R.id.btnSettingsAdsRemove)
    RippleView btnSettingsAdsRemove;
    @BindView(R.id.btnSettingsBack)
    RippleView btnSettingsBack;
    @BindView(R.id.btnSettingsDisable)
    RippleView btnSettingsDisable;
    @BindView(R.id.btnSettingsGuitar)
    RippleView btnSettingsGuitar;
    @BindView(R.id.btnSettingsLeftHand)
    RippleView btnSettingsLeftHand;
    @BindView(R.id.btnSettingsPrivacy)
    RippleView btnSettingsPrivacy;
    @BindView(R.id.btnSettingsRate)
    RippleView btnSettingsRate;
    @BindView(R.id.btnSettingsRecommend)
    RippleView btnSettingsRecommend;
    @BindView(R.id.btnSettingsSelectTuning)
    RippleView btnSettingsSelectTuning;
    @BindView(R.id.btnSettingsShare)
    RippleView btnSettingsShare;
    @BindView(R.id.imvSelectBg)
    ImageView imvSelectBg;
    @BindView(R.id.rlSettingsAds)
    RelativeLayout rlSettingsAds;
    @BindView(R.id.switchSettingsLeftHand)
    SwitchButton switchSettingsLeftHand;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        showAdsSettings();
        setupState();
        setupListeners();
    }

    private void showAdsSettings() {
        // When shouldShow is false, rlSettingsAds is left as inflated.
        if (AdHelper.shouldShow(this, "ad_setting")) {
            AdHelper.showAdInContainer(this, "ad_setting", this.rlSettingsAds, R.layout.layout_ads_settings);
        }
    }

    private void setupState() {
        Glide.with(this).load(R.drawable.bg_wave_toolbar).into(this.imvSelectBg);
        // The same Hawk key feeds both the switch state and its color, so the two start in
        // agreement.
        this.switchSettingsLeftHand.setChecked(Hawk.get("is_left_hand_mode"));
        updateLeftHandColor(Hawk.get("is_left_hand_mode"));
    }

    /**
     * Track color follows the mode: the done color when on, the deactivated color when off.
     */
    private void updateLeftHandColor(boolean leftHandMode) {
        if (leftHandMode) {
            this.switchSettingsLeftHand.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorDoneNameString)));
        } else {
            this.switchSettingsLeftHand.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorDeActiveNameString)));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * All buttons share this activity as listener, so onComplete, called when a ripple finishes,
     * is the single place that tells them apart by id.
     */
    private void setupListeners() {
        this.btnSettingsBack.setOnRippleCompleteListener(this);
        this.btnSettingsLeftHand.setOnRippleCompleteListener(this);
        this.btnSettingsDisable.setOnRippleCompleteListener(this);
        this.btnSettingsGuitar.setOnRippleCompleteListener(this);
        this.btnSettingsAdsRemove.setOnRippleCompleteListener(this);
        this.btnSettingsPrivacy.setOnRippleCompleteListener(this);
        this.btnSettingsShare.setOnRippleCompleteListener(this);
        this.btnSettingsRate.setOnRippleCompleteListener(this);
        this.btnSettingsRecommend.setOnRippleCompleteListener(this);
        this.btnSettingsAbouts.setOnRippleCompleteListener(this);
        this.btnSettingsSelectTuning.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Each handled case returns at once; ids without a case fall to default and are ignored.
        switch (rippleView.getId()) {
            case R.id.btnSettingsAbouts:
                AboutDialog aboutDialog = new AboutDialog(this);
                aboutDialog.initViews();
                aboutDialog.show();
                return;
            case R.id.btnSettingsAdsRemove:
                Toast.makeText(this, "Coming Soon...", Toast.LENGTH_SHORT).show();
                return;
            case R.id.btnSettingsBack:
                finish();
                return;
            case R.id.btnSettingsLeftHand:
                // The toggle reads the stored flag, shows its opposite on the switch, stores the
                // opposite, then recolors from the stored value. For example, a stored false ends
                // as a checked switch, true in Hawk and the done color.
                boolean isLeftHand = Hawk.get("is_left_hand_mode");
                this.switchSettingsLeftHand.setChecked(!isLeftHand);
                Hawk.put("is_left_hand_mode", !isLeftHand);
                updateLeftHandColor(Hawk.get("is_left_hand_mode"));
                return;
            case R.id.btnSettingsPrivacy:
                Intent privacy = new Intent(Intent.ACTION_VIEW);
                // Opens the policy page in whatever app handles ACTION_VIEW for this URI.
                privacy.setData(Uri.parse("https://privacy.example/policy"));
                startActivity(privacy);
                return;
            case R.id.btnSettingsRate:
                final RateDialog rateDialog = new RateDialog(this);
                // The next-time option is hidden, and onLater takes no action here.
                rateDialog.setNextTimeVisibility(View.GONE);
                rateDialog.setListener(new RateDialog.RateListener() {
                    @Override
                    public void onGiveUs() {
                        // The dialog is dismissed first, then handleRate reads the rating from it.
                        rateDialog.dismiss();
                        SettingsActivity.this.handleRate(rateDialog);
                    }

                    @Override
                    public void onLater() {
                    }
                });
                rateDialog.show();
                return;
            case R.id.btnSettingsRecommend:
                openDeveloperPage();
                return;
            case R.id.btnSettingsSelectTuning:
                Intent selectTuning = new Intent(this, SelectActivity.class);
                // The current instrument extras are forwarded unchanged so SelectActivity can
                // preselect them; code 2 is the value onActivityResult matches.
                String musicalTitle = getIntent().getStringExtra("musical_title");
                String musicalType = getIntent().getStringExtra("musical_type");
                selectTuning.putExtra("musical_title", musicalTitle);
                selectTuning.putExtra("musical_type", musicalType);
                startActivityForResult(selectTuning, 2);
                return;
            case R.id.btnSettingsShare:
                // The shared text is a store link built from this app's package name plus a
                // referrer parameter.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=share_friends";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_friend_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(shareIntent, "Share link!"));
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Going back from the picker leaves the default RESULT_CANCELED, so only a confirmed
        // choice closes settings too.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    // Low ratings ask for written feedback, high ones go to the store page.
    private void handleRate(RateDialog rateDialog) {
        // The is_rate flag is stored as soon as a rating is given, whatever the score.
        Hawk.put("is_rate", true);
        int star = rateDialog.getRating();
        // Example: 3 stars opens the feedback dialog and submits from its listener with the
        // written text. 4 stars submits at once with an empty comment and opens the store page.
        if (star <= 3) {
            rateDialog.dismiss();
            FeedbackDialog feedbackDialog = new FeedbackDialog(this);
            // star is effectively final, so the lambda can capture it; the text is read when the
            // listener runs, not when it is set.
            feedbackDialog.setListener(() -> submitRating(star, feedbackDialog.getFeedbackText()));
            feedbackDialog.show();
        } else {
            submitRating(star, "");
            openPlayStore();
        }
    }

    private void submitRating(int star, String content) {
        // Score and comment go to AppUpdateHelper; the comment is empty for ratings above 3.
        AppUpdateHelper.submitRating(this, star, content);
    }

    private void openPlayStore() {
        String packageName = getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store page is built from getPackageName, so it tracks the installed package id.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    private void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the publisher's store page through ACTION_VIEW.
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
        startActivity(intent);
    }
}
