/*
 * Full-screen dialog that adds a held list of songs to one of the user's playlists. The host
 * passes songs through setMusicList and may register an AddPlaylistCallback before showing it.
 * onCreateView binds views, then setupContent builds the adapter around the shared playlists list
 * and starts LoadPlaylistsTask, whose result refills that list on the main thread. A row click
 * reaches onPlaylistClick, which writes membership through MusicLibraryUtils, shows a toast,
 * broadcasts update actions, starts PlaylistMusicLoader on a new thread and dismisses. The add
 * button opens CreatePlaylistDialog, whose RefreshPlaylistListener reloads the list.
 */
package com.fenvaro.musiclib.view.dialog;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.AddPlaylistAdapter;
import com.fenvaro.musiclib.detail.FullScreenDialog;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

public class AddToPlaylistDialog extends FullScreenDialog implements AddPlaylistAdapter.AddPlaylistItemListener, View.OnClickListener {
    private FastScrollRecyclerView playlistRecycler;
    private AddPlaylistAdapter adapter;
    private ImageView backButton;
    private ImageView addButton;
    private LinearLayout rootLayout;
    private ImageView backgroundView;
    /**
     * Package-visible, as is playlistRepository, because PlaylistMusicLoader reads both through
     * its owner; assigned in setupContent before LoadPlaylistsTask starts, which onPostExecute
     * relies on.
     */
    CooApplication app;
    private final String tag = "ML9_AddPlaylistFragmentDialog";
    MusicLibraryUtils playlistRepository;
    private AddPlaylistCallback callback;
    private List<Music> musicList;
    /**
     * This same list object is handed to the adapter, and LoadPlaylistsTask clears and refills it
     * rather than replacing it. onPlaylistClick indexes it by the clicked position, so the
     * adapter's order must match this list.
     */
    private List<Playlist> playlists = new ArrayList<>();

    public AddToPlaylistDialog() {
    }

    private void setupContent() {
        SystemUiUtils.setViewBottomMargin(getActivity(), rootLayout);
        app = CooApplication.getInstance();
        // While the application's scanning flag is set, the cover art becomes the background;
        // otherwise a flat library dialog color is used.
        if (app.scanning) {
            backgroundView.setVisibility(View.VISIBLE);
            app.applyCoverBackground(backgroundView);
        } else {
            backgroundView.setBackgroundColor(getActivity().getResources().getColor(R.color.library_dialog_bg));
        }

        // Initialize repository and RecyclerView
        playlistRepository = new MusicLibraryUtils();
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts on the still-empty list; rows appear only once onPostExecute calls
        // updateData.
        adapter = new AddPlaylistAdapter(getActivity(), playlists);
        playlistRecycler.setAdapter(adapter);
        adapter.setListener(this);

        // Load playlists
        new LoadPlaylistsTask().execute();
    }
    /**
     * Reloads the library music list in the background
     */
    private void refreshPlaylistMusic(int index) {
        // Each call starts a new thread so the library queries in PlaylistMusicLoader stay off the
        // main thread.
        Thread thread = new Thread(new PlaylistMusicLoader(this), "\u200bcom.fenvaro.musiclib.view.dialog.AddPlaylistFragmentDialog");
        thread.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel() runs on every view teardown, whether or not a playlist was added;
        // DismissOnCancelCallback, for example, responds by dismissing its ArtistAlbumDialog.
        if (callback != null) {
            callback.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_playlist_back) {
            dismiss();
        } else if (id == R.id.iv_add_playlist_add) {
            // Open dialog to create new playlist
            if (getActivity() != null && !getActivity().isDestroyed()) {
                CreatePlaylistDialog createDialog = new CreatePlaylistDialog(getActivity(), true);
                // After a playlist is created, this listener broadcasts the update and reruns
                // LoadPlaylistsTask.
                createDialog.setListener(new RefreshPlaylistListener(this));
                createDialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle pageMobility) {
        View inflaterView = inflater.inflate(R.layout.dialog_add_playlist_fragment, container, false);
        // Must come before setupContent, which uses rootLayout, backgroundView and
        // playlistRecycler.
        bindViews(inflaterView);
        setupContent();

        return inflaterView;
    }

    private void bindViews(View v) {
        playlistRecycler = v.findViewById(R.id.add_playlist_recyclerView);
        this.backButton = (ImageView) v.findViewById(R.id.iv_add_playlist_back);
        this.backButton.setOnClickListener(this);
        this.addButton = (ImageView) v.findViewById(R.id.iv_add_playlist_add);
        this.addButton.setOnClickListener(this);
        this.backgroundView = (ImageView) v.findViewById(R.id.iv_add_playlist_bg);
        this.rootLayout = (LinearLayout) v.findViewById(R.id.ll_add_playlist);
    }

    public void setCallback(AddPlaylistCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlaylistClick(int position) {
        // Returns without dismissing when no songs were set, the host is detached, the position is
        // negative or write-storage permission is missing, so the dialog stays open.
        if (musicList == null || getActivity() == null || position < 0 ||
                !SystemUiUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity())) {
            return;
        }
        long playlistId = playlists.get(position).id;

        // Check if music already exists in selected playlist
        if (musicList.size() == 1 && playlistRepository.containsInPlaylist(getActivity(), playlistId, musicList.get(0).getId())) {
            ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.is_exist), Toast.LENGTH_SHORT));
            dismiss();
            return;
        }

        List<Long> musicIds = SystemUiUtils.getMusicIds(musicList);
        int inserted;
        inserted = playlistRepository.updatePlaylistMembers(getActivity(), playlistId, musicIds);

        // A count of zero or less means nothing new was added. It shows the same is_exist toast,
        // with no preference flag, callback, reload or broadcast.
        if (inserted <= 0) {
            ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.is_exist), Toast.LENGTH_SHORT));
        } else {
            ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.add_success), Toast.LENGTH_SHORT));
            // key_need_update is raised only after a successful insert.
            PreferenceUtils.putPreference(getActivity(), "key_need_update", true);

            if (callback != null) {
                callback.onPlaylistAdded(position);
            }

            refreshPlaylistMusic(position);

            // Update notification and widget
            if (position == 0) {
                Intent notificationIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION");
                getActivity().sendBroadcast(notificationIntent);

                Intent widgetIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW");
                getActivity().sendBroadcast(widgetIntent);
            }

            // Notify playlist list to refresh
            if (getActivity() != null) {
                Intent playlistIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST");
                getActivity().sendBroadcast(playlistIntent);
            }
        }

        // Dismiss dialog
        dismiss();
    }

    /**
     * Must be called before a row is clicked; while it is null, onPlaylistClick does nothing.
     */
    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    /**
     * onPlaylistAdded receives the clicked position, and only after a positive insert count.
     * cancel is called from onDestroyView on each teardown.
     */
    public interface AddPlaylistCallback {
        void onPlaylistAdded(int position);

        void cancel();
    }

    // =======================
    // Inner task to load playlists asynchronously
    // =======================
    class LoadPlaylistsTask extends AsyncTask<String, String, List<Playlist>> {
        @Override
        protected List<Playlist> doInBackground(String... strings) {
            // A null result from a detached host tells onPostExecute to keep the current contents.
            if (getActivity() == null) return null;

            // Builds the ordered list off the main thread; the shared list is refilled in onPostExecute.

            MusicLibraryUtils util = new MusicLibraryUtils();
            List<Playlist> list = util.getUserPlaylists(getActivity());

            // Ensure "Favorites" playlist is first
            for (int i = 0; i < list.size(); i++) {
                // Each entry named exactly "Favorites" is removed and reinserted at index 0. For
                // example, a match at index 3 turns [a,b,c,Favorites,d] into [Favorites,a,b,c,d],
                // and the loop continues at index 4 with d.
                if ("Favorites".equals(list.get(i).name)) {
                    Playlist favorite = list.get(i);
                    list.remove(i);
                    list.add(0, favorite);
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<Playlist> playlists) {
            super.onPostExecute(playlists);
            // Refills the shared field on the main thread; a null result (no host) leaves it untouched.
            if (playlists != null) {
                AddToPlaylistDialog.this.playlists.clear();
                AddToPlaylistDialog.this.playlists.addAll(playlists);
            }
            // Runs even for a null result, so the adapter is rebound with the unchanged list and
            // the application's current song.
            adapter.updateData(AddToPlaylistDialog.this.playlists, app.currentMusic());
        }
    }
}
