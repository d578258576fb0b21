/*
 * Shows the tracks of one library group (artist, album, playlist, genre, folder, favorites,
 * recently added or recently played) in a dialog-style fragment, where the musicType and
 * libraryPlayId arguments pick the query that fills musicList. onCreateView binds the views, reads
 * the arguments and then runs initViews, which builds the adapter over musicList, wires the
 * listeners, registers a broadcast receiver and the change listener, and starts a
 * ReloadLibraryTask. Background AsyncTasks query MusicLibraryUtils, and their results come back on
 * the main thread, where musicList and the adapter are replaced or merged. Taps copy musicList
 * into the application's play queue and broadcast play actions. The operating and more dialogs,
 * activity results and the UPDATE_LISTVIEW broadcast feed changes back into the list, and
 * destroying the view unregisters the listener and receiver and notifies the DetachCallback.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.Marker;
import com.fenvaro.musiclib.adapter.library.LibraryDetailAdapter2;
import com.fenvaro.musiclib.activity.ImageFileActivity;
import com.fenvaro.musiclib.activity.InternetArtWorkActivity;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.callback.RefreshListener;
import com.fenvaro.musiclib.callback.Typed;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.ringtone.CropActivity;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicListDiff;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.MoreDialog;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

/**
 * getType from Typed reports currentPosition. The click listeners set in bindViews and initViews
 * all route into onClick below.
 */
public class LibraryDetailFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, Marker, RefreshListener, ChangeListener, Typed {
    private final String TAG = "ML9_LibraryDetailActivity";

    /**
     * Handed to the adapter's constructor and to app.replaceMusicList. The field is never
     * reassigned, so every task and callback changes it in place with clear, addAll, add or
     * remove.
     */
    List<Music> musicList = new ArrayList<>();

    private FastScrollRecyclerView recyclerView;
    LibraryDetailAdapter2 adapter;
    private TextView titleView;
    TextView shuffleText;
    private ImageView backButton;
    private ImageView editButton;
    private ImageView backgroundView;
    private MusicService musicService;
    CooApplication app;
    private LinearLayout randomLayout;

    /**
     * musicType selects the query branch in every task. readArguments overwrites the default with
     * the bundle value, which is null when the key is absent; then no branch matches and the tasks
     * return null. folderPath is read only by the folder_music branch.
     */
    private String musicType = "artist_music", libraryName, folderPath;
    /**
     * -1 means no id. Every task except UpdateMusicTask returns null while this is negative, so
     * even the folder, favorite and recent lists, which never pass the id on, need a non-negative
     * value to load.
     */
    private long libraryPlayId = -1;
     /**
      * Set by showMoreDialog and read in onActivityResult, which attaches a picked cover image to
      * this track's id.
      */
     private Music selectedMusic;

    private ImageView addButton;
    private MainHandler handler;
    private UpdateReceiver receiver;

    /**
     * Returned by getType. No code in this class assigns it, so it holds 0 unless set from
     * outside.
     */
    int currentPosition;
    /**
     * Set by onDeleteSuccess and cleared by the receiver after it skips one reload.
     */
    private boolean skipReload;

    /**
     * Row whose more dialog was opened last. onActivityResult reselects it after a cover pick
     * (request 102), and it stays -1 until a dialog has been opened.
     */
    private int touchPosition = -1;
    /**
     * Expected count for the recently played list, from the arguments. With the default -1 the
     * check tempList.size() < recentlyPlayedNum can never pass, so the cleanup never runs.
     */
    private int recentlyPlayedNum = -1;
    /**
     * Cleared the first time the recently played cleanup runs, so updateRecentlyPlayed runs at
     * most once per fragment instance.
     */
    private boolean firstRecentCheck = true;

    /**
     * Called from the back click, from onRefresh and from onDestroyView. Leaving through the back
     * button therefore reaches it once from onClick and again if the view is then destroyed.
     */
    public interface DetachCallback {
        void onDetach();
    }

    private DetachCallback detachCallback;
    /**
     * Navigator that this fragment registers with as a refresh listener when it leaves.
     */
    private FragmentNavigator detailListener;

    /**
     * Requires adapter to exist already, so initViews calls this only after creating it.
     */
    private void setListeners() {
        // On a row tap, the app's queue is swapped for this list before currentIndex is set, so
        // the index points into the new queue. TOGGLE_PLAY is then broadcast to whichever receiver
        // handles playback. If the app has no queue yet, the tap does nothing.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, view, position) -> {
            if (app == null||app.musicList==null){
                return;
            }

            adapter.selectPosition(position);

            app.replaceMusicList(musicList);
            app.currentIndex = position;
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // Sends a second broadcast, asking for the play screen, only when the auto-play
            // preference is on.
            autoPlayIfEnabled();
        });


        // A long press opens the operating dialog for that row. Returning true marks the press as
        // handled.
        adapter.setOnItemLongClickListener((baseAdapter, view, position) -> {
           showOperatingDialog(position);
            return true;
        });

        // Child clicks are filtered by view id, so only the row's more icon opens the more dialog.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (baseAdapter, view, position) -> {
            if (view.getId() == R.id.iv_track_more) {

                showMoreDialog(position);
            }
        });
        // With isFirstOnly(false), the scale-in animation plays each time a row is bound, not just
        // on its first appearance.
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);

        if (recyclerView!=null) {
            // The scroll listener is given this fragment.
            recyclerView.addOnScrollListener(new DetailScrollListener(this));
        }
    }



    /**
     * Must run after bindViews, because it writes into titleView and addButton. With no bundle,
     * every field keeps its default.
     */
    private void readArguments() {
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            musicType = bundle.getString("musicType");
            libraryPlayId = bundle.getLong("libraryPlayId", -1);
            libraryName = bundle.getString("libraryName");
            // Concatenating with an empty string means a missing name is shown as the text null
            // instead of throwing.
            titleView.setText(""+libraryName);
            folderPath =   bundle.getString("libraryFolderPath",null);
            Logger.error(TAG, "nsc  getData=" + musicType);

            // The add button is shown for playlists and favorites and hidden for both recent
            // lists. Any other type keeps the visibility from the layout.
            if ("playlist_music".equals(musicType)||"favorite_music".equals(musicType)){
                if (addButton!=null&&addButton.getVisibility()==View.GONE) {
                    addButton.setVisibility(View.VISIBLE);
                }
            } else if ("playlist_recently_added_music".equals(musicType)||"playlist_recently_play_music".equals(musicType)) {
                if (addButton!=null&&addButton.getVisibility()==View.VISIBLE){
                    addButton.setVisibility(View.GONE);
                }
                // Read for both recent types, but only the recently played branch of
                // ReloadLibraryTask compares against it.
                recentlyPlayedNum = bundle.getInt("recently_played_num", -1);
            }

        }
    }

     private void autoPlayIfEnabled() {
        // The preference is read before the null check on getActivity, so that check only guards
        // the broadcast.
        boolean autoPlay= (Boolean) PreferenceUtils.getPreference(getActivity(),"key_auto_to_play",false);

        if (autoPlay&&getActivity()!=null){
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.GO_TO_PLAY_ACTIVITY"));

        }
    }
    /**
     * Order matters here: the adapter must exist before setListeners, and the receiver, the first
     * reload and the change listener are set up only once the adapter can take updates.
     */
    private void initViews() {

        addButton.setOnClickListener(this);

        app = CooApplication.getInstance();
        // While the app is scanning, the background image view is shown and the app draws its
        // cover into it.
        if (app.scanning) {
            backgroundView.setVisibility(View.VISIBLE);
            app.applyCoverBackground(backgroundView);
        }


        // The handler is bound to the main looper, so its delayed messages run on the UI thread.
        handler = new MainHandler(this);
        musicService = MusicService.getInstance();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity()));
        adapter = new LibraryDetailAdapter2(getActivity(), R.layout.adapter_library_detail, musicList, this);
        recyclerView.setAdapter(adapter);

        setListeners();

        registerReceiver2();
        Logger.debug(LibraryDetailFragment.class.getSimpleName(), "##begin Execute UpdateAsyncTask");
        // Loads the initial rows. The task returns null, and the list stays empty, when
        // libraryPlayId is negative or app.backupMusicList is null.
        new ReloadLibraryTask().execute();
        ChangeDispatcher.getInstance().addListener(this);
    }

    private void registerReceiver2() {

        // Without getActivity() no receiver is registered; the unregister in onDestroyView() tolerates that.
        if (getActivity()==null){
            return;
        }

        receiver = new UpdateReceiver();
        // Each action added here has a matching case in UpdateReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("main_is_showing_navigation");

        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * The edit button passes -1, meaning no particular row. An empty list shows a toast and opens
     * no dialog.
     */
    private void showOperatingDialog(int position) {
        if (null != musicList && musicList.size() > 0) {
            OperatingDialog fragmentDialog = new OperatingDialog();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

            SearchResult searchResult = new SearchResult();
            // The dialog gets the whole list wrapped in a SearchResult, tagged track, along with
            // the touched position.
            searchResult.setSongs(musicList);
            fragmentDialog.setMusicList(searchResult, "track");
            fragmentDialog.setListener(new PlaylistOperationListener(this));

            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteOperating", false);
            bundle.putInt("touchPosition", position);
            // Only playlists and favorites allow removal, and only they pass libraryPlayId so the
            // dialog knows the source. deleteOperating is always false here.
            if ("playlist_music".equals(musicType) || "favorite_music".equals(musicType)) {
                bundle.putBoolean("removeOperating", true);
                bundle.putLong("libraryPlayId", libraryPlayId);

            } else {
                bundle.putBoolean("removeOperating", false);
            }
            bundle.putString("MusicOperatingList", musicType);
            fragmentDialog.setArguments(bundle);
            fragmentDialog.show(ft, "OperatingFragmentDialog");
        } else {
            ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));

        }
    }

    /**
     * Registered on the activity without a handler, so onReceive runs on the main thread and can
     * touch the adapter directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    // This works with onDeleteSuccess, which has already removed the row: exactly
                    // one UPDATE_LISTVIEW after a delete is skipped, and every other one starts a
                    // full ReloadLibraryTask.
                    if (skipReload) {
                        skipReload = false;
                        Logger.debug("", "## no need to reload all...");
                    } else {
                        Logger.debug("", "##  need to reload all...");
                        new ReloadLibraryTask().execute();
                    }

                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    if (app != null) {
                        // Passes the list and the current track so the adapter can redraw the
                        // selection after a cover change.
                        adapter.setSelection(musicList, app.currentMusic());
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.PREVIOUS":
                case "musicplayer.theme.bass.equalizer.action.NEXT":
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                    if (app != null && app.currentMusic() != null) {
                        // Selects by the current track's id rather than by app.currentIndex.
                        adapter.selectById(app.currentMusic().getId());
                    }
                    break;
                case "main_is_showing_navigation":
                    if (intent != null) {
                        boolean showing = intent.getBooleanExtra("is_showing_navigation", true);
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called whenever the view is torn down. It undoes what initViews registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChangeDispatcher.getInstance().removeListener(this);
        // unregisterReceiver throws when the receiver was never registered, for example when
        // registerReceiver2 returned early. The exception is caught and ignored.
        try {
            if (getActivity()!=null) {
                getActivity().unregisterReceiver(receiver);

            }
        } catch (Exception e) {
            //
        }


        if (detachCallback != null) {
            detachCallback.onDetach();
        }



    }

    /**
     * One handler serves the back, shuffle, edit and add views, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_library_detail_back) {

            // detachCallback and the navigator are told before leaving; the refresh listener added
            // here is removed again in onCreate(Bundle).
            if (detachCallback != null) {
                detachCallback.onDetach();
            }
            if (detailListener != null) {
                detailListener.addRefreshListener(this);
            }

            if (getActivity()!=null) {

                getActivity().getSupportFragmentManager().popBackStack();

            }else {

                dismiss();
            }


        } else if (v.getId() == R.id.ll_library_detail_random) {

            // The shuffle button needs the app, the service and the activity, and shows a toast
            // instead when the list is empty.
            if (app != null&&musicService!=null&&getActivity()!=null) {

                if (musicList!=null&&musicList.size() == 0) {
                    ToastUtils.show(Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
                    return;
                }

                // Sets app.playMode to 4 before playback starts, and leaves it there afterwards.
                if (app.playMode != 4) {
                    app.playMode=4;
                }
                 // Makes sure a queue object exists, because its size is read below.
                 if (app.musicList==null){
                     app.musicList=  new ArrayList<Music>(); ;
                 }
                if (musicList!=null){

                    app.replaceMusicList(musicList);
                }
                // When nothing is playing, TOGGLE_PLAY starts from the existing currentIndex. When
                // something is playing, a new index in [0, size) is drawn first; with 10 tracks
                // that is 0 to 9, and the toggle is sent and the same row highlighted.
                if (!musicService.isPlaying2()) {
                 getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));

                } else {

                    if (app.musicList.size() > 0) {
                        Random random = new Random();
                         app.currentIndex = random.nextInt(app.musicList.size());

                        getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                        adapter.selectPosition(app.currentIndex);

                    }
                }
                ToastUtils.show(Toast.makeText(getActivity(), R.string.Loop_random_play, Toast.LENGTH_SHORT));
            }
        } else if (v.getId() == R.id.iv_library_detail_edit) {
            // Opens the operating dialog for the whole list only when SystemUiUtils.isFastClick()
            // returns true.
            if (SystemUiUtils.isFastClick()) showOperatingDialog(-1);

        } else if (v.getId()==R.id.iv_library_detail_add_iv){
            // Runs AddToPlaylistTask, which gathers songs not already in this list for the add
            // dialog.
            new AddToPlaylistTask().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Leaves exactly like the back button: it notifies, registers as refresh listener, then
        // pops the back stack or dismisses when detached.
        if (detachCallback != null) {
            detachCallback.onDetach();
        }
        if (detailListener != null) {
            detailListener.addRefreshListener(this);
        }

        if (getActivity()!=null) {

            getActivity().getSupportFragmentManager().popBackStack();

        }else {

            dismiss();
        }

    }



    /**
     * 获取类型
     *
     * @return int
     */
    @Override
    public int getType() {
        // The value comes only from the currentPosition field.
        return currentPosition;
    }

    /**
     * Removes the refresh listener added on leaving. It has an effect only when setDetailListener
     * was called before the fragment was created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (detailListener != null) {
            detailListener.removeRefreshListener(this);
        }

    }

    /**
     * Looks up all views but attaches the add button's listener later, in initViews. A null view
     * dismisses the dialog and returns before any lookup.
     */
    private void bindViews(View view) {
        if (view == null) {
            dismiss();
            return;
        }
        recyclerView = view.findViewById(R.id.detail_recyclerView);
        backButton = view.findViewById(R.id.iv_library_detail_back);
        backButton.setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_library_detail_title);
        shuffleText = view.findViewById(R.id.tv_detail_random);
        randomLayout= view.findViewById(R.id.ll_library_detail_random);
        randomLayout.setOnClickListener(this);
        editButton = view.findViewById(R.id.iv_library_detail_edit);
        editButton.setOnClickListener(this);
        backgroundView = view.findViewById(R.id.iv_detail_bg);

        addButton = view.findViewById(R.id.iv_library_detail_add_iv);

    }


    public void setDetailListener(FragmentNavigator listener) {
        this.detailListener = listener;

    }

    public void setCallback(DetachCallback back) {
        this.detachCallback = back;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_detail_fragment, container, false);

        bindViews(view);

        readArguments();
        initViews();

        return view;
    }




    // 与新列表比较：差异多则整体替换，否则逐条插入或移除
    void mergeMusicList(List<Music> newList) {
        // The map pairs each differing id with an index. The insert branch uses the index into
        // newList, the remove branch uses it into musicList, and the LinkedHashMap keeps the order
        // indexMissingIds filled it in.
        LinkedHashMap<Long, Integer> playlist_ids = MusicListDiff.indexMissingIds((ArrayList) musicList, (ArrayList) newList);

        // Equal sizes count as not adding; ids that changed while the length stayed the same
        // replace the whole list.
        boolean isAdd= musicList.size() < newList.size() ? true : false;
        // More than 5 differing ids, or any with equal sizes, replace the whole list; otherwise 1
        // to 5 are applied one at a time. For example, 6 ids give a full replace, while exactly 5
        // give five single inserts or removals.
        if (playlist_ids.size()>5 || (playlist_ids.size() > 0 && musicList.size() == newList.size())){
            Logger.debug("", "##大于5条就全部刷新吧");
            musicList.clear();
            musicList.addAll(newList);
            LibraryDetailAdapter2 adapter1=adapter;
            if (adapter1 !=null) {
                adapter1.replaceItems(newList  );
            }
        } else if (playlist_ids.size() > 0 && isAdd) {
            Logger.debug("", "##小于5条就局部刷新");

            try {
                for (Map.Entry<Long, Integer> entry : playlist_ids.entrySet()
                ) {
                    Logger.debug("", "##entry.getValue=" + entry.getValue());


                    // The new song goes in at its own index in newList. For example, with
                    // musicList [A, C], newList [A, B, C] and map {B: 1}, B is inserted at 1 to
                    // give [A, B, C]. Positions only line up when the entries come in ascending
                    // order.
                    musicList.add(entry.getValue(), newList.get(entry.getValue()));

                    adapter.notifyItemInserted(entry.getValue());

                    // Rebinds the rows from the inserted position onward so position-based views
                    // stay current.
                    adapter.notifyItemRangeChanged(entry.getValue(), musicList.size() + 1);
                }
            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
                musicList.clear();
                musicList.addAll(newList);
                if (adapter != null) {
                    adapter.replaceItems(newList);
                }
            }


        } else if (playlist_ids.size() > 0 && !isAdd) {
            Logger.debug("", "移除歌曲");

            try {
                for (Map.Entry<Long, Integer> entry : playlist_ids.entrySet()
                ) {
                    Logger.debug("", "##entry.getValue=" + entry.getValue());


                    // The cast to int calls List.remove(int index), not remove(Object). For
                    // example, with musicList [A, B, C] and map {B: 1}, index 1 is removed.
                    musicList.remove((int) entry.getValue());

                    adapter.notifyItemRemoved(entry.getValue());

                    adapter.notifyItemRangeChanged(entry.getValue(), musicList.size() - 1);
                }



            } catch (Throwable e) {
                Logger.debug("", "Error##" + e.getMessage());
                musicList.clear();
                musicList.addAll(newList);
                if (adapter != null) {
                    adapter.replaceItems(newList);
                }
            }

        } else {
            // No differing ids means the list is left untouched.
            Logger.debug("", "##找不到新数据");
        }
    }

    /**
     * The request codes match the ones MoreDialogCallback uses: 103 for internet artwork, 102 for
     * the image picker and 104 for the cropper. The cropper reports through result code 101, not
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                String imagePath = data.getExtras().getString("imagePath");
                if (selectedMusic != null) {
                    // Saves the chosen artwork as the selected track's thumbnail and passes
                    // UPDATE_COVER to SystemUiUtils.saveThumbnail.
                    SystemUiUtils.saveThumbnail(getActivity(), imagePath, selectedMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");

                }
            } else if (requestCode == 102 && null != data) {
                String imagePath = data.getStringExtra("key_cover_path");
                if (selectedMusic != null) {
                     // The picked cover path is also stored as a preference, keyed by the track
                     // id, before the thumbnail is saved. The touched row is then reselected.
                     PreferenceUtils.putPreference(getActivity(),String.valueOf(selectedMusic.getId()),imagePath);

                     SystemUiUtils.saveThumbnail(getActivity(),imagePath,selectedMusic.getId(),"/musicLib","musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                }
                adapter.selectPosition(touchPosition);
            }
        } else if (resultCode == 101) {
            if (requestCode == 104) {
                // After a cut, message 2 is posted to MainHandler with a 500 ms delay. Its case 2
                // starts UpdateMusicTask.
                if ( data.getBooleanExtra("hasCut", false)) {
                      if (handler!=null){
                          Logger.debug(LibraryDetailFragment.class.getSimpleName(), "##这里需要延迟更新");
                          handler.sendEmptyMessageDelayed(2, 500);
                      }

                }

            }
        }


    }

    /**
     * Receives the songs AddToPlaylistTask found outside this list. A null or empty result shows a
     * not-found toast, using the application as context.
     */
    private void showAddToPlaylistDialog(List<Music> newMusicList) {
        if (newMusicList==null||newMusicList.size()==0){
            ToastUtils.show(Toast.makeText(app, R.string.not_found, Toast.LENGTH_SHORT));
            return;

        }
        OperatingDialog fragmentDialog = new OperatingDialog();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        SearchResult searchResult = new SearchResult();
        searchResult.setSongs(newMusicList);
        fragmentDialog.setMusicList(searchResult, "playlist_add_music");
        fragmentDialog.setListener(new PlaylistUpdateListener(this));

        Bundle bundle = new Bundle();
        bundle.putBoolean("deleteOperating", false);
        // Removal flags follow the same playlist and favorite rule as showOperatingDialog, but the
        // songs are tagged playlist_add_music and no touch position is passed.
        if ("playlist_music".equals(musicType) || "favorite_music".equals(musicType)) {
            bundle.putBoolean("removeOperating", true);
            bundle.putLong("libraryPlayId", libraryPlayId);

        } else {
            bundle.putBoolean("removeOperating", false);
        }
        bundle.putString("MusicOperatingList", musicType);
        fragmentDialog.setArguments(bundle);
        fragmentDialog.show(ft, "OperatingFragmentDialog");
    }
    /**
     * An IllegalStateException from the adapter is caught and ignored, so a change notification
     * never crashes the fragment.
     */
    @Override
    public void onChanged(boolean isReverse) {

        try {
            adapter.setEffectActive(isReverse);

        } catch (IllegalStateException e) {
            //
        }


    }



    /**
     *  查询歌曲库
     */
    class QueryLibraryTask extends AsyncTask<String, String, List<Music>> {

        /**
         * Runs the same per-type queries as ReloadLibraryTask, but its result is merged through
         * mergeMusicList instead of replacing the list. UpdateMusicTask starts it after the backup
         * list has been refreshed.
         */
        @Override
        protected List<Music> doInBackground(String... strings) {

            if (app == null ||  app.backupMusicList == null || libraryPlayId < 0 || getActivity() == null) {
                return null;
            }

            List<Music> tempList = null;
            MusicLibraryUtils utils = new MusicLibraryUtils();
            if ("artist_music".equals(musicType)) {
                tempList = utils.filterByArtist(libraryPlayId, app.backupMusicList);
            } else if ("album_music".equals(musicType)) {
                tempList = utils.filterByAlbum(libraryPlayId, app.backupMusicList);
            } else if ("playlist_music".equals(musicType)) {
                tempList = utils.getPlaylistMusics(getActivity(), libraryPlayId);
            } else if ("genre_music".equals(musicType)) {

                // genre_music is answered by filterByPlaylist, and playlist_recently_play_music by
                // getFavoritesFrom, each over app.backupMusicList.
                tempList = utils.filterByPlaylist(getActivity(),libraryPlayId, app.backupMusicList);

            } else if ("folder_music".equals(musicType)) {
                tempList = utils.getFolderMusics(getActivity(), folderPath, false);

            } else if ("favorite_music".equals(musicType)) {

                tempList = utils.getFavoriteMusics(getActivity());
            } else if ("playlist_recently_added_music".equals(musicType)) {
                tempList = utils.getRecentlyAdded(getActivity());
            } else if ("playlist_recently_play_music".equals(musicType)) {

                tempList = utils.getFavoritesFrom(getActivity(),app.backupMusicList);
            }


            return tempList;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> result) {
            super.onPostExecute(result);


            // A null result skips the merge, but the count label and the playing effect are still
            // updated from the current list.
            if (result != null) {
                mergeMusicList(result);
            }

            if (getActivity() != null) {

                shuffleText.setText(getActivity().getString(R.string.playlist_shuffle,musicList.size()));

            }

            if ( musicService != null) {
                adapter.setEffectActive(musicService.isPlaying2());
            }

        }
    }

    /**
     *  添加到歌单
     */
    class AddToPlaylistTask extends AsyncTask<String, String, List<Music>> {

        /**
         * Uses the same guard as the query tasks, so a negative libraryPlayId also disables
         * adding. It returns the songs that getMusicsExcluding finds outside the current list.
         */
        @Override
        protected List<Music> doInBackground(String... strings) {

            if (app==null||app.backupMusicList==null||libraryPlayId < 0||getActivity()==null){
                return null;
            }


            MusicLibraryUtils utils  = new MusicLibraryUtils();
            return utils.getMusicsExcluding(getActivity(),musicList);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> newMusicList) {
            super.onPostExecute(newMusicList);

            showAddToPlaylistDialog(newMusicList);






        }
    }

    /**
     *  刷新一下
     */
    class ReloadLibraryTask extends AsyncTask<String, String, List<Music>> {

        /**
         * The full reload, started at setup and on each UPDATE_LISTVIEW broadcast that is not
         * skipped.
         */
        @Override
        protected List<Music> doInBackground(String... strings) {

            if (app == null ||  app.backupMusicList == null || libraryPlayId < 0 || getActivity() == null) {
                return null;
            }
            // onPostExecute replaces musicList only for a non-null result, so a skipped query
            // leaves the list as it was.
            List<Music> tempList = null;
            MusicLibraryUtils utils = new MusicLibraryUtils();
            if ("artist_music".equals(musicType)) {
                tempList = utils.filterByArtist(libraryPlayId, app.backupMusicList);
            } else if ("album_music".equals(musicType)) {
                tempList = utils.filterByAlbum(libraryPlayId, app.backupMusicList);
            } else if ("playlist_music".equals(musicType)) {
                tempList = utils.getPlaylistMusics(getActivity(), libraryPlayId);
            } else if ("genre_music".equals(musicType)) {

                tempList = utils.filterByPlaylist(getActivity(),libraryPlayId, app.backupMusicList);

            } else if ("folder_music".equals(musicType)) {
                tempList = utils.getFolderMusics(getActivity(), folderPath, false);

            } else if ("favorite_music".equals(musicType)) {

                tempList = utils.getFavoriteMusics(getActivity());
            } else if ("playlist_recently_added_music".equals(musicType)) {
                tempList = utils.getRecentlyAdded(getActivity());
            } else if ("playlist_recently_play_music".equals(musicType)) {

                tempList = utils.getFavoritesFrom(getActivity(),app.backupMusicList);
                // Runs only the first time, and only when fewer tracks came back than the caller
                // reported. For example, with recentlyPlayedNum 20 and 18 tracks found,
                // updateRecentlyPlayed runs once on this background thread.
                if (tempList!=null&&tempList.size()<recentlyPlayedNum&&firstRecentCheck){
                    firstRecentCheck=false;
                    Logger.debug("", "## 加载最近播放歌曲，发现之前有未删除的歌曲~ 更新一下最近播放列表");
                    updateRecentlyPlayed(tempList);


                }
            }




            return tempList;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> result) {
            super.onPostExecute(result);


            if (result!=null) {
                musicList.clear();
                musicList.addAll(result);
            }

            // Re-marks the current track after the contents change. The label and the playing
            // effect are refreshed even when result was null.
            adapter.setSelection(musicList, app.currentMusic());
            if (getActivity() != null) {

                shuffleText.setText(getActivity().getString(R.string.playlist_shuffle,musicList.size()));

            }

            if (musicService != null) {
                adapter.setEffectActive(musicService.isPlaying2());
            }
        }
    }

    /**
     * Static, and it holds the fragment only through a WeakReference, so a pending delayed message
     * does not keep the fragment reachable. Messages arriving after it has been collected are
     * dropped.
     */
    private static class MainHandler extends Handler {


        private WeakReference activityRef;

        public MainHandler(LibraryDetailFragment activity) {
            super(Looper.getMainLooper());
            this.activityRef =  new WeakReference(activity);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LibraryDetailFragment activity = (LibraryDetailFragment) activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 re-marks the current track and refreshes the shuffle count
                        // label.
                        activity.adapter.setSelection(activity.musicList, activity.app.currentMusic());
                        activity.shuffleText.setText(activity.getString(R.string.playlist_shuffle,activity.musicList.size()));

                        break;
                    case 2:
                        activity.new UpdateMusicTask().execute();
                        break;


                }
            }
        }
    }

    /**
     * 重新加载全部歌曲
     */
    class UpdateMusicTask extends AsyncTask<String, String, List<Music>> {

        /**
         * Rebuilds the app's full library from the folder ids in FavoriteStore. The folder-filter
         * preference is read only for the log line.
         */
        @Override
        protected List<Music> doInBackground(String... strings) {
            if (getActivity() == null) {
                return null;
            }
            boolean shouldFilter = (boolean) PreferenceUtils.getPreference(getActivity(), "key_is_filter_folder_music", false);
            MusicLibraryUtils utils = new MusicLibraryUtils();
            FavoriteStore store = new FavoriteStore(getActivity());
            String folders = store.getFavoriteIds();
            List<Music> result = utils.getMusicsByFolder(getActivity(), folders);
            Logger.error(TAG, "nsc UpdateAsyncTask=" + shouldFilter + " musics=" + result.size());
            return result;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        protected void onPostExecute(List<Music> result) {
            super.onPostExecute(result);
            // backupMusicList is refilled in place, so every holder of that list sees the new
            // contents.
            if (result != null && app != null && app.backupMusicList != null) {
                app.backupMusicList.clear();
                app.backupMusicList.addAll(result);
            }

            if (getActivity()!=null) {
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH"));
            }

              // Started even when the result was null, so the detail list is re-merged from
              // whatever backup list is now present.
              new QueryLibraryTask().execute();


        }
    }

    /**
     * Handles actions from the more dialog for the single row captured in position.
     */
    class MoreDialogCallback implements MoreDialog.MoreDialogListener {

        /**
         * position is captured when the dialog opens and is used unchanged by onDeleteSuccess.
         */
        public MoreDialogCallback(int position) {
            this.position = position;
        }

        public int position;

        @Override
        public void onSongClick(View itemView, Music curMusic) {
            // Reselects app.currentIndex, not this callback's position.
            if (app != null) {
                adapter.selectPosition(app.currentIndex);
            }
        }

        @Override
        public void openImagePicker(Music musicDetail) {
            Intent intent = new Intent(getActivity(), ImageFileActivity.class);
            // Opens the image picker, whose result comes back as request 102.
            startActivityForResult(intent, 102);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openCropper(Music musicDetail) {
            if (getActivity() == null) {
                return;
            }
            Logger.debug(MoreDialogCallback.class.getSimpleName(), "##send pause action");
            // Pauses playback before the cropper opens. The track's path is sent both as intent
            // data and inside the bundle.
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PAUSE"));


            Intent intent = new Intent(getActivity(), CropActivity.class);
            intent.setData(Uri.parse(musicDetail.getSongPath()));
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(musicDetail.getId()));
            bundle.putString("title", musicDetail.getTitle());
            bundle.putString("artist", musicDetail.getArtist());
            bundle.putString("path", musicDetail.getSongPath());
            intent.putExtra("bundle", bundle);
            startActivityForResult(intent, 104);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
        }

        @Override
        public void openInternetArtwork(Music musicDetail) {
            Intent intent = new Intent(getActivity(), InternetArtWorkActivity.class);
            intent.putExtra("title", musicDetail.getTitle());
            intent.putExtra("id", musicDetail.getId());
            // Opens the artwork search with title and id for request 103, and broadcasts
            // UPDATE_COVER right away.
            startActivityForResult(intent, 103);
            getActivity().overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_COVER"));
        }

        @Override
        public void onDeleteSuccess() {

            // Tells UpdateReceiver to ignore the next UPDATE_LISTVIEW, because the row is removed
            // here directly.
            skipReload = true;

            if (adapter != null) {
                // The adapter is notified first and musicList is changed after. For example,
                // deleting position 3 of 10 notifies removal at 3 and then removes index 3,
                // leaving 9 items.
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, adapter.getItemCount() - 1);
            }

            musicList.remove(position);

            if (getActivity() != null) {
                shuffleText.setText(getActivity().getString(R.string.playlist_shuffle,musicList.size()));

            }

        }


    }

    /**
     * Out-of-range positions open nothing. The listener and the song are attached after show, and
     * the track and position are recorded for onActivityResult.
     */
    private void showMoreDialog(int position) {
        if (position >= musicList.size() || position < 0) {
            return;
        }
        MoreDialog fragmentDialog = new MoreDialog();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        Bundle bundle = new Bundle();
        bundle.putString("musicType", musicType);
        bundle.putLong("libraryPlayListId", libraryPlayId);

        fragmentDialog.setArguments(bundle);
        fragmentDialog.show(ft, "MoreFragmentDialog");
        fragmentDialog.setListener(new MoreDialogCallback(position));
        fragmentDialog.setMusic(musicList.get(position));
        selectedMusic = musicList.get(position);
        touchPosition= position;
    }

    /**
     * Deletes recent-play records whose ids no longer appear in tempList. It is called from
     * ReloadLibraryTask's background thread.
     */
    private void updateRecentlyPlayed(List<Music> tempList) {

        if (getActivity() == null) {
            return;
        }
        try {


            RecentPlayDao dao = new RecentPlayDao(getActivity());
            long[] ids = dao.getInstance(getActivity()).getRecentAudioIds();


            StringBuilder stringBuilder = new StringBuilder();
            HashMap<Long, Music> hashMap = new HashMap<>();

            // Nothing is deleted when there are no recent ids, or when there are no more ids than
            // tracks found.
            if (ids.length == 0) {

                return;
            } else if (ids.length <= tempList.size()) {

                return;
            }


            // Builds an id lookup of the tracks still present.
            for (int j = 0; j < tempList.size(); j++) {

                hashMap.put(tempList.get(j).getId(), tempList.get(j));

            }

            stringBuilder.append("audioID in ");
            stringBuilder.append("(");
            // Collects the missing ids into a SQL-style clause. For example, ids [5, 7, 9] with
            // tracks {5, 9} give "audioID in (7,", and the trailing comma is cut before ")" is
            // added.
            for (long id : ids) {
                if (!hashMap.containsKey(id)) {
                    stringBuilder.append(id + ",");
                }
            }

            int i2 = stringBuilder.lastIndexOf(",");
            if (i2 > 0) {
                stringBuilder.deleteCharAt(i2);
            }
            stringBuilder.append(")");

            Logger.debug("", "##string =" + stringBuilder);

            // After the delete, UPDATE_RECENTLY_PLAYED is broadcast. Any error is caught and only
            // logged.
            dao.getInstance(getActivity()).deleteRecentWhere(stringBuilder.toString());
            if (getActivity()!=null) {

                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_RECENTLY_PLAYED"));
            }


        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }


    }
}
