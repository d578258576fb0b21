/*
 * Shows the user's playlists in a one- or two-column recycler view, with built-in entries for
 * recently added, recently played and favorites at the first three positions, and lets the user
 * open, create, rename and bulk-edit them. onCreateView binds the views, registers a broadcast
 * receiver, builds the adapter over the shared playlists list, then starts a full load and a
 * recently played load. PlaylistLoadTask reads every playlist off the main thread and replaces the
 * adapter contents. LastAddedLoadTask and RecentlyPlayedLoadTask each rebuild one synthetic entry
 * at index 0 or 1. Broadcasts, dialog callbacks, the key_need_update preference and one activity
 * result each start one of these tasks.
 */
package com.fenvaro.musiclib.detail;

import common.ui.toast.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.PlaylistAdapter;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.callback.Typed;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.CreatePlaylistDialog;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.dialog.PlaylistMoreDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.GridViewBugLayoutManager;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class PlaylistFragment extends Fragment implements View.OnClickListener, Typed {
    private final String tag="ML9_PlaylistFragment";

    private ImageView addButton, editButton;
    /**
     * Kept across view recreation: onCreateView inflates only the first time and rebinds this same
     * tree afterwards.
     */
    private View rootView;
    private PlaylistAdapter adapter;
    private FastScrollRecyclerView playlistView;
    private TextView sizeText;
    /**
     * Created once and reused; after that, updateLayoutManager only changes its span count.
     */
    private GridLayoutManager layoutManager;

    private CooApplication app;
    /**
     * Shared list that the adapter is built with. The full load refills it through the adapter,
     * and the single-entry tasks overwrite slots 0 and 1.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Assigned in setupRecyclerView; each load task returns null while it is still unset.
     */
    private MusicLibraryUtils dataLoader;
    /**
     * A new receiver is created on every onCreateView, and onDestroyView unregisters it.
     */
    private UpdateReceiver receiver;

    /**
     * Set only by the one-argument constructor; while null, tapping a playlist opens nothing.
     */
    private FragmentNavigator listener;
    private ScrollListener scrollListener;
    /**
     * Holds the last result of RecentlyPlayedLoadTask, null included; PlaylistLoadTask writes it
     * into slot 1 after each full load so a reload keeps it.
     */
    public Playlist recentlyPlayedItem;
    /**
     * Used as the name of the recently played entry; setupRecyclerView replaces this fallback with
     * the localized string resource.
     */
    public String recentlyPlayedTitle="recently played";


    private void bindViews(View view) {
        playlistView = (FastScrollRecyclerView) view.findViewById(R.id.playlist_recyclerView);
        sizeText = (TextView) view.findViewById(R.id.tv_playlist_size);
        addButton = (ImageView) view.findViewById(R.id.iv_playlist_add);
        editButton = (ImageView) view.findViewById(R.id.iv_playlist_edit);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void setupListeners() {
        // Only taps on the row's more icon open the menu; other child views of the row are ignored
        // here.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseAdapter, itemView, i) -> {
            if (itemView.getId() == R.id.iv_playlist_more) {
                showPlaylistMenu(i);
            }
        });

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            showDetailDialog(position);
        });

        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
        if (playlistView != null) {
            if (scrollListener != null) {
                // setupListeners runs on every onCreateView against the reused recycler view, so
                // the previous scroll listener is removed first; without this, each recreation
                // would add one more listener.
                playlistView.removeOnScrollListener(scrollListener);
            }
            scrollListener = new ScrollListener(PlaylistFragment.this);
            playlistView.addOnScrollListener(scrollListener);
        }
    }

    private void setupRecyclerView() {
        app = CooApplication.getInstance();
        dataLoader = new MusicLibraryUtils();
        recentlyPlayedTitle=app.getResources().getString(R.string.playlist_recently_played);
        playlistView.setHasFixedSize(true);


        // The preference picks the layout: 1001 gives one column and any other value gives two.
        // The adapter flag is true only for 1002, so 1002 gives two columns with the flag set,
        // while for example 1003 gives two columns with it clear.
        int mode = (int) PreferenceUtils.getPreference(getActivity(), "key_views_playlist", 1001);


        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getActivity(), mode == 1001 ? 1 : 2);
        }
        playlistView.setLayoutManager(layoutManager);
        // A new adapter is built each time the view is created, and its listeners are attached
        // right after.
        adapter = new PlaylistAdapter(getActivity(), playlists, mode == 1002, this);
        playlistView.setAdapter(adapter);
        setupListeners();

        // Both loads start together. The recently played task writes only when the list already
        // holds two entries; otherwise it just caches its result, which the full load then places
        // at index 1.
        new PlaylistLoadTask().execute();
        new RecentlyPlayedLoadTask().execute();
    }

    private void registerUpdateReceiver() {
        // When detached, nothing is registered and receiver keeps its previous value.
        if (getActivity() == null) {
            return;
        }
        receiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.update_last_added");
        intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_RECENTLY_PLAYED");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void reloadPlaylists() {
        new PlaylistLoadTask().execute();
    }

    private void updateLayoutManager() {
        // Re-reads the same preference as setupRecyclerView. If a manager already exists, only its
        // span count changes and the recycler keeps the same manager instance.
        int mode = (int) PreferenceUtils.getPreference(getActivity(), "key_views_playlist", 1001);
        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getActivity(), mode == 1001 ? 1 : 2);
            if (playlistView != null) {
                playlistView.setLayoutManager(layoutManager);
            }
        } else {
            layoutManager.setSpanCount(mode == 1001 ? 1 : 2);
        }
        if (adapter != null) {
            // Passes the raw preference value, not the one-or-two span count.
            adapter.setGridMode(mode);
        }
    }


    private void showDetailDialog(int position) {
        // Indexes outside the current list are ignored.
        if (position < playlists.size() && position >= 0) {
            LibraryDetailFragment detailFragment = new LibraryDetailFragment();

            getFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            Bundle bundle = new Bundle();
            // The index decides the musicType: 0 is recently added, 1 is recently played, 2 is
            // favorites, and 3 or above is an ordinary playlist. Only index 1 also sends its song
            // count, so position 1 with 25 songs sends recently_played_num 25.
            if (position == 2) {
                bundle.putString("musicType", "favorite_music");
            } else if (position == 0) {
                bundle.putString("musicType", "playlist_recently_added_music");
            } else if (position == 1) {
                bundle.putString("musicType", "playlist_recently_play_music");
                bundle.putInt("recently_played_num", playlists.get(position).getSongCount());
            } else {
                bundle.putString("musicType", "playlist_music");
            }
            // Every position sends its entry's id and name, including the fixed ids of the
            // synthetic entries.
            bundle.putLong("libraryPlayId", playlists.get(position).id);
            bundle.putString("libraryName", playlists.get(position).name);
            detailFragment.setArguments(bundle);
            detailFragment.setCallback(new EmptyCallback(this));

            if (listener != null) {
                detailFragment.setDetailListener(listener);
                listener.showFragment(detailFragment, "DetailFragmentDialog");
            }
        }
    }

    class AddPlaylistCallback implements CreatePlaylistDialog.OnPlaylistCreatedListener {
        @Override
        public void onPlaylistCreated() {
            // Creating a playlist triggers a full reload, so the new entry appears with the
            // built-in order applied again.
            new PlaylistLoadTask().execute();
        }
    }

    private void showPlaylistMenu(int position) {
        if (getActivity() != null) {
            // A destroyed activity cannot host a dialog, so the menu is skipped.
            if (getActivity().isDestroyed()) {
                return;
            }
            // An index past the end, for example after a reload removed the entry, shows no menu.
            if (position < playlists.size()) {
                PlaylistMoreDialog pmd = new PlaylistMoreDialog(getActivity(), playlists.get(position));
                pmd.setListener(new PlaylistMenuCallback());
                pmd.show();
            }
        }
    }

    class PlaylistMenuCallback implements PlaylistMoreDialog.RenamedListener {
        @Override
        public void onRenamed() {
            // A rename reloads every playlist rather than patching the single row.
            new PlaylistLoadTask().execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                // When the page becomes visible, the flag is cleared before the reload starts, so
                // one update request is consumed once even though onStart checks the same flag.
                boolean needUpdate = (boolean) PreferenceUtils.getPreference(getActivity(), "key_need_update", false);
                if (needUpdate) {
                    PreferenceUtils.putPreference(getActivity(), "key_need_update", false);
                    new PlaylistLoadTask().execute();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws when the receiver is not registered; that error is swallowed
        // so view teardown continues.
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_playlist_add:
                if (getActivity() != null) {
                    if (getActivity().isDestroyed()) {
                        return;
                    }
                    CreatePlaylistDialog cpd = new CreatePlaylistDialog(getActivity(), true);
                    cpd.setListener(new AddPlaylistCallback());
                    cpd.show();
                }
                break;
            case R.id.iv_playlist_edit:
                // Works on a copy, so stripping the built-in entries leaves the shared list
                // untouched.
                List<Playlist> playList = new ArrayList<>();
                playList.addAll(playlists);
                // With zero or one entry there is nothing to edit, so a toast is shown instead of
                // the dialog.
                if (playList.size() > 1) {
                    try {
                        // Removes from the highest index down, so dropping index 2 before 1 and 1
                        // before 0 keeps each lower index pointing at the same entry. Each entry
                        // is removed only if its name matches the localized title, so [Last added,
                        // Recently played, Favorites, Rock] becomes [Rock].
                        if (playList.size() > 2 && getString(R.string.favorites).equals(playList.get(2).name)) {
                            playList.remove(2);
                        }
                        if (getString(R.string.playlist_recently_played).equals(playList.get(1).name)) {
                            playList.remove(1);
                        }
                        if (getString(R.string.playlist_last_added).equals(playList.get(0).name)) {
                            playList.remove(0);
                        }
                    } catch (Throwable e) {
                        // On failure the dialog still opens with whatever remains in the copy.
                        Logger.debug("", "Error##" + e.getMessage());
                    }
                    OperatingDialog operatingDialog = new OperatingDialog();
                    androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    SearchResult result = new SearchResult();
                    result.setPlaylists(playList);
                    operatingDialog.setMusicList(result, "playlist");
                    operatingDialog.setListener(new OperatingCallback());
                    operatingDialog.show(ft, "OperatingFragmentDialog");
                } else {
                    ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.no_operate_list), Toast.LENGTH_SHORT));
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Consumes the same once-only flag on every start, so a reload requested while the
        // fragment was stopped runs when it starts again.
        if ((boolean) PreferenceUtils.getPreference(this.getActivity(), "key_need_update", false)) {
            PreferenceUtils.putPreference(getActivity(), "key_need_update", false);
            new PlaylistLoadTask().execute();
        }
    }

    class OperatingCallback implements OperatingDialog.OperatingCallback {
        @Override
        public void onOperationDone() {
            // Only a finished bulk operation reloads the list.
            new PlaylistLoadTask().execute();
        }

        @Override
        public void onSongsDeleted(List<Music> musicList) {

        }

        @Override
        public void onDismissed(List<Music> musicList) {

        }

        @Override
        public void onSongsRemoved(List<Music> musicList) {

        }
    }

    @Override
    public int getType() {
        return mode;
    }

    class PlaylistLoadTask extends AsyncTask<String, String, List<Playlist>> {
        @Override
        protected List<Playlist> doInBackground(String... strings) {
            // Returns null when detached, before setup, or without storage read permission;
            // onPostExecute treats null as nothing to show.
            if (getActivity() == null || dataLoader==null) {
                return null;
            }
            if (!SystemUiUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getActivity())) {
                return  null;
            }
            List<Playlist> list = dataLoader.getPlaylists(getActivity());
            // keep "Favorites" at the third position
            for (int i = 0; i < list.size(); i++) {
                if ("Favorites".equals(list.get(i).name)) {
                    Playlist item = list.get(i);
                    list.remove(i);
                    list.add(2, item);
                }
            }
            return list;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Playlist> playlists) {
            super.onPostExecute(playlists);
            // Runs on the main thread; a null result, a detached fragment or an unbound recycler
            // view leaves the current contents as they are.
            if (getActivity() == null||playlists==null) {
                return;
            }
            if (playlistView == null) {
                return;
            }
            // The cached recently played entry goes back at index 1.
            if (recentlyPlayedItem!=null && playlists.size()>1)
            {
                playlists.set(1,recentlyPlayedItem);
            }
            if (adapter!=null) {
                adapter.replaceItems(playlists);
            }
            if (sizeText != null) {
                // Counts the fragment's playlists field, not this task's result, so the number
                // depends on replaceItems having refilled that shared list.
                sizeText.setText(getActivity().getString(R.string.playlist_song, PlaylistFragment.this.playlists.size()));
            }
        }
    }



    class LastAddedLoadTask extends AsyncTask<String, String, Playlist> {
        @Override
        protected Playlist doInBackground(String... strings) {
            if (getActivity() == null || dataLoader==null) {
                return null;
            }
            if (!SystemUiUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getActivity())) {
                return  null;
            }
            // Synthetic entry made only of a count, a fixed id and the localized title; it is not
            // read from the playlist store.
            Playlist playlist = new Playlist();
            playlist.setSongCount(dataLoader.getRecentlyAddedCount(getActivity()));
            playlist.setId(10000001L);
            playlist.setName(CooApplication.getInstance().getResources().getString(R.string.playlist_last_added));
            return playlist;
        }

        @Override
        protected void onPostExecute(Playlist item) {
            super.onPostExecute(item);
            if (playlists == null)
                return;
            if (item == null) {
                return;
            }
            // The shared list must already hold at least two entries; otherwise the result is
            // discarded.
            if(playlists.size()<2)
            {
                return;
            }
            // The shared slot is written first, then the adapter's insertItem is called with the
            // same index.
            playlists.set(0, item);
            if (adapter != null) {
                adapter.insertItem(0, item);
            }
        }
    }
    class RecentlyPlayedLoadTask extends AsyncTask<String, String, Playlist> {
        @Override
        protected Playlist doInBackground(String... strings) {
            if (getActivity() == null||dataLoader==null) {
                return null;
            }
            if (!SystemUiUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getActivity())) {
                return  null;
            }
            // Synthetic entry built the same way as the last-added one, but with its own fixed id
            // and the recently played title.
            Playlist playlist = new Playlist();
            int count= dataLoader.getFavoriteCount(getActivity());
            Logger.debug("","##count="+count);
            playlist.setSongCount(count);
            playlist.setId(10000002L);
            playlist.setName(recentlyPlayedTitle);
            return playlist;
        }

        @Override
        protected void onPostExecute(Playlist item) {
            super.onPostExecute(item);
            // Cached before the null checks, so a null result clears the cache and later full
            // loads keep the loader's own entry at index 1.
            recentlyPlayedItem=item;
            if (playlists == null)
                return;
            if (item == null) {
                return;
            }
            if(playlists.size()<2)
            {
                return;
            }
           // Errors while updating the list or adapter are logged and otherwise ignored, and the
           // cache stays set.
           try {
               playlists.set(1, item);
               if (adapter != null) {
                   adapter.insertItem(1, item);
               }
           }catch (Throwable e)
           {
               Logger.debug("","Error##"+e.getMessage());
           }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only on the first call; later calls rebind, re-register and rebuild the adapter
        // on the same views.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        Logger.debug(PlaylistFragment.class.getSimpleName(),"##goto PlaylistFragment onCreateView");
        bindViews(rootView);
        registerUpdateReceiver();
        setupRecyclerView();
        return rootView;
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // UPDATE_LISTVIEW, UPDATE_PLAYLIST and ADD_FAVORITE_ACTION all run a full load. The
            // last-added and recently played actions refresh only their single entry, and
            // UPDATE_MUSIC is handled the same as UPDATE_RECENTLY_PLAYED.
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    reloadPlaylists();
                    break;
                case "musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION":
                    new PlaylistLoadTask().execute();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_PLAYLIST":
                    reloadPlaylists();
                    break;
                case "musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW":
                    // Only an extra value of 3 changes the layout; a missing extra reads as -1 and
                    // is ignored.
                    if (intent != null && intent.getIntExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", -1) == 3) {
                        updateLayoutManager();
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.update_last_added":
                    Logger.error(tag,"action ="+action);
                    new LastAddedLoadTask().execute();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_RECENTLY_PLAYED":
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    Logger.error(tag,"action ="+action);
                    new RecentlyPlayedLoadTask().execute();
                    break;
            }
        }
    }

    int mode;

    /**
     * Used when the framework recreates the fragment; an instance made this way has no navigator.
     */
    public PlaylistFragment() {
    }
    public PlaylistFragment(FragmentNavigator listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode 104 with resultCode 101 and hasCut true schedules a reload. It runs 500
        // ms later through a Handler on the calling thread's looper.
        if (resultCode == 101 && requestCode == 104) {
            boolean hasCut = data.getBooleanExtra("hasCut", false);
            if (hasCut) {
                Handler handler = new Handler();
                handler.postDelayed(new LoadRunnable(PlaylistFragment.this), 500);
            }
        }
    }

}
