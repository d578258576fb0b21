/*
 * Shows the lyric file choices for a track on a themed screen. onCreate locks portrait
 * orientation, caches the CooApplication and inflates the layout. It then runs loadMusic,
 * bindViews and setupUi in that order, because setupUi styles the background, cover and ad views
 * that bindViews looked up, and it also starts LyricLoadTask. The lyricNames list is handed to
 * LyricFileAdapter when the recycler is built. LyricSelectListener binds a chosen .lrc path
 * through that adapter and closes the screen.
 */
package com.fenvaro.musiclib.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.LyricFileAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.InputMethodLeakFixer;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.StorageBrowserDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.view.GiftSwitchView;

public class AllLyricActivity extends BaseActivity {


    private final String TAG = AllLyricActivity.class.getSimpleName();

    private TextView titleView;
    private ImageView backButton,lyricButton;

    private Music music;

    private FastScrollRecyclerView lyricRecycler;
    List<String> lyricNames;
    LyricFileAdapter lyricAdapter;
    ProgressBar progressBar;

    private RelativeLayout lyricContainer;
    private ImageView coverView,backgroundView;
    private GiftSwitchView adView;

    private CooApplication application;

    private void loadMusic() {
        Intent intent = getIntent();
        // A missing extra falls back to id 0. The id is put as a long.
        int musicId = (int) intent.getLongExtra("musicId", 0);
        // musicId was narrowed from a long by a cast that keeps only the low 32 bits, so
        // 4294967297L arrives here as 1.
        music = new MusicLibraryUtils().getMusic(this, musicId);
    }

    private void loadLyrics() {
        new LyricLoadTask(this).execute();
    }

    private void setupUi() {
        loadLyrics();
        // When application.scanning is set, the background view is made visible and given the
        // cover background. Otherwise it only receives the solid library_dialog_bg colour, and its
        // visibility stays as the layout sets it.
        if (application.scanning) {
            backgroundView.setVisibility(View.VISIBLE);
            application.applyCoverBackground(backgroundView);
        } else {
            backgroundView.setBackgroundColor(getResources().getColor(R.color.library_dialog_bg));
        }

        coverView.setAlpha(application.coverAlpha);
        SystemUiUtils.setViewBottomMargin(AllLyricActivity.this, lyricContainer);
        AdsHelper.setupGiftView(this, adView);
    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress);
        titleView = findViewById(R.id.title);
        titleView.setText("Lyrics Selection");
        backButton = findViewById(R.id.backBtn);
        lyricButton = findViewById(R.id.lyricBtn);

        lyricRecycler = findViewById(R.id.musicList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AllLyricActivity.this);
        lyricRecycler.setLayoutManager(linearLayoutManager);
        lyricNames = new ArrayList<>();
        // The adapter is built over this list and application.currentMusic(), not over the music
        // loaded from the intent.
        lyricAdapter = new LyricFileAdapter(this, lyricNames, application.currentMusic());
        lyricRecycler.setAdapter(lyricAdapter);

        backgroundView = findViewById(R.id.backgroud);
        lyricContainer = findViewById(R.id.rl_lyric_height);
        coverView = findViewById(R.id.iv_lyric_cover);
        adView = findViewById(R.id.gf_ads);

        lyricButton.setOnClickListener(new AllLyricMenuClickListener(this));

        backButton.setOnClickListener(new AllLyricBackClickListener(this));

    }

    /**
     * Handles a path picked in the storage browser. Only non-null paths ending exactly in ".lrc"
     * are used, and the check is case-sensitive, so "song.LRC" is ignored. For an accepted path
     * the adapter is first pointed at the application's current track, then bound to the file, and
     * the activity finishes. Any other path leaves the screen open and unchanged.
     */
    class LyricSelectListener implements StorageBrowserDialog.OnPathSelectedListener {

        @Override
        public void onPathSelected(String path) {
            if (path != null && lyricAdapter != null && path.endsWith(".lrc")) {
                lyricAdapter.setMusic(application.currentMusic());
                lyricAdapter.bindLyric(path);
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The transition override comes after finish() so that it replaces the default close
        // animation.
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable from the orientation request is swallowed, so setup still goes on.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable t) {
        }
        application = (CooApplication) getApplication();
        setContentView(R.layout.all_lyric);
        loadMusic();
        bindViews();
        setupUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() to drop the input method's references to this activity.
        InputMethodLeakFixer.clearInputMethodViewReferences(this);

    }
}
