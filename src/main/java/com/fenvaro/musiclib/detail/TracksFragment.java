/*
 * Shows the device's tracks in a RecyclerView, loading them off the main thread and keeping the
 * list in step with playback and library changes. onCreateView binds the views, registers a
 * broadcast receiver and runs initData, which builds the adapter and starts LoadTracksTask. That
 * task's result refills `tracks` and the application's backup list. Broadcasts, ChangeDispatcher
 * callbacks and dialog callbacks re-run a loader or refresh the playing highlight, while taps hand
 * `tracks` to the application's shared list and broadcast play commands. The skipReload and
 * skipNextRefresh flags each swallow exactly one later broadcast of their kind, and a main-looper
 * handler delays the reload that follows an audio crop.
 */
package com.fenvaro.musiclib.detail;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.adapter.library.TracksAdapter;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.callback.Typed;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.MusicListDiff;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.MoreDialog;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.GridViewBugLayoutManager;

import common.ui.toast.util.ToastUtils;

import musicplayer.theme.bass.equalizer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Typed is answered with the last RecyclerView scroll state. ChangeListener callbacks are posted
 * to the main-looper handler rather than handled on the dispatcher's thread.
 */
public class TracksFragment extends Fragment implements View.OnClickListener, ChangeListener, Typed {
    private final String tag = "ML9_TracksFragment";
    /**
     * Written only by setUserVisibleHint. While it is false, highlightTrack returns at once, so
     * broadcast-driven highlight updates are skipped for a page the user can't see.
     */
    private boolean isVisibleToUser;
    private FragmentNavigator callback;
    private View rootView;
    private ScrollListener scrollListener;
    private FastScrollRecyclerView trackList;
    private GridLayoutManager gridLayoutManager;

    private ImageView editButton;
    private ImageView floatingButton;
    /**
     * Holds the last value from ScrollListener.onScrollStateChanged and is returned by getType.
     */
    private int scrollState;
    /**
     * Set by onDeleteSuccess after the row has already been removed locally. The next
     * UPDATE_LISTVIEW broadcast clears it instead of reloading the whole list.
     */
    private boolean skipReload;

    private LinearLayout randomLayout;
    private TextView randomText;
    private ProgressBar loadingBar;
    private MusicLibraryUtils musicLoader;
    private CooApplication app;
    private MusicService musicService;
    /**
     * The same list object is given to the adapter and indexed by row position in the click
     * handlers, so loaders refill it in place with clear and addAll rather than assigning a new
     * list.
     */
    private ArrayList<Music> tracks = new ArrayList<>();
    TracksAdapter adapter;
    private RefreshHandler handler;
    private HideFabRunnable hideRunnable;
    /**
     * Set by RefreshHandler just before it sends MUSIC_CUTTER_REFRESH itself, so this fragment's
     * own receiver skips that one broadcast and the filtered task does the reload instead.
     */
    private boolean skipNextRefresh;

    /**
     * Row of the most recently opened more menu, or -1 until one is opened. Used to restore the
     * scroll position and by the UPDATE_COVER broadcast.
     */
    private int lastPosition = -1;
    /**
     * Track of the most recently opened more menu. onActivityResult reads it to decide whose cover
     * to save.
     */
    private Music selectedMusic;
    private ActionReceiver receiver;

    /**
     * The framework needs a no-argument constructor to re-create the fragment. Instances made this
     * way have a null navigator.
     */
    public TracksFragment() {
    }

    public TracksFragment(FragmentNavigator callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept after the view is destroyed, so a returning fragment reuses
        // it. bindViews, registerReceiver4 and initData still run each time, which restarts the
        // load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tracks, container, false);
        }
        Logger.debug(TracksFragment.class.getSimpleName(), "##goto TrackFragment onCreateView");
        bindViews(rootView);
        registerReceiver4();
        initData();
        return rootView;
    }

    private void bindViews(View view) {
        trackList = view.findViewById(R.id.track_recyclerView);
        randomLayout = view.findViewById(R.id.ll_track_random);
        randomLayout.setOnClickListener(this);
        randomText = view.findViewById(R.id.tv_track_random);
        loadingBar = view.findViewById(R.id.pb_loading);
        editButton = view.findViewById(R.id.iv_track_edit);
        editButton.setOnClickListener(this);
        // bindViews can run again on a reused rootView. Removing the old listener first keeps a
        // second ScrollListener from being stacked on trackList.
        if (scrollListener != null) {
            trackList.removeOnScrollListener(scrollListener);
        }
        scrollListener = new ScrollListener();
        trackList.addOnScrollListener(scrollListener);
        floatingButton = view.findViewById(R.id.btn_floating_action);
        floatingButton.setOnClickListener(this);
    }

    private void initData() {
        // With no activity, neither preferences nor the loader can be reached, so nothing is set
        // up. The adapter stays null, and later callbacks that check it do nothing.
        if (getActivity() == null) {
            return;
        }
        app = CooApplication.getInstance();
        musicService = MusicService.getInstance();
        trackList.setHasFixedSize(true);
        // The handler and the runnable reach this fragment only through WeakReferences, so delayed
        // messages still waiting in the queue do not keep it alive.
        handler = new RefreshHandler(this);
        hideRunnable = new HideFabRunnable(this);
        musicLoader = new MusicLibraryUtils();
        setupLayoutAndAdapter();
        ChangeDispatcher.getInstance().addListener(this);
        // The bar is hidden only in a loader's onPostExecute, once an activity, an adapter and the
        // application are all present.
        loadingBar.setVisibility(View.VISIBLE);
        new LoadTracksTask().execute();
        Logger.debug(TracksFragment.class.getSimpleName(), "##finish initData");
    }

    private void registerReceiver4() {
        if (getActivity() == null) {
            return;
        }
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_ALL_MUSIC_LIST");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH");
        getActivity().registerReceiver(receiver, filter);
    }

    private void setupLayoutAndAdapter() {
        // A stored or default value of 1001 gives one column and a non-grid adapter. Any other
        // value gives two columns with the adapter's grid flag set. Example: 1001 gives span 1 and
        // false; 1002 gives span 2 and true.
        int type = (Integer) PreferenceUtils.getPreference(getActivity(), "key_views", 1001);
        Logger.debug("", "##type = " + type);
        // The layout manager outlives view re-creation, so it is only built once, but its span
        // count is reset on every call.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridViewBugLayoutManager(getActivity(), type == 1001 ? 1 : 2);
        }
        gridLayoutManager.setSpanCount(type == 1001 ? 1 : 2);
        trackList.setLayoutManager(gridLayoutManager);
        adapter = new TracksAdapter(getActivity(), tracks, type != 1001, this);
        trackList.setAdapter(adapter);
        // The scroll is restored only when the remembered row is not the last one. With 10 tracks,
        // lastPosition 8 scrolls there, while 9 or -1 leave the list at its current position.
        if (lastPosition >= 0 && lastPosition < tracks.size() - 1) {
            trackList.scrollToPosition(lastPosition);
        }
        initAdapterListeners();
    }

    private void initAdapterListeners() {
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (quickAdapter, view, position) -> {
            // Ignores taps that arrive before setup, after detachment, or past the end of tracks.
            if (app == null || getActivity() == null || adapter == null || tracks == null || position >= tracks.size()) {
                return;
            }
            // The first assignment hands the application a copy of this fragment's tracks.
            // Later taps go through replaceMusicList.
            if (app.musicList == null) {
                app.musicList = new ArrayList<>(tracks);
            } else {
                app.replaceMusicList(tracks);
            }
            // currentIndex is set before TOGGLE_PLAY is sent, so the new index is already in place
            // when the broadcast is delivered.
            this.adapter.setPlayingPosition(position);
            app.currentIndex = position;
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // Runs after the play toggle and may also open the player screen.
            autoPlayIfEnabled();
        });
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> {
            // The long-pressed row is passed as the dialog's touch position. Returning true
            // consumes the event so no click follows.
            showEditDialog(position);
            return true;
        });
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (quickAdapter, view, position) -> {
            // Only the more icon inside a row is handled; taps on any other child view are
            // ignored.
            switch (view.getId()) {
                case R.id.iv_track_more:
                    showMoreMenu(position);
                    break;
                default:
                    break;
            }
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // With false, the scale-in animation plays each time a row is bound, not only the first
        // time it is shown.
        adapter.isFirstOnly(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("", "##isVisibleToUser: " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This hint can arrive before onCreateView. The flag is stored anyway, and the highlight
        // sync waits until the application and adapter exist.
        if (isVisibleToUser && getActivity() != null && app != null && adapter != null) {
            adapter.setPlayingMusic(app.currentMusic());
            if (musicService != null) {
                adapter.setEffectVisible(musicService.isPlaying2());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches both update sources added in onCreateView. A failure while unregistering the
        // receiver is swallowed so that view teardown continues.
        ChangeDispatcher.getInstance().removeListener(this);
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onChanged(boolean isAdd) {
        // The handler is null until initData has run, so changes reported before then are dropped.
        if (handler != null) {
            handler.post(new DelayedToggleRunnable(this, isAdd));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The shuffle button sets play mode 4 and loads tracks into the application list. If
        // nothing is playing, it just sends TOGGLE_PLAY. If something is playing, it picks a
        // random index first: for 20 tracks, nextInt(20) gives 0 to 19. The toast is shown in
        // either case.
        if (i == R.id.ll_track_random) {
            // The service instance is fetched again because it may have started after initData
            // ran.
            musicService = MusicService.getInstance();
            if (app == null || musicService == null || getActivity() == null) {
                return;
            }
            if (app.playMode != 4) {
                app.playMode = 4;
            }
            // Makes sure a list exists so the size check below always has one to read.
            if (app.musicList == null) {
                app.musicList = new ArrayList<>();
            }
            if (tracks != null) {
                app.replaceMusicList(tracks);
            }
            if (!musicService.isPlaying2()) {
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            } else if (app.musicList.size() > 0) {
                Random randon = new Random();
                app.currentIndex = randon.nextInt(app.musicList.size());
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                highlightTrack(app.currentIndex);
            }
            ToastUtils.show(Toast.makeText(getActivity(), R.string.Loop_random_play, Toast.LENGTH_SHORT));
        } else if (i == R.id.iv_track_edit) {
            if (SystemUiUtils.isFastClick()) {
                // -1 is passed in place of a row position, since this comes from the header button
                // rather than a row.
                showEditDialog(-1);
            }
        } else if (i == R.id.btn_floating_action) {
            // Scrolls to the playing track, or to the top when that track isn't in this list.
            trackList.scrollToPosition(findCurrentPosition());
        }
    }

    @Override
    public int getType() {
        // One of RecyclerView's SCROLL_STATE constants, or 0 (idle) before any scroll happens.
        return scrollState;
    }

    // Hides the floating button once the list has been idle for a while
    private static final class HideFabRunnable implements Runnable {
        private WeakReference ref;

        public HideFabRunnable(TracksFragment fragment) {
            ref = new WeakReference(fragment);
        }

        @Override
        public void run() {
            final TracksFragment fragment = (TracksFragment) ref.get();
            // Does nothing if the fragment has been collected or its handler was never created.
            if (fragment == null || fragment.handler == null) {
                return;
            }
            fragment.floatingButton.setVisibility(View.GONE);
            if (fragment.handler != null) {
                fragment.handler.removeCallbacks(fragment.hideRunnable);
            }
        }
    }

    private static class RefreshHandler extends Handler {
        private WeakReference ref;

        public RefreshHandler(TracksFragment fragment) {
            // Bound to the main looper so handleMessage can touch views, whichever thread sends
            // the message.
            super(Looper.getMainLooper());
            ref = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TracksFragment fragment = (TracksFragment) ref.get();
            if (fragment == null) {
                return;
            }
            // Message 1 is sent 500 ms after a crop that cut audio. The flag is set before the
            // broadcast so this fragment's receiver skips its full reload, and the filtered task
            // updates the rows instead.
            switch (msg.what) {
                case 1:
                    fragment.skipNextRefresh = true;
                    fragment.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH"));
                    fragment.new LoadFilterTracksTask().execute();
                    break;
                default:
                    break;
            }
        }
    }

    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            // When scrolling stops, the hide is rescheduled for 3000 ms later. Removing the
            // earlier callback means only the latest stop counts: stop at 0 s, scroll again, stop
            // at 2 s, and the button hides at 5 s. Any other state shows the button.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (handler != null) {
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, 3000);
                }
            } else if (floatingButton.getVisibility() == View.GONE) {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error(tag, "action =" + action);
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    // One-shot skip: the flag set by onDeleteSuccess is consumed here, and this
                    // broadcast causes no reload.
                    if (skipReload) {
                        skipReload = false;
                        Logger.debug("", "## no need to reload all...");
                        return;
                    }
                    reloadTracks();
                    break;
                case "musicplayer.theme.bass.equalizer.action.NEXT":
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                case "musicplayer.theme.bass.equalizer.action.PREVIOUS":
                    // Next, previous and track-change broadcasts only refresh the highlight. The
                    // index just has to be non-negative, because the highlighted track comes from
                    // app.currentMusic().
                    if (app != null) {
                        highlightTrack(app.currentIndex);
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    // Does nothing while lastPosition is still -1, that is, before any more menu
                    // has been opened.
                    highlightTrack(lastPosition);
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_ALL_MUSIC_LIST":
                    loadingBar.setVisibility(View.VISIBLE);
                    new LoadTracksTask().execute();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":
                    if (adapter != null) {
                        // -1 clears the adapter's playing row.
                        adapter.setPlayingPosition(-1);
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW":
                    // Only an extra value of 0 switches the layout. A missing extra reads as -1
                    // and is ignored.
                    if (null != intent && intent.getIntExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", -1) == 0) {
                        changeShowView();
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH":
                    // Does a full reload unless RefreshHandler sent this broadcast itself; in that
                    // case its flag is consumed here.
                    if (!skipNextRefresh) {
                        Logger.debug(ActionReceiver.class.getSimpleName(), "##trackFragment is refresh");
                        new LoadTracksTask().execute();
                    } else {
                        skipNextRefresh = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    class LoadTracksTask extends AsyncTask<String, String, List<Music>> {
        @Override
        protected List<Music> doInBackground(String... params) {
            // Runs on a background thread. Returns null when detached, and onPostExecute then
            // keeps the current tracks.
            if (getActivity() == null) {
                return null;
            }
            boolean isOpenFilter = (boolean) PreferenceUtils.getPreference(getActivity(),
                    "key_is_filter_folder_music", false);
            musicLoader = new MusicLibraryUtils();
            ArrayList<Music> musicList = null;
            if (musicLoader != null) {
                List<String> values = PreferenceUtils.loadStatusList(getActivity(),
                        "key_is_filter_folder_music");
                // The folder filter is used only when it is switched on and a saved list exists.
                // Otherwise the string from FavoriteStore.getFavoriteIds is passed to
                // getMusicsByFolder.
                if (isOpenFilter && values != null) {
                    musicList = musicLoader.getSortedMusics(getActivity(), values);
                } else {
                    String sortOrder = new FavoriteStore(getActivity()).getFavoriteIds();
                    musicList = musicLoader.getMusicsByFolder(getActivity(), sortOrder);
                }
            }
            return musicList;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        protected void onPostExecute(List<Music> musicList) {
            super.onPostExecute(musicList);
            if (app == null) {
                app = CooApplication.getInstance();
            }
            // A null result leaves tracks unchanged. The backup list is mirrored only if the
            // application has already created it.
            if (musicList != null) {
                tracks.clear();
                tracks.addAll(musicList);
                if (app != null && app.backupMusicList != null) {
                    app.backupMusicList.clear();
                    app.backupMusicList.addAll(musicList);
                }
            }
            // The views are updated only while attached and after setupLayoutAndAdapter has built
            // the adapter. The shuffle label shows the current track count.
            if (getActivity() != null && adapter != null) {
                randomText.setText(getActivity().getString(R.string.playlist_shuffle, tracks.size()));
                if (musicList != null) {
                    adapter.replaceData(musicList);
                }
                if (app == null) {
                    // Returning here leaves the loading bar visible.
                    return;
                }
                adapter.setPlayingMusic(app.currentMusic());
                if (musicService == null) {
                    musicService = MusicService.getInstance();
                }
                if (musicService != null) {
                    adapter.setEffectVisible(musicService.isPlaying2());
                }
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads exactly like LoadTracksTask, but the result goes through updateTracks, so small
     * changes touch single rows instead of rebinding the whole list.
     */
    class LoadFilterTracksTask extends AsyncTask<String, String, ArrayList<Music>> {
        @Override
        protected ArrayList<Music> doInBackground(String... params) {
            if (getActivity() == null) {
                return null;
            }
            boolean isOpenFilter = (boolean) PreferenceUtils.getPreference(getActivity(),
                    "key_is_filter_folder_music", false);
            musicLoader = new MusicLibraryUtils();
            ArrayList<Music> musicList = null;
            if (musicLoader != null) {
                List<String> values = PreferenceUtils.loadStatusList(getActivity(), "key_is_filter_folder_music");
                if (isOpenFilter && values != null) {
                    musicList = musicLoader.getSortedMusics(getActivity(), values);
                } else {
                    String sortOrder = new FavoriteStore(getActivity()).getFavoriteIds();
                    musicList = musicLoader.getMusicsByFolder(getActivity(), sortOrder);
                }
            }
            return musicList;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        protected void onPostExecute(ArrayList<Music> musicList) {
            super.onPostExecute(musicList);
            if (app == null) {
                app = CooApplication.getInstance();
            }
            if (musicList != null) {
                updateTracks(musicList);
                if (app != null && app.backupMusicList != null) {
                    app.backupMusicList.clear();
                    app.backupMusicList.addAll(musicList);
                }
            }
            if (getActivity() == null || adapter == null) {
                return;
            }
            randomText.setText(getActivity().getString(R.string.playlist_shuffle, tracks.size()));
            if (app == null) {
                return;
            }
            adapter.setPlayingMusic(app.currentMusic());
            if (musicService == null) {
                musicService = MusicService.getInstance();
            }
            if (musicService != null) {
                adapter.setEffectVisible(musicService.isPlaying2());
            }
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void reloadTracks() {
        // Anything thrown while starting the task is logged, and the list stays as it is.
        try {
            new LoadTracksTask().execute();
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
    }

    private void changeShowView() {
        // Reads key_views again, because the preference has changed. If no layout manager exists
        // yet, one is created but not attached to trackList; only the existing manager is re-set
        // on the list.
        int type = (Integer) PreferenceUtils.getPreference(getActivity(),
                "key_views", 1001);
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridViewBugLayoutManager(getActivity(), type != 1001 ? 2 : 1);
        } else {
            gridLayoutManager.setSpanCount(type != 1001 ? 2 : 1);
            if (trackList != null) {
                trackList.setLayoutManager(gridLayoutManager);
            }
        }
        if (adapter != null) {
            // Passes the whole row range and the new view type so every row takes the new layout.
            adapter.changeLayout(0, adapter.getItemCount(), type);
        }
    }

    private void showEditDialog(int position) {
        // The dialog gets all tracks wrapped in a SearchResult labelled "track". Delete mode is
        // off, and the touch position is the tapped row or -1. Its results come back through
        // DialogCallback.
        OperatingDialog dialog = new OperatingDialog();
        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        SearchResult result = new SearchResult();
        result.setSongs(tracks);
        dialog.setMusicList(result, "track");
        dialog.setListener(new DialogCallback());
        Bundle args = new Bundle();
        args.putBoolean("deleteOperating", false);
        args.putInt("touchPosition", position);
        dialog.setArguments(args);
        dialog.show(transaction, "OperatingFragmentDialog");
    }

    private void showMoreMenu(int position) {
        // Positions outside tracks are ignored, so tracks.get below cannot go out of bounds.
        if (tracks == null || position >= tracks.size() || position < 0) {
            return;
        }
        MoreDialog dialog = new MoreDialog();
        androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "MoreFragmentDialog");
        dialog.setListener(new MoreMenuCallback(position));
        dialog.setMusic(tracks.get(position));
        // The track and row are remembered for onActivityResult, the UPDATE_COVER broadcast and
        // the scroll restore.
        selectedMusic = tracks.get(position);
        lastPosition = position;
    }

    /**
     * Scans by track id and returns the first match. Example: if the playing id sits at row 7, the
     * result is 7. When nothing is playing or the track isn't listed, the result is 0, the top.
     */
    private int findCurrentPosition() {
        if (app == null || tracks == null) {
            return 0;
        }
        Music current = app.currentMusic();
        if (current == null) {
            return 0;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getId() == current.getId()) {
                return i;
            }
        }
        return 0;
    }

    // Refreshes everything for large changes, otherwise inserts or removes the changed rows only
    private void updateTracks(ArrayList<Music> musicList) {
        // The map's values are used as row positions in both lists. More than 5 entries, or any
        // with lists of equal size, replace the whole list. 1 to 5 entries insert rows if the new
        // list is longer, and remove rows if it is shorter. Example: 10 tracks against a new list
        // of 12 with 2 entries inserts 2 rows.
        LinkedHashMap nums = MusicListDiff.indexMissingIds(tracks, musicList);
        // Insert or remove is decided only by comparing the two list sizes.
        boolean isAdd = false;
        if (tracks.size() < musicList.size()) {
            isAdd = true;
        }
        if (nums.size() > 5 || (nums.size() > 0 && tracks.size() == musicList.size())) {
            Logger.debug("", "##大于5条就全部刷新吧");
            tracks.clear();
            tracks.addAll(musicList);
            if (adapter != null) {
                adapter.replaceData(musicList);
            }
        } else if (nums.size() > 0 && isAdd) {
            Logger.debug("", "##小于5条就局部刷新");
            try {
                // Entries are applied in the map's insertion order. Each insert shifts later rows
                // down, so rows land where musicList has them only if positions come in ascending
                // order.
                Iterator iterator = nums.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Logger.debug("", "##entry.getValue=" + entry.getValue());
                    tracks.add((Integer) entry.getValue(), musicList.get((Integer) entry.getValue()));
                    adapter.notifyItemInserted((Integer) entry.getValue());
                    adapter.notifyItemRangeChanged((Integer) entry.getValue(), tracks.size() + 1);
                }
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
        } else if (nums.size() > 0 && !isAdd) {
            Logger.debug("", "移除歌曲");
            try {
                Iterator iterator = nums.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Logger.debug("", "##entry.getValue=" + entry.getValue());
                    // The int cast makes this call List.remove(int index), not remove(Object).
                    tracks.remove((int) entry.getValue());
                    adapter.notifyItemRemoved((Integer) entry.getValue());
                    adapter.notifyItemRangeChanged((Integer) entry.getValue(), tracks.size() - 1);
                }
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
            }
        } else {
            // No differing ids were found, so neither tracks nor the adapter changes.
            Logger.debug("", "##找不到新数据");
        }
    }

    private void highlightTrack(int position) {
        // The position only decides whether to act; the highlighted row comes from
        // app.currentMusic(), not from this index.
        if (!isVisibleToUser || position < 0) {
            return;
        }
        if (app == null) {
            app = CooApplication.getInstance();
        }
        if (adapter != null && app != null) {
            adapter.setPlayingMusic(app.currentMusic());
        }
    }

    private void autoPlayIfEnabled() {
        // Reads the auto-play preference, which defaults to off, and asks for the player screen by
        // broadcast only when it is on.
        boolean isAuto = (boolean) PreferenceUtils.getPreference(getActivity(), "key_auto_to_play", false);
        Logger.error(tag, "nsc isAuto==" + isAuto + " getActivity()=" + getActivity());
        if (isAuto && getActivity() != null) {
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY"));
        }
    }

    class DialogCallback implements OperatingDialog.OperatingCallback {
        @Override
        public void onSongsDeleted(List<Music> musicList) {
            // A delete from the edit dialog triggers a full reload from the library.
            new LoadTracksTask().execute();
        }

        @Override
        public void onSongsRemoved(List<Music> musicList) {

        }

        @Override
        public void onOperationDone() {
            new LoadTracksTask().execute();
        }

        @Override
        public void onDismissed(List<Music> musicList) {
            // The playing state is reapplied only in the one-column layout, using the list the
            // dialog returns.
            if (adapter != null && app != null && getActivity() != null) {
                int type = (Integer) PreferenceUtils.getPreference(getActivity(),
                        "key_views", 1001);
                if (type == 1001) {
                    adapter.setPlaying(musicList, app.currentMusic());
                }
            }
        }
    }

    class MoreMenuCallback implements MoreDialog.MoreDialogListener {
        /**
         * The row captured when the menu opened. onDeleteSuccess uses it to remove that row.
         */
        public int position;

        public MoreMenuCallback(int position) {
            this.position = position;
        }

        @Override
        public void onSongClick(View v, Music music) {
            Logger.debug("", "##用户点击了这个歌曲一定要下一首播放哦");
        }

        @Override
        public void openImagePicker(Music music) {
            if (getActivity() == null) {
                return;
            }
            Intent artWorkIntent = new Intent(getActivity(), ImageFileActivity.class);
            // Request code 102 ties the picker's result to the cover-saving branch in
            // onActivityResult.
            startActivityForResult(artWorkIntent, 102);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openCropper(Music music) {
            if (getActivity() == null) {
                return;
            }
            Logger.debug(MoreMenuCallback.class.getSimpleName(), "##send pause action");
            // Playback is paused before the crop screen opens. The song path is sent both as the
            // intent data URI and in the bundle, together with id, title and artist. Request code
            // 104 routes the result.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));
            Intent cropIntent = new Intent(getActivity(), CropActivity.class);
            cropIntent.setData(Uri.parse(music.getSongPath()));
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(music.getId()));
            bundle.putString("title", music.getTitle());
            bundle.putString("artist", music.getArtist());
            bundle.putString("path", music.getSongPath());
            cropIntent.putExtra("bundle", bundle);
            startActivityForResult(cropIntent, 104);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openInternetArtwork(Music music) {
            if (getActivity() == null) {
                return;
            }
            Intent artWorkIntent = new Intent(getActivity(), InternetArtWorkActivity.class);
            artWorkIntent.putExtra("title", music.getTitle());
            artWorkIntent.putExtra("id", music.getId());
            startActivityForResult(artWorkIntent, 103);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            // UPDATE_COVER is broadcast right away, before a result returns. This fragment's
            // receiver turns it into highlightTrack(lastPosition).
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
        }

        @Override
        public void onDeleteSuccess() {
            Logger.debug("", "## go to deleteSuccss");
            // The local removal makes a full reload unnecessary, so the flag drops the next
            // UPDATE_LISTVIEW.
            skipReload = true; //不需要再重新刷新
            if (adapter != null) {
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - 1);
            }
            tracks.remove(position);
            // The shuffle label is updated with the new count, for example 10 tracks become 9
            // after one delete.
            randomText.setText(getActivity().getString(R.string.playlist_shuffle, tracks.size()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. 103 returns an imagePath extra; 102 returns
        // key_cover_path, which is also stored as a preference keyed by the track id. Both save a
        // thumbnail for selectedMusic with the UPDATE_COVER action.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                String value = data.getExtras().getString("imagePath");
                if (selectedMusic != null) {
                    SystemUiUtils.saveThumbnail(getActivity(), value, selectedMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
            } else {
                if (requestCode == 102 && data != null) {
                    String path = data.getStringExtra("key_cover_path");
                    if (selectedMusic != null) {
                        PreferenceUtils.putPreference(getActivity(), String.valueOf(selectedMusic.getId()), path);
                        SystemUiUtils.saveThumbnail(getActivity(), path, selectedMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                    }
                }
            }
        } else if (resultCode == 101) {
            // A crop result that reports hasCut shows the loading bar and sends message 1 to
            // RefreshHandler 500 ms later, which runs the filtered reload.
            if (requestCode == 104) {
                boolean hasCut = data.getBooleanExtra("hasCut", false);
                if (hasCut) {
                    loadingBar.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    }
}
