/*
 * Shows a bottom sheet of actions on all songs of one artist or album: play, queue, add to
 * playlist, delete and change cover. onCreateView binds views, reads the arguments, then starts
 * LoadSongsTask. That task filters the application's backup music list by playId and fills the
 * songs list that every action reads. Cover changes go through CoverPickerDialog and
 * ArtistAlbumCoverListener. The activities they start report back to onActivityResult, which saves
 * the cover and notifies an optional ArtworkChangeListener.
 */
package com.fenvaro.musiclib.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.ThemeStyles;

import common.ui.toast.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class ArtistAlbumDialog extends DialogFragment implements View.OnClickListener {
    private final String tag = "ML9_ArtistAlbumFragmentDialog";

    /**
     * The id given to the artist or album filter in LoadSongsTask, or -1 when the argument is
     * missing.
     */
    private long playId = -1;
    /**
     * Only the exact value "artist" selects the artist filter. Any other value, null included,
     * filters by album.
     */
    private String musicTag = "";
    /**
     * Package-private so ArtistAlbumCoverListener can read it. libraryName is sent to the online
     * picker as its title extra, and albumId is the preference key for the stored cover.
     */
    String libraryName = "";
    long albumId = -1;

    private RadioButton playButton;
    private RadioButton queueButton;
    private RadioButton addPlaylistButton;
    private RadioButton deleteButton;
    private TextView cancelView;
    private RadioButton artworkButton;

    private CooApplication app;
    /**
     * Filled only by LoadSongsTask.onPostExecute. This same list instance is passed to the player,
     * the playlist dialog and the delete dialog.
     */
    private List<Music> songs = new ArrayList<>();
    /**
     * Set when loading finishes. Only the queue action checks it.
     */
    private boolean loaded;
    private MusicLibraryUtils musicLoader;
    private ImageView bgImage;
    private ImageView coverBgImage;

    private ArtworkChangeListener artworkChangeListener;

    /**
     * If there is no bundle, the defaults stay: playId -1, albumId -1, empty name and tag. An
     * absent LibraryAlbumId also yields -1.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            playId = arguments.getLong("LibraryPlayId", -1L);
            musicTag = arguments.getString("LibraryMusicTag");
            libraryName = arguments.getString("LibraryName");
            albumId = arguments.getLong("LibraryAlbumId", -1L);
        }
    }

    /**
     * Needs bgImage and coverBgImage from bindViews and playId and musicTag from readArguments,
     * which is why onCreateView calls the three in that order. The cover background keeps its
     * layout visibility unless lyricVisible is set.
     */
    private void initData() {
        app = CooApplication.getInstance();
        musicLoader = new MusicLibraryUtils();
        app.applyBackgroundResource(bgImage);
        if (app.lyricVisible) {
            coverBgImage.setVisibility(View.VISIBLE);
            coverBgImage.setAlpha(app.coverAlpha);
        }
        // Until this task completes, queue does nothing and the other actions work on an empty
        // or partial song list.
        new LoadSongsTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_artist_album_play) {
            // The guard needs a non-null musicList even though the list is about to be replaced.
            // After the replacement, the TOGGLE_PLAY broadcast is sent and the sheet closes.
            if (app == null || app.musicList == null || getActivity() == null) return;
            app.replaceMusicList(songs);
            Intent intent = new Intent("musicplayer" +
                    ".theme.bass.equalizer" +
                    ".action.TOGGLE_PLAY");
            getActivity().sendBroadcast(intent);

            dismiss();
        } else if (id == R.id.rb_artist_album_queue) {
            // Unlike play, queue checks loaded. A tap before loading ends adds nothing and shows
            // no toast, but the sheet still closes.
            if (loaded && app != null && app.musicList != null && getActivity() != null) {
                app.addMusicList(songs);
                final Toast toast = Toast.makeText(getActivity(), getString(R.string.add_success), Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
            }

            dismiss();
        } else if (id == R.id.rb_artist_album_add_playlist) {
            AddToPlaylistDialog fragment = new AddToPlaylistDialog();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragment.setMusicList(songs);
            fragment.show(ft, "AddPlaylistFragmentDialog");
            // This sheet stays open while the playlist dialog shows. The callback is handed this
            // instance, so what happens to the sheet afterward is up to it.
            fragment.setCallback(new DismissOnCancelCallback(this));
        } else if (id == R.id.rb_artist_album_delete) {
            OperatingDialog fragment = new OperatingDialog();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // The songs are wrapped in a SearchResult of type "track", and the deleteOperating
            // flag goes in the arguments. As with the playlist action, this sheet is not dismissed
            // here and the result listener gets this instance.
            SearchResult searchResult = new SearchResult();
            searchResult.setSongs(songs);
            fragment.setMusicList(searchResult, "track");// delete track
            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteOperating", true);
            fragment.setArguments(bundle);
            fragment.setListener(new DismissOnResultCallback(this));
            fragment.show(ft, "OperatingFragmentDialog");
        } else if (id == R.id.tv_artist_album_cancel) {
            dismiss();
        } else if (id == R.id.rb_artist_album_artwork) {
            // CoverPickerDialog is a plain Dialog that needs a live activity context, so a missing
            // or destroyed activity returns early.
            if (getActivity() == null || getActivity().isDestroyed()) return;
            CoverPickerDialog dialog = new CoverPickerDialog(getActivity(), true);
            dialog.setListener(new ArtistAlbumCoverListener(this));
            dialog.show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. The transparent background
        // lets the layout's own background show, and bottom gravity at full width makes the dialog
        // sit as a bottom sheet.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations =
                ThemeStyles.getBottomToTopStyle();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void bindViews(View root) {
        playButton = root.findViewById(R.id.rb_artist_album_play);
        queueButton = root.findViewById(R.id.rb_artist_album_queue);
        addPlaylistButton = root.findViewById(R.id.rb_artist_album_add_playlist);
        deleteButton = root.findViewById(R.id.rb_artist_album_delete);
        cancelView = root.findViewById(R.id.tv_artist_album_cancel);
        artworkButton = root.findViewById(R.id.rb_artist_album_artwork);

        bgImage = root.findViewById(R.id.iv_artist_album_bg);
        coverBgImage = root.findViewById(R.id.iv_artist_album_cover_bg);

        playButton.setOnClickListener(this);
        queueButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        artworkButton.setOnClickListener(this);
    }

    /**
     * Optional. onActivityResult calls it after either cover source returns OK, even when albumId
     * is -1 and nothing was saved.
     */
    public void setArtworkChangeListener(ArtworkChangeListener artworkChangeListener) {
        this.artworkChangeListener = artworkChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_artist_album_fragment, container, false);

        bindViews(view);
        readArguments();
        initData();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker changes nothing and the listener is not
        // called.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                // The online picker returns the path in its extras under imagePath. saveThumbnail
                // receives the path, the album id, the /musicLib folder name and the UPDATE_COVER
                // action string.
                String path = data.getExtras().getString("imagePath");
                // -1 means no album id was given, so the cover is not saved.
                if (albumId != -1L) {
                    Logger.debug(ArtistAlbumDialog.class.getSimpleName(), "## onActivityResult " +
                            "mAlbumId" +
                            "=" + albumId);
                    SystemUiUtils.saveThumbnail(getActivity(), path, albumId, "/musicLib",
                            "musicplayer" +
                                    ".theme.bass.equalizer" +
                                    ".action.UPDATE_COVER");
                }
                if (artworkChangeListener != null) {
                    artworkChangeListener.onArtworkChanged();
                }
            } else if (requestCode == 102) {
                // Unlike the online branch, the local picker's key_cover_path is also written to
                // preferences under the album id. resetCover later clears that same key.
                if (data != null) {
                    String path = data.getStringExtra("key_cover_path");
                    if (albumId != -1L) {
                        PreferenceUtils.putPreference(getActivity(), String.valueOf(albumId),
                                path);
                        Logger.debug(ArtistAlbumDialog.class.getSimpleName(),
                                "## onActivityResult mAlbumId=" + albumId);
                        SystemUiUtils.saveThumbnail(getActivity(), path, albumId, "/musicLib",
                                "musicplayer" +
                                        ".theme.bass.equalizer" +
                                        ".action.UPDATE_COVER");
                    }
                }
                if (artworkChangeListener != null) {
                    artworkChangeListener.onArtworkChanged();
                }
            }
        }

    }

    /**
     * Filters the library copy off the main thread. onPostExecute clears songs first so rerunning
     * the task does not duplicate entries.
     */
    class LoadSongsTask extends AsyncTask<String, String, List<Music>> {
        @Override
        protected List<Music> doInBackground(String... params) {
            // With no application instance the task returns null.
            if (app != null) {
                if ("artist".equals(musicTag)) {
                    return musicLoader.filterByArtist(playId, app.backupMusicList);
                }
                return musicLoader.filterByAlbum(playId, app.backupMusicList);
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Music> songs) {
            super.onPostExecute(songs);
            ArtistAlbumDialog.this.songs.clear();
            ArtistAlbumDialog.this.songs.addAll(songs);
            // This is the only place loaded becomes true, and that is what lets the queue action
            // take effect.
            loaded = true;
        }

    }

    /**
     * Called from onActivityResult once a cover pick has returned OK and been handled.
     */
    public interface ArtworkChangeListener {
        void onArtworkChanged();
    }
}
