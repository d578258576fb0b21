/*
 * Full-screen dialog that lists the tracks of one library entry, chosen by the musicType and
 * libraryPlayId (or folder path) arguments, with shuffle, add, edit and per-track actions.
 * onCreateView binds the views, reads the arguments and calls initViews, which wires the adapter
 * to the shared musicList, registers a broadcast receiver and a ChangeDispatcher listener, and
 * starts LoadDetailMusicTask to filter tracks off the UI thread. Player broadcasts either reload
 * the list or move the highlight, and taps hand musicList to the application as its play queue and
 * then broadcast TOGGLE_PLAY. The more dialog records the chosen track for onActivityResult; after
 * a crop, a delayed handler message reloads the full library and then this list. onDestroyView
 * removes both registrations.
 */
package com.fenvaro.musiclib.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.Marker;
import com.fenvaro.musiclib.adapter.library.LibraryDetailAdapter;
import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.view.dialog.MoreDialog;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

/***
 *
 * 歌曲时列表依赖支持更新的 基于DialogFragment
 */
public class LibraryDetailFragment2 extends FullScreenDialog implements View.OnClickListener, LibraryDetailAdapter.TrackActionListener, Marker, ChangeListener {

    /**
     * The adapter holds this same list instance from the moment it is built; loaders clear and
     * refill it instead of replacing it, and the tap and shuffle handlers pass it to the
     * application as the play queue.
     */
    List<Music> musicList = new ArrayList<>();
    LibraryDetailAdapter adapter;
    TextView randomText;
    /**
     * Set in initViews and null before that, so the tasks and callbacks test it for null before
     * use.
     */
    CooApplication cooApplication;

    private FastScrollRecyclerView recyclerView;
    private MusicService musicService;
    private LinearLayout fragmentLayout;
    private LinearLayout randomLayout;
    private ImageView backgroundView;
    private ImageView coverView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView editButton;
    /**
     * Created in initViews; onActivityResult skips the delayed reload while it is still null.
     */
    private DetailHandler handler;
    /**
     * Selects the loader branch and decides whether remove and add actions are offered;
     * readArguments overwrites this default with the argument value, which is null if the key is
     * absent.
     */
    private String musicType = "artist_music";
    /**
     * Stays -1 when no id argument is given; LoadDetailMusicTask and AddToPlaylistTask then return
     * null at their precondition, so nothing is loaded.
     */
    private long libraryPlayId = -1;
    private String libraryName;
    /**
     * Read only by the folder_music branch of LoadDetailMusicTask.
     */
    private String folderPath;
    private ActionReceiver actionReceiver;
    private ImageView addButton;

    private DismissListener dismissListener;
    /**
     * currentMusic and selectedPosition are set when the more dialog opens, because
     * onActivityResult gets only a request code and must know which track a chosen cover belongs
     * to.
     */
    private Music currentMusic;
    private final String logTag = "ML9_LibraryDetailActivity";
    private int selectedPosition = -1;


    /**
     * Runs on the main looper so handleMessage can touch views, and reaches the fragment through a
     * WeakReference so a queued delayed message does not keep a closed fragment alive; a message
     * that arrives after the fragment is collected is dropped.
     */
    private static class DetailHandler extends Handler {
        private WeakReference weakFragment;

        public DetailHandler(LibraryDetailFragment2 fragment) {
            super(Looper.getMainLooper());
            weakFragment = new WeakReference(fragment);
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 redraws the rows and the shuffle count from musicList; message 2, which is
            // sent 500 ms after a crop, reloads the whole library, and that in turn reloads this
            // list.
            LibraryDetailFragment2 activity = (LibraryDetailFragment2) weakFragment.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.adapter.updateData(activity.musicList, activity.cooApplication.currentMusic());
                        activity.randomText.setText(
                                activity.getString(R.string.playlist_shuffle, new Object[]{activity.musicList.size()}));
                        break;
                    case 2:
                        // LoadAllMusicTask is an inner class, so it has to be created through the
                        // fragment instance.
                        activity.new LoadAllMusicTask().execute();
                        break;
                }
            }
        }
    }


    /**
     * Runs after bindViews and readArguments, so the views exist and musicType and libraryPlayId
     * are already set when the first load starts.
     */
    private void initViews() {
        addButton.setOnClickListener(this);
        cooApplication = CooApplication.getInstance();
        // The cover background is shown and painted only while the application's scanning flag is
        // set; otherwise backgroundView keeps its layout visibility.
        if (cooApplication.scanning) {
            backgroundView.setVisibility(View.VISIBLE);
            cooApplication.applyCoverBackground(backgroundView);
        }

        SystemUiUtils.setViewBottomMargin(getActivity(), fragmentLayout);
        handler = new DetailHandler(this);
        musicService = MusicService.getInstance();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity()));
        // The adapter receives musicList itself, so later clear and addAll calls change what it
        // holds before updateData redraws the rows.
        adapter = new LibraryDetailAdapter(getActivity(), musicList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Both the receiver and the ChangeDispatcher listener are removed again in onDestroyView.
        registerActionReceiver();
        Logger.debug(LibraryDetailFragment2.class.getSimpleName(), "##begin Execute UpdateAsyncTask");
        // First load; the rows appear once its onPostExecute has filled musicList.
        new LoadDetailMusicTask().execute();
        ChangeDispatcher.getInstance().addListener(this);
    }

    private void registerActionReceiver() {

        // Without an activity nothing is registered and actionReceiver stays null, which
        // onDestroyView tolerates.
        if (getActivity() == null) return;
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("main_is_showing_navigation");
        // Registered on the host activity, so onDestroyView unregisters it from that same
        // activity.
        getActivity().registerReceiver(actionReceiver, filter);
    }


    /**
     * Picks the filter by musicType. If a precondition fails it returns null before touching
     * musicList. An unmatched type returns an empty list, so the list ends up empty.
     */
    class LoadDetailMusicTask extends AsyncTask<String, String, List<Music>> {
        @Override
        protected List<Music> doInBackground(String... voids) {
            // libraryPlayId is checked for every type, including the folder and favorite views
            // that never pass it to a filter; a negative id ends the load with null.
            if (cooApplication == null || cooApplication.backupMusicList == null || libraryPlayId < 0 || getActivity() == null)
                return null;
            MusicLibraryUtils utils = new MusicLibraryUtils();
            List<Music> resultList = null;
            // Artist and album filter the in-memory backupMusicList, playlist, folder and favorite
            // read through the activity, and genre filters backupMusicList through
            // filterByPlaylist with the id.
            if ("artist_music".equals(musicType)) {
                resultList = utils.filterByArtist(libraryPlayId, cooApplication.backupMusicList);
            } else if ("album_music".equals(musicType)) {
                resultList = utils.filterByAlbum(libraryPlayId, cooApplication.backupMusicList);
            } else if ("playlist_music".equals(musicType)) {
                resultList = utils.getPlaylistMusics(getActivity(), libraryPlayId);
            } else if ("genre_music".equals(musicType)) {
                resultList = utils.filterByPlaylist(getActivity(), libraryPlayId, cooApplication.backupMusicList);
            } else if ("folder_music".equals(musicType)) {
                resultList = utils.getFolderMusics(getActivity(), folderPath, false);
            } else if ("favorite_music".equals(musicType)) {
                resultList = utils.getFavoriteMusics(getActivity());
            }
            Logger.debug(LoadDetailMusicTask.class.getSimpleName(), "##this DetailFragmentByPlayDialog type=" + musicType);
            return resultList != null ? resultList : new ArrayList<Music>();
        }

        @Override
        @SuppressLint("StringFormatMatches")
        protected void onPostExecute(List<Music> musics) {
            super.onPostExecute(musics);
            // A null result from a failed precondition keeps the previous rows; any list, even an
            // empty one, replaces the contents of musicList in place.
            if (musics != null) {
                musicList.clear();
                musicList.addAll(musics);
            }
            // Redrawn in both cases, with the application's current track, so the playing row
            // stays marked.
            adapter.updateData(musicList, cooApplication.currentMusic());

            // For example, loading 12 tracks formats the shuffle label with 12.
            if (getActivity() != null) {
                randomText.setText(
                        getActivity().getString(R.string.playlist_shuffle, musicList.size()));
            }

            // The play or pause state is copied once here; later changes arrive through onChanged.
            if (musicService != null) {
                adapter.setPlaying(musicService.isPlaying2());
            }
        }
    }


    /**
     * Runs on the main thread for the actions registered in registerActionReceiver, so it can
     * touch the adapter directly.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    // Reruns the filter against the current sources.
                    new LoadDetailMusicTask().execute();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    if (cooApplication == null) return;
                    // The rows keep their data; a redraw is enough to show a new cover.
                    adapter.updateData(musicList, cooApplication.currentMusic());
                    break;
                case "musicplayer.theme.bass.equalizer.action.PREVIOUS":
                case "musicplayer.theme.bass.equalizer.action.NEXT":
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    if (cooApplication == null || cooApplication.currentMusic() == null) return;
                    // Track-change broadcasts only move the highlight, matching rows by song id
                    // and not by position, so the mark stays correct even if the queue order
                    // differs from this list.
                    adapter.selectById(cooApplication.currentMusic().getId());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * position is -1 from the edit button and the touched row from a long press; in both cases the
     * dialog receives the whole musicList.
     */
    private void showOperatingDialog(int position) {
        if (musicList != null && musicList.size() > 0) {
            OperatingDialog dialog = new OperatingDialog();
            FragmentTransaction f = getFragmentManager().beginTransaction();
            f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            SearchResult searchResult = new SearchResult();
            searchResult.setSongs(musicList);
            dialog.setMusicList(searchResult, "track");
            dialog.setListener(new ShuffleCallback(this));
            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteOperating", false);
            bundle.putInt("touchPosition", position);
            // Only playlist and favorite views allow removing songs, and only they pass
            // libraryPlayId, so the dialog knows which collection to change.
            if ("playlist_music".equals(musicType) || "favorite_music".equals(musicType)) {
                bundle.putBoolean("removeOperating", true);
                bundle.putLong("libraryPlayId", libraryPlayId);
            } else {
                bundle.putBoolean("removeOperating", false);
            }
            bundle.putString("MusicOperatingList", musicType);
            dialog.setArguments(bundle);
            dialog.show(f, "OperatingFragmentDialog");
        } else {
            ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
        }

    }

    private void showMoreDialog(int position) {
        // Ignores positions outside musicList, for example a stale index after the list has
        // shrunk.
        if (position >= musicList.size() || position < 0) {
            return;
        }
        MoreDialog dialog = new MoreDialog();
        FragmentTransaction f = getFragmentManager().beginTransaction();
        f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("musicType", musicType);
        bundle.putLong("libraryPlayListId", libraryPlayId);
        dialog.setArguments(bundle);
        dialog.show(f, "MoreFragmentDialog");
        // MoreOperationListener handles the dialog's actions for the track recorded below.
        dialog.setListener(new MoreOperationListener());
        dialog.setMusic(musicList.get(position));
        currentMusic = musicList.get(position);
        selectedPosition = position;
    }

    /**
     * Opens the play screen after a track tap only when key_auto_to_play is true; it defaults to
     * false.
     */
    private void autoPlayIfEnabled() {
        if (((Boolean) PreferenceUtils.getPreference(getActivity(), "key_auto_to_play", false)) && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY"));
        }
    }

    /**
     * Rebuilds the application's full library and then reloads this view from it; handler message
     * 2 starts it after a crop.
     */
    class LoadAllMusicTask extends AsyncTask<String, String, List<Music>> {
        @Override
        protected List<Music> doInBackground(String... voids) {
            // Returns null when detached, which leaves backupMusicList unchanged in onPostExecute.
            if (getActivity() == null) return null;

            boolean filterFolder = (boolean) PreferenceUtils.getPreference(getActivity(), "key_is_filter_folder_music", false);

            MusicLibraryUtils utils = new MusicLibraryUtils();
            // The favorite ids string goes to getMusicsByFolder along with the activity.
            String setValue = new FavoriteStore(getActivity()).getFavoriteIds();

            List<Music> musicsByFolder = utils.getMusicsByFolder(getActivity(), setValue);

            // 返回获取的列表
            return musicsByFolder;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> allMusicList) {
            super.onPostExecute(allMusicList);
            // The new songs are copied into the existing list in place, so every holder of
            // backupMusicList sees them; this is skipped on a null result or when the application
            // or its list is missing.
            if (allMusicList != null && cooApplication != null && cooApplication.backupMusicList != null) {
                cooApplication.backupMusicList.clear();
                cooApplication.backupMusicList.addAll(allMusicList);
            }
            if (getActivity() != null) {
                // Tells other screens to refresh.
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH"));

            }
            // Runs even when the fetch returned null, so this view is filtered again from whatever
            // backupMusicList now holds.
            new LoadDetailMusicTask().execute();
        }
    }


    /**
     * backButton, randomLayout and editButton get their click listener here; addButton gets its
     * listener in initViews.
     */
    private void bindViews(View mRootView) {
        recyclerView = (FastScrollRecyclerView) mRootView.findViewById(R.id.detail_recyclerView);
        backButton = (ImageView) mRootView.findViewById(R.id.iv_library_detail_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) mRootView.findViewById(R.id.tv_library_detail_title);
        randomText = (TextView) mRootView.findViewById(R.id.tv_detail_random);
        randomLayout = (LinearLayout) mRootView.findViewById(R.id.ll_library_detail_random);
        randomLayout.setOnClickListener(this);
        editButton = (ImageView) mRootView.findViewById(R.id.iv_library_detail_edit);
        editButton.setOnClickListener(this);
        backgroundView = (ImageView) mRootView.findViewById(R.id.iv_detail_bg);
        fragmentLayout = (LinearLayout) mRootView.findViewById(R.id.ll_detail_fragment);
        coverView = (ImageView) mRootView.findViewById(R.id.iv_detail_cover);
        addButton = (ImageView) mRootView.findViewById(R.id.iv_library_detail_add_iv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_detail_fragment, container, false);
        // Order matters: views first, then the arguments, which set the title and the add button,
        // then initViews, whose first load needs musicType and libraryPlayId.
        bindViews(view);
        readArguments();
        initViews();
        return view;
    }

    private void readArguments() {
        Bundle data = getArguments();
        if (data != null) {
            // There is no default, so a missing musicType becomes null and no filter branch
            // matches.
            musicType = data.getString("musicType");
            // The default of -1 blocks loading; for example, a folder view opened without this key
            // shows no tracks.
            libraryPlayId = data.getLong("libraryPlayId", -1);
            libraryName = data.getString("libraryName");
            // Appending an empty string makes a missing name show as the text null.
            titleView.setText(libraryName + "");
            folderPath = data.getString("libraryFolderPath", null);
            Logger.error(logTag, "nsc  getData=" + musicType);
            // The add button becomes visible only in playlist and favorite views; in other views
            // it keeps its layout visibility.
            if ("playlist_music".equals(musicType) || "favorite_music".equals(musicType)) {
                if (addButton != null && addButton.getVisibility() == View.GONE) {
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Unregistering is wrapped in a try because registerActionReceiver skips registration when getActivity()
     * is null. Unregistering a receiver that was never registered throws IllegalArgumentException.
     * The back button also sends onDismiss2.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the dispatcher registration made in initViews before the receiver is removed.
        ChangeDispatcher.getInstance().removeListener(this);
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(actionReceiver);
            }
        } catch (Exception ignored) {

        }
        if (dismissListener != null) {
            dismissListener.onDismiss2();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // The back button tells the listener first and then calls dismiss(), ahead of the teardown
        // in onDestroyView.
        if (v.getId() == R.id.iv_library_detail_back) {
            if (dismissListener != null) {
                dismissListener.onDismiss2();
            }
            dismiss();
        } else if (v.getId() == R.id.ll_library_detail_random) {
            // Shuffle does nothing until initViews has set the application and service, or while
            // detached; an empty list only shows a toast.
            if (cooApplication == null || musicService == null || getActivity() == null)
                return;
            if (musicList != null && musicList.size() == 0) {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                return;
            }
            // 4: 随机播放模式
            if (cooApplication.playMode != 4) {
                cooApplication.playMode = 4;
            }

            // Created when absent so that the size read further down always has a list.
            if (cooApplication.musicList == null) {
                cooApplication.musicList = new ArrayList<>();
            }
            if (musicList != null) {
                // The play queue becomes this view's tracks.
                cooApplication.replaceMusicList(musicList);
            }
            // When playback is idle, TOGGLE_PLAY is sent with currentIndex left as it was; when it
            // is playing, a random start is picked first.
            if (!musicService.isPlaying2()) {
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            } else {
                if (cooApplication.musicList.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) returns 0 to size-1, for example 0 to 9 for 10 tracks, so the
                    // index always lies inside the queue; the same index is highlighted below.
                    cooApplication.currentIndex = random.nextInt(cooApplication.musicList.size());
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                    adapter.selectPosition(cooApplication.currentIndex);
                }
            }
            ToastUtils.show(Toast.makeText(getActivity(), R.string.Loop_random_play, Toast.LENGTH_SHORT));
        } else if (v.getId() == R.id.iv_library_detail_edit) {
            // The operating dialog opens only when isFastClick returns true; -1 means that no row
            // was touched.
            if (SystemUiUtils.isFastClick()) {
                showOperatingDialog(-1);
            }
        } else if (v.getId() == R.id.iv_library_detail_add_iv) {
            // Fetches the songs that are not yet in this list, off the UI thread, before offering
            // them.
            new AddToPlaylistTask().execute();
        }
    }

    /**
     * Looks up candidate songs to add, with the same precondition as LoadDetailMusicTask; a null
     * or empty result ends in a not-found toast.
     */
    class AddToPlaylistTask extends AsyncTask<String, String, List<Music>> {

        @Override
        protected List<Music> doInBackground(String... voids) {
            if (cooApplication == null || cooApplication.backupMusicList == null || libraryPlayId < 0 || getActivity() == null)
                return null;

            MusicLibraryUtils utils = new MusicLibraryUtils();
            // musicList is passed in, so songs already shown are left out of the candidates.
            return utils.getMusicsExcluding(getActivity(), musicList);
        }


        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> originList) {
            super.onPostExecute(originList);
            addToPlaylist(originList);
        }
    }

    private void addToPlaylist(List<Music> list) {

        if (list == null || list.size() == 0) {
            // Uses the application context, so the toast does not depend on the activity.
            ToastUtils.show(Toast.makeText(cooApplication, R.string.not_found, Toast.LENGTH_SHORT));
            return;
        } else {
            OperatingDialog dialog = new OperatingDialog();
            FragmentTransaction f = getFragmentManager().beginTransaction();
            f.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            SearchResult searchResult = new SearchResult();
            searchResult.setSongs(list);
            // The dialog runs in playlist_add_music mode over the candidate songs, and
            // PlaylistRefreshCallback reports back to this fragment.
            dialog.setMusicList(searchResult, "playlist_add_music");
            dialog.setListener(new PlaylistRefreshCallback(this));
            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteOperating", false);
            if ("playlist_music".equals(musicType) || "favorite_music".equals(musicType)) {
                bundle.putBoolean("removeOperating", true);
                bundle.putLong("libraryPlayId", libraryPlayId);
            } else {
                bundle.putBoolean("removeOperating", false);
            }
            bundle.putString("MusicOperatingList", musicType);
            dialog.setArguments(bundle);
            dialog.show(f, "OperatingFragmentDialog");
        }
    }


    /**
     * A tap does nothing until the application's queue exists; after that the queue is replaced
     * with this view's list and the tapped position becomes the current index before TOGGLE_PLAY
     * is broadcast.
     */
    @Override
    public void onTrackClick(int position) {
        if (cooApplication != null) {
            if (cooApplication.musicList != null) {
                adapter.selectPosition(position);
                cooApplication.replaceMusicList(musicList);
                // The index is set after the replace so that it points into the new queue; for
                // example, tapping row 3 points at musicList.get(3).
                cooApplication.currentIndex = position;
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                autoPlayIfEnabled();
            }
        }
    }


    @Override
    public void onTrackMoreClick(int position) {
        showMoreDialog(position);
    }

    @Override
    public void onTrackLongClick(int position) {
        showOperatingDialog(position);
    }

    @Override
    public void onEffectClick(int position) {

    }

    /**
     * Handles the more dialog's actions for one track; cover and crop results come back through
     * onActivityResult with request codes 102, 103 and 104.
     */
    class MoreOperationListener implements MoreDialog.MoreDialogListener {

        @Override
        public void onSongClick(View view, Music music) {
            if (cooApplication != null) {
                // Highlights the application's current index again after a song action.
                adapter.selectPosition(cooApplication.currentIndex);
            }
        }

        @Override
        public void openImagePicker(Music music) {
            Intent intent = new Intent(getActivity(), ImageFileActivity.class);
            // The result arrives as request 102, with the picked path under key_cover_path.
            startActivityForResult(intent, 102);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openCropper(Music music) {
            if (getActivity() == null) return;
            Logger.debug(MoreOperationListener.class.getSimpleName(), "##send pause action");
            // Playback is paused before the cropper opens.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
            Intent intent = new Intent(getActivity(), CropActivity.class);
            // The song path is both the intent data and an entry, along with id, title and artist,
            // in a nested bundle stored under "bundle"; the id is sent as a string.
            intent.setData(Uri.parse(music.getSongPath()));
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(music.getId()));
            bundle.putString("title", music.getTitle());
            bundle.putString("artist", music.getArtist());
            bundle.putString("path", music.getSongPath());
            intent.putExtra("bundle", bundle);
            // The cropper answers with result code 101 and a hasCut flag, which onActivityResult
            // handles.
            startActivityForResult(intent, 104);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openInternetArtwork(Music music) {
            Intent intent = new Intent(getActivity(), InternetArtWorkActivity.class);
            intent.putExtra("title", music.getTitle());
            intent.putExtra("id", music.getId());
            startActivityForResult(intent, 103);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            // UPDATE_COVER is broadcast as soon as the artwork screen starts, before any result
            // exists; the receiver then redraws the rows.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
        }

        @Override
        public void onDeleteSuccess() {

        }
    }

    /**
     * Set through setDismissListener and null otherwise; every call site checks for null.
     */
    public interface DismissListener {
        public void onDismiss2();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103: 网络封面, 102: 本地图片封面, 104: 裁剪
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                // The network cover path is read from the extras under imagePath and saved as this
                // track's thumbnail, with the UPDATE_COVER action passed along.
                String picturePath = data.getExtras().getString("imagePath");
                if (currentMusic != null) {
                    SystemUiUtils.saveThumbnail(getActivity(), picturePath, currentMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
            } else if (requestCode == 102) {
                // For the local picker, the path is also stored as a preference keyed by the song
                // id before the thumbnail is saved.
                if (data == null) return;
                String picturePath = data.getStringExtra("key_cover_path");
                if (currentMusic != null) {
                    PreferenceUtils.putPreference(getActivity(), String.valueOf(currentMusic.getId()), picturePath);
                    SystemUiUtils.saveThumbnail(getActivity(), picturePath, currentMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
                // Restores the highlight on the row the more dialog was opened for.
                adapter.selectPosition(selectedPosition);
            }

            //裁剪传回后数据
        } else if (resultCode == 101) {
            if (requestCode == 104) {
                // Only a result with hasCut set to true schedules the reload.
                boolean hasCopy = data.getBooleanExtra("hasCut", false);
                if (!hasCopy) return;
                if (handler == null) return;
                Logger.debug(LibraryDetailFragment2.class.getSimpleName(), "##这里需要延迟更新");
                // After 500 ms, message 2 starts LoadAllMusicTask, which refreshes backupMusicList
                // and then this list.
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    /**
     * Play-state callback from ChangeDispatcher; an IllegalStateException thrown by setPlaying is
     * caught and dropped here, so it never reaches the dispatcher.
     */
    @Override
    public void onChanged(boolean isPlaying) {
        try {
            adapter.setPlaying(isPlaying);
        } catch (IllegalStateException e) {

        }
    }
}
