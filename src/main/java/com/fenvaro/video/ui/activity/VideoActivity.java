package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.media.video.util.AppPreferences;
import app.video.list.VideoFolderFragment;
import app.video.list.VideoListFragment2;
import app.viewmodel.FolderViewModel;

import com.fenvaro.video.ui.widget.ActionModeHost;
import com.fenvaro.video.ui.widget.VideoModeHost;

import musicplayer.theme.bass.equalizer.R;

/**
 * Video home, opened from the music player's drawer: the list of all videos or of their folders
 * (the last one chosen), in fl_container. The lists find their items in this screen's menu_video.
 * Opening it scans the media store into the video database.
 */
public class VideoActivity extends AppCompatActivity implements ActionModeHost, VideoModeHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        AppPreferences preferences = AppPreferences.getInstance(this);
        FolderViewModel viewModel = ViewModelProviders.of(this, new FolderViewModel.ViewModelFactory(getApplication()))
                .get(FolderViewModel.class);
        viewModel.getRefreshing().observe(this, done -> { });
        viewModel.refresh();
        viewModel.setFolderQuery(preferences.getString("video_sort", "date_modified desc"));
        viewModel.setPlaylistInfo(preferences.getString("folder_sort", "date_modified desc"), "");
        if (savedInstanceState == null) {
            boolean videoMode = preferences.getBoolean("is_video", true);
            String tag = getString(videoMode ? R.string.video : R.string.folder);
            Fragment fragment = videoMode ? VideoListFragment2.newInstance() : new VideoFolderFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, tag).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setActionModeActive(boolean active) {
    }

    @Override
    public void setVideoMode(boolean videoMode) {
        supportInvalidateOptionsMenu();
    }
}
