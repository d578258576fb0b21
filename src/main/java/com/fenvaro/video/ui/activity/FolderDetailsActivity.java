package com.fenvaro.video.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.video.list.VideoListFragment2;

import com.fenvaro.video.ui.widget.ActionModeHost;

import musicplayer.theme.bass.equalizer.R;

/**
 * The videos of one folder (extras folder_id, folder_name) or the results of a search (extra
 * query), as a video list in fl_container.
 */
public class FolderDetailsActivity extends AppCompatActivity implements ActionModeHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String query = getIntent().getStringExtra("query");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(query) ? getIntent().getStringExtra("folder_name") : query);
        }
        if (savedInstanceState == null) {
            VideoListFragment2 fragment = TextUtils.isEmpty(query)
                    ? VideoListFragment2.newFolderInstance(getIntent().getLongExtra("folder_id", 0))
                    : VideoListFragment2.newSearchInstance(query);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, fragment, getString(R.string.video)).commit();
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
}
