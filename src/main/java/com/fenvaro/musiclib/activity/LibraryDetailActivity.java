/*
 * Shows the songs of one artist, album or playlist, picked by the intent extras musicType and
 * libraryPlayId, and lets the user play them, open per-song actions and change covers. onCreate
 * binds the views and reads the extras, which also sets the title. initData then wires the adapter
 * to the shared musicList and starts LoadMusicTask, which builds the songs off the main thread and
 * refills musicList in place. A track tap hands musicList to the application and broadcasts a play
 * toggle. The more dialog records selectedMusic and selectedPosition, which onActivityResult later
 * uses to store a chosen cover, while a receiver reloads or redraws the list on update broadcasts
 * until onDestroy unregisters it.
 */
package com.fenvaro.musiclib.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.LibraryDetailAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.MoreDialog;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import common.ui.toast.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class LibraryDetailActivity extends AppCompatActivity implements View.OnClickListener,
        LibraryDetailAdapter.TrackActionListener {
    private final String TAG = "ML9_LibraryDetailActivity";
    private CooApplication app;
    private FastScrollRecyclerView recyclerView;
    private LibraryDetailAdapter adapter;
    /**
     * One list instance is shared with the adapter and is cleared and refilled by LoadMusicTask
     * rather than replaced, so the adapter and the application keep the same object.
     */
    private List<Music> musicList = new ArrayList<>();
    private Music selectedMusic;
    /**
     * Stays -1 until showMoreDialog records a tap; onActivityResult passes it back to
     * adapter.selectPosition after a picked cover.
     */
    private int selectedPosition = -1;
    private ImageView backButton;
    private TextView titleView;
    private TextView randomCountView;
    private LinearLayout randomLayout;
    private ImageView editButton;
    private UpdateReceiver updateReceiver;
    /**
     * readIntentExtras overwrites this default, with null when the intent has no musicType extra.
     */
    private String musicType = "artist_music";
    /**
     * A negative id, including the -1 default when the extra is missing, makes LoadMusicTask load
     * nothing.
     */
    private long libraryPlayId = -1;
    private String libraryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        findViews();
        // Must run after findViews because it writes titleView, and before initData so
        // LoadMusicTask sees musicType and libraryPlayId.
        readIntentExtras();
        initData();
    }

    private void readIntentExtras() {
        musicType = getIntent().getStringExtra("musicType");
        libraryPlayId = getIntent().getLongExtra("libraryPlayId", -1);
        libraryName = getIntent().getStringExtra("libraryName");
        // Concatenating with an empty string turns a missing name into the text "null" rather than
        // passing null to setText.
        titleView.setText("" + libraryName);
    }


    private void initData() {
        app = (CooApplication) getApplication();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LibraryDetailAdapter(this, musicList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The receiver is registered here and unregistered only in onDestroy.
        registerUpdateReceiver();
        new LoadMusicTask().execute();
    }

    private void registerUpdateReceiver() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        registerReceiver(updateReceiver, intentFilter);
    }


    private void findViews() {
        recyclerView = findViewById(R.id.detail_recyclerView);
        backButton = findViewById(R.id.iv_library_detail_back);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_library_detail_title);
        randomCountView = findViewById(R.id.tv_detail_random);
        randomLayout = findViewById(R.id.ll_library_detail_random);
        randomLayout.setOnClickListener(this);
        editButton = findViewById(R.id.iv_library_detail_edit);
        editButton.setOnClickListener(this);
    }

    @Override
    public void onTrackClick(int position) {
        // Ignored until the application and its musicList exist. The detail list then becomes the
        // application's list, so currentIndex indexes into the same songs the adapter shows before
        // TOGGLE_PLAY is sent.
        if (app == null || app.musicList == null) return;
        adapter.selectPosition(position);
        app.replaceMusicList(musicList);
        app.currentIndex = position;
        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
    }

    @Override
    public void onTrackMoreClick(int position) {
        showMoreDialog(position);
    }

    @Override
    public void onTrackLongClick(int position) {
    }

    @Override
    public void onEffectClick(int position) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_library_detail_back) {
            finish();
        } else if (v.getId() == R.id.ll_library_detail_random) {
            if (app == null) return;
            // 4 is the loop random play mode
            if (app.playMode != 4) {
                app.playMode = 4;
            }
            // The toast is shown even when the mode was already 4.
            ToastUtils.show(Toast.makeText(this, R.string.Loop_random_play, Toast.LENGTH_SHORT));
        } else if (v.getId() == R.id.iv_library_detail_edit) {
            OperatingDialog operatingDialog = new OperatingDialog();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            SearchResult searchResult = new SearchResult();
            // The dialog receives the live musicList wrapped in a SearchResult, tagged "track",
            // and with deleteOperating set to false in its arguments.
            searchResult.setSongs(musicList);
            operatingDialog.setMusicList(searchResult, "track");
            operatingDialog.setListener(new LibraryDetailSelectionListener(this));
            Bundle data = new Bundle();
            data.putBoolean("deleteOperating", false);
            operatingDialog.setArguments(data);
            operatingDialog.show(ft, "OperatingFragmentDialog");
        }
    }

    /**
     * Loads the songs on a worker thread, then refills musicList, pushes it to the adapter and
     * updates the song count on the main thread.
     */
    class LoadMusicTask extends AsyncTask<String, String, String> {
        /**
         * Left null when the guard in doInBackground fails, so onPostExecute keeps musicList
         * unchanged.
         */
        private List<Music> loaded;

        LoadMusicTask() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // Loads only with an application, a backup list and a non-negative id. Artist and
            // album filter backupMusicList by the id, and playlist queries by the id using this
            // activity as context.
            if (app != null && app.backupMusicList != null && libraryPlayId >= 0) {
                List<Music> result = new ArrayList<>();
                List<Music> musics = null;
                MusicLibraryUtils musicUtils = new MusicLibraryUtils();

                if ("artist_music".equals(musicType)) {
                    musics = musicUtils.filterByArtist(libraryPlayId, app.backupMusicList);
                } else if ("album_music".equals(musicType)) {
                    musics = musicUtils.filterByAlbum(libraryPlayId, app.backupMusicList);
                } else if ("playlist_music".equals(musicType)) {
                    musics = musicUtils.getPlaylistMusics(LibraryDetailActivity.this, libraryPlayId);
                }
                // References are copied into a fresh list, so loaded never aliases the list
                // returned by the utility.
                result.addAll(musics);
                loaded = result;
            }
            return null;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list is cleared and refilled on the main thread, so the adapter's list object
            // changes only where the UI reads it.
            if (loaded != null && musicList != null) {
                musicList.clear();
                musicList.addAll(loaded);
            }
            // Runs even when nothing was loaded, so the count still reflects the current size, for
            // example 0 on the first run with libraryPlayId -1.
            adapter.updateData(musicList, app.currentMusic());
            randomCountView.setText(getString(R.string.playlist_song, musicList.size()));
        }
    }

    private void showMoreDialog(int position) {
        // A negative position opens nothing and leaves the previous selection in place.
        if (position < 0) return;
        MoreDialog moreDialog = new MoreDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        moreDialog.show(ft, "MoreFragmentDialog");
        moreDialog.setListener(new MoreDialogCallback());
        moreDialog.setMusic(musicList.get(position));
        // Kept for onActivityResult, because the image and artwork screens return only a path or
        // URL and not which song it belongs to.
        selectedMusic = musicList.get(position);
        selectedPosition = position;
    }

    class MoreDialogCallback implements MoreDialog.MoreDialogListener {

        @Override
        public void onSongClick(View v, Music music) {
            if (app != null) {
                // Reselects the playing index from the application, not the song the dialog was
                // opened for.
                adapter.selectPosition(app.currentIndex);
            }
        }

        @Override
        public void openImagePicker(Music music) {
            Intent intent = new Intent(LibraryDetailActivity.this, ImageFileActivity.class);
            // Request codes are 102 for the image picker, 103 for internet artwork and 104 for the
            // cropper, matched in onActivityResult.
            startActivityForResult(intent, 102);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void onDeleteSuccess() {
        }

        @Override
        public void openCropper(Music music) {
            Logger.debug(MoreDialogCallback.class.getSimpleName(), "##send pause action");
            // Playback is paused before cropping. The song path goes both as the intent data URI
            // and as the "path" bundle entry, and the id is passed as a string.
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
            Intent intent = new Intent(LibraryDetailActivity.this, CropActivity.class);
            intent.setData(Uri.parse(music.getSongPath()));
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(music.getId()));
            bundle.putString("title", music.getTitle());
            bundle.putString("artist", music.getArtist());
            bundle.putString("path", music.getSongPath());
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 104);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openInternetArtwork(Music music) {
            Intent intent = new Intent(LibraryDetailActivity.this, InternetArtWorkActivity.class);
            intent.putExtra("title", music.getTitle());
            intent.putExtra("id", music.getId());
            startActivityForResult(intent, 103);
            overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            // Sent right after starting the artwork screen, so this activity's own receiver
            // redraws the list before any result comes back.
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker results (102, 103) arrive with RESULT_OK; the cropper is recognised by
        // result code 101 and only triggers a reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) { //internet
                Bundle bundle = data.getExtras();
                // The imagePath extra holds the chosen artwork URL, saved as the thumbnail of the
                // selected song under /musicLib with UPDATE_COVER as the broadcast action.
                String url = bundle.getString("imagePath");
                if (selectedMusic != null) {
                    SystemUiUtils.saveThumbnail(getApplication(), url, selectedMusic.getId(), "/musicLib",
                            "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    String path = data.getStringExtra("key_cover_path");
                    if (selectedMusic != null) {
                        // bind the song id to the chosen cover path
                        PreferenceUtils.putPreference(this, String.valueOf(selectedMusic.getId()), path);
                        SystemUiUtils.saveThumbnail(this, path, selectedMusic.getId(), "/musicLib",
                                "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                    }
                    // Restores the highlight on the row recorded by showMoreDialog.
                    adapter.selectPosition(selectedPosition);
                }
            }
        } else if (resultCode == 101) {
            if (requestCode == 104) {//裁剪
                new LoadMusicTask().execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerUpdateReceiver, which runs once per onCreate.
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added in registerUpdateReceiver reach this switch.
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    // UPDATE_LISTVIEW rebuilds the songs from their source, while UPDATE_COVER
                    // only redraws the existing list against the current song.
                    new LoadMusicTask().execute();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    if (app != null) {
                        adapter.updateData(musicList, app.currentMusic());
                    }
                    break;
            }
        }
    }
}
