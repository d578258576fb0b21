/*
 * Hosts SettingFragment on a screen whose background depends on the application's scanning flag,
 * with a gift view and a marquee sweep view that follows playback. onCreate binds the views first,
 * then setupSettings reads CooApplication.getInstance() and commits the fragment. It then
 * registers a receiver for UPDATE_MUSIC and applies window insets to settingLayout. Each
 * UPDATE_MUSIC broadcast refreshes the sweep view's play state from MusicService.instance, and
 * onResume posts a LibrarySettingRunnable to that view. onDestroy unregisters the receiver and
 * releases the gift view, and subclasses must supply initContent.
 */
package com.fenvaro.musiclib.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvaro.marquee.MarqueeHelper;
import com.fenvaro.marquee.MarqueeSweepGradientView;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.detail.SettingFragment;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public abstract class LibrarySettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView backgroundView;
    private LinearLayout settingLayout;
    private ImageView coverView;
    private GiftSwitchView adView;
    private FrameLayout settingContainer;
    MarqueeSweepGradientView sweepView;
    private CooApplication app;
    private MusicUpdateReceiver musicUpdateReceiver;

    public abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_setting);
        findViews();
        // Needs the views bound by findViews, since it writes backgroundView, coverView, titleView
        // and adView.
        setupSettings();
        registerMusicReceiver();
        SystemUiUtils.applyWindowInsets(this,settingLayout,false);

    }

    private void setupSettings(){
        app = CooApplication.getInstance();
        // While scanning is true the cover background is shown and coverView's alpha is taken from
        // coverAlpha; otherwise a plain dialog color is used.
        if (app.scanning) {
            backgroundView.setVisibility(View.VISIBLE);
            coverView.setAlpha(app.coverAlpha);
            app.applyCoverBackground(backgroundView);
        } else {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.library_dialog_bg));
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SettingFragment settingFragment = new SettingFragment();
        // replace rather than add, so a recreated activity puts one SettingFragment in fl_setting
        // instead of stacking another.
        transaction.replace(R.id.fl_setting, settingFragment).commit();
        titleView.setText(R.string.setting);
        AdsHelper.setupGiftView(this,adView);
    }

    private void registerMusicReceiver() {
        musicUpdateReceiver = new MusicUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        registerReceiver(musicUpdateReceiver, intentFilter);
    }

    private void findViews() {
        settingContainer = findViewById(R.id.fl_setting);
        backButton = findViewById(R.id.iv_global_back);
        titleView = findViewById(R.id.tv_global_title);
        backgroundView = findViewById(R.id.iv_setting_bg);
        settingLayout = findViewById(R.id.ll_setting);
        backButton.setOnClickListener(this);
        coverView = findViewById(R.id.iv_setting_cover);
        adView = findViewById(R.id.gs_ads);
        sweepView = findViewById(R.id.sweepView);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_global_back) {
            // The same slide-out animation is applied here and in onBackPressed, so both ways out
            // look alike.
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregistering is logged and swallowed, so the gift view below is
        // still released.
        try {
            unregisterReceiver(musicUpdateReceiver);
        }catch (Throwable t){
            Logger.debug("","Error##"+t.getMessage());
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sweepView != null) {
            // post queues the runnable on the view's message queue, so it runs after onResume
            // returns.
            sweepView.post(new LibrarySettingRunnable(this));
        }
    }
    class MusicUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    // The marquee is shown as not playing whenever MusicService.instance is null.
                    MarqueeHelper.updatePlayState(LibrarySettingActivity.this,sweepView, MusicService.instance != null && MusicService.instance.isPlaying2());
                    break;

            }
        }

    }
}
