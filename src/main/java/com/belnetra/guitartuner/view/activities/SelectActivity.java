/*
 * Shows instrument tuning groups for the user to choose from and hands the choice back to the main
 * screens. onCreate binds views, loads an ad slot, builds four groups of Tuning objects into a
 * RecyclerAdapter preselected from the intent extras, and wires the back button. While started, it
 * listens on the default EventBus. A StringResource event records the latest choice, and a
 * StopEvent whose isStopped() is true copies that choice into static fields of Main2Activity and
 * MainActivity, sets a Hawk flag and finishes with RESULT_OK. A StringResource event therefore has
 * to arrive before the stopping StopEvent.
 */
package com.belnetra.guitartuner.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.belnetra.guitartuner.R;
import com.belnetra.guitartuner.adapter.RecyclerAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.StopEvent;
import unnamed.StringResource;
import unnamed.Tuning;
import unnamed.TuningGroup;

public class SelectActivity extends AppCompatActivity {
    @BindView(R.id.btnSelectBack)
    RippleView btnSelectBack;

    @BindView(R.id.rcvSelect)
    RecyclerView rcvSelect;

    @BindView(R.id.imvSelectBgToolbar)
    ImageView imvSelectBgToolbar;
    /**
     * Latest tuning reported over the bus; null until the first StringResource event arrives.
     */
    private StringResource selectedMusical;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Binding has to follow setContentView, since the views are found in that layout. It also
        // has to precede setupRecycler and setupBackButton, which use the bound fields.
        ButterKnife.bind(this);
        loadAd();
        setupRecycler();
        setupBackButton();
    }

    private void loadAd() {
        AdHelper.load(this, "ad_select_tuning");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void setupRecycler() {
        Glide.with(this).load(R.drawable.bg_wave_toolbar).into(this.imvSelectBgToolbar);
        // Guitar and ukulele get one tuning each, while bass and violin get three, told apart only
        // by the title passed to the factory method.
        List<Tuning> guitarTunings = new ArrayList<>();
        guitarTunings.add(new Tuning().createGuitar());
        List<Tuning> ukuleleTunings = new ArrayList<>();
        ukuleleTunings.add(new Tuning().createUkulele());
        List<Tuning> bassTunings = new ArrayList<>();
        bassTunings.add(new Tuning().createBass("Bass 4-string: Standard"));
        bassTunings.add(new Tuning().createBass("Bass 5-string: Standard"));
        bassTunings.add(new Tuning().createBass("Bass 6-string: Standard"));
        List<Tuning> violinTunings = new ArrayList<>();
        violinTunings.add(new Tuning().createOrchestral("Violin: Standard"));
        violinTunings.add(new Tuning().createOrchestral("Viola: Standard"));
        violinTunings.add(new Tuning().createOrchestral("Cello: Standard"));
        List<TuningGroup> groups = new ArrayList<>();
        groups.add(new TuningGroup("Guitar", guitarTunings));
        groups.add(new TuningGroup("Ukulele", ukuleleTunings));
        groups.add(new TuningGroup("Guitar Bass", bassTunings));
        groups.add(new TuningGroup("Violin", violinTunings));
        RecyclerAdapter recyclerAdapter = new RecyclerAdapter();
        Intent intent = getIntent();
        // SettingsActivity supplies both extras; getStringExtra returns null for any key the
        // caller left out.
        if (intent != null) {
            recyclerAdapter.setSelection(intent.getStringExtra("musical_title"), intent.getStringExtra("musical_type"));
        }
        recyclerAdapter.addItems(groups);
        this.rcvSelect.setLayoutManager(new LinearLayoutManager(this));
        this.rcvSelect.setAdapter(recyclerAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties delivery to the visible span, so the
        // bus holds no reference to a stopped activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setupBackButton() {
        this.btnSelectBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public final void onComplete(RippleView rippleView) {
                SelectActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this screen before the ad check may start its activity.
        super.onBackPressed();
        if (AdHelper.shouldShow(this, "ad_select_tuning")) {
            startActivity(new Intent(this, AdsSelectTunerActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(StringResource stringResource) {
        this.selectedMusical = stringResource;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBus(StopEvent stopEvent) {
        // Only a stopped event commits the choice, while the ad check below runs for every
        // StopEvent.
        if (stopEvent.isStopped()) {
            Log.d("SelectActivity", "onReceiveEventBus: ");
            // getImageName fills the title statics and getResourceName fills the type statics on
            // both main screens.
            Main2Activity.selectedTitle = this.selectedMusical.getImageName();
            Main2Activity.selectedType = this.selectedMusical.getResourceName();
            MainActivity.overrideMusicalTitle = this.selectedMusical.getImageName();
            MainActivity.overrideMusicalType = this.selectedMusical.getResourceName();
            Hawk.put("is_from_select", true);
            // SettingsActivity checks RESULT_OK together with request code 2 to close itself as well.
            setResult(RESULT_OK);
            finish();
        }
        if (AdHelper.shouldShow(this, "ad_select_tuning")) {
            startActivity(new Intent(this, AdsSelectTunerActivity.class));
        }
    }
}
