/*
 * Lists the music in one folder, whose path arrives as the "folderPath" intent extra. onCreate
 * binds the views, reads the path and only then sets up the content, because setupContent needs
 * both the views and folderPath. FolderMusicLoadTask loads the folder's music off the main thread
 * through MusicLibraryUtils and hands the list to FilterDetailAdapter when it finishes.
 */
package com.fenvaro.musiclib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.FilterDetailAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class MusicFilterDetailActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = "ML9_MusicFilterDetailActivity";
    private RecyclerView recyclerView;
    private ImageView detailBackgroundImage, detailCoverImage;
    private CooApplication app;
    private LinearLayout detailBackLayout, detailLayout;
    private String folderPath;
    private FilterDetailAdapter musicAdapter;
    private MusicLibraryUtils musicHelper;
    /**
     * Starts empty so the adapter has a list before loading; the task then replaces this reference
     * with the loaded list.
     */
    private List<Music> musicList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_filter_detail);
        bindViews();
        readFolderPath();
        setupContent();
    }

    private void readFolderPath() {
        Intent intent = getIntent();
        // getStringExtra returns null when the caller did not supply the extra.
        folderPath = intent.getStringExtra("folderPath");
        Logger.error(tag, "mFolderPath =" + folderPath);
    }

    private void setupContent() {
        app = CooApplication.getInstance();
        app.applyCoverBackground(detailBackgroundImage);
        detailCoverImage.setAlpha(app.coverAlpha);
        SystemUiUtils.setViewBottomMargin(this, detailLayout);
        musicHelper = new MusicLibraryUtils();
        musicAdapter = new FilterDetailAdapter(this, musicList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(musicAdapter);
        // Loading starts only after the adapter is attached, so onPostExecute always has an
        // adapter to receive the result.
        new FolderMusicLoadTask().execute();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.detail_recyclerView);
        detailBackLayout = findViewById(R.id.ll_detail_back);
        detailBackLayout.setOnClickListener(this);
        detailBackgroundImage = findViewById(R.id.iv_music_filter_detail_bg);
        detailLayout = findViewById(R.id.ll_music_filter_detail);
        detailCoverImage = findViewById(R.id.iv_music_filter_detail_cover);
    }

    /**
     * Closes the screen with the same slide-out animation as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_detail_back) {
            finish();
            overridePendingTransition(R.anim.fragment_none, R.anim.fragment_right_out);
        }
    }

    // 读取文件夹下所有的音乐列表
    class FolderMusicLoadTask extends AsyncTask<String, String, Integer> {
        /**
         * Runs on a worker thread and passes true as the third argument of getFolderMusics. If
         * musicHelper is null, the empty list stays in place. The returned 0 carries no data,
         * because the list itself is the result.
         */
        @Override
        protected Integer doInBackground(String... params) {
            if (musicHelper != null) {
                musicList = musicHelper.getFolderMusics(MusicFilterDetailActivity.this, folderPath, true);
            }
            return 0;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(Integer num) {
            super.onPostExecute(num);
            // onPostExecute runs on the main thread, so the adapter gets the new list on the
            // thread where view updates are allowed.
            musicAdapter.setMusics(musicList);
        }
    }
}
