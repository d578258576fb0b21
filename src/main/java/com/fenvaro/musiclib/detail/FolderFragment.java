/*
 * Lists the device's music folders in a RecyclerView and opens a folder's detail fragment or
 * options dialog when a row is tapped. onCreateView inflates the layout once, binds the views,
 * registers a broadcast receiver and calls initView. initView sets the layout manager and adapter
 * from the saved view-mode preference and starts LoadFoldersTask. That task scans folders in the
 * background through MusicLibraryUtils, builds one ItemSummary per folder, and on completion
 * overwrites the shared folders list and the adapter's items. Broadcasts either reload the folders
 * or change the column count, and the receiver is unregistered in onDestroyView.
 */
package com.fenvaro.musiclib.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fenvaro.musiclib.adapter.library.LibraryFolderAdapter;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.ItemSummary;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.view.dialog.FolderMoreDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.GridViewBugLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FolderFragment extends Fragment {
    private final String tag = "FolderFragment";

    private View rootView;//根布局
    private LibraryFolderAdapter adapter;//数据适配器
    private FastScrollRecyclerView recyclerView;//列表组建
    private ProgressBar progressBar;//加载的进度圈

    /**
     * The adapter is built on this list in initView, and onPostExecute rewrites it; the click
     * handlers index it by adapter position, so it must stay in step with the adapter's items.
     */
    private List<ItemSummary> folders = new ArrayList<>();
    /**
     * Kept across view recreation and created only while null, so later column changes go through
     * setSpanCount in updateViewMode.
     */
    private GridLayoutManager layoutManager;
    /**
     * Recreated on each initView; LoadFoldersTask returns null while it is still unset.
     */
    private MusicLibraryUtils folderScanner;


    /**
     * When this constructor is used, listener stays null, and showFolderDetail then builds the
     * detail fragment but never shows it.
     */
    public FolderFragment() {
        // Required empty public constructor
    }
    public FolderFragment(FragmentNavigator listener) {
        this.listener = listener;
    }
    //外部界面的监听事件
    private FragmentNavigator listener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later onCreateView calls instead of
        // being inflated anew.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_folder, container, false);

        Logger.debug(FolderFragment.class.getSimpleName(), "##goto FolderFragment onCreateView");
        // bindViews must run before initView, which uses recyclerView and progressBar.
        bindViews(rootView);
        registerReceiver3();
        initView();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void initListeners() {
        // Only taps on the "more" icon react; taps on other child views are ignored.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (parent, view, position) -> {
            if (view.getId() == R.id.iv_folder_more) {
                showMoreDialog(position);
            }

        });
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (parent, view, position) -> {
            showFolderDetail(position);
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // With isFirstOnly(false), the scale-in animation plays every time a row is bound, not
        // just the first time.
        adapter.isFirstOnly(false);
    }

    private void initView() {
        folderScanner = new MusicLibraryUtils();
        // The default is 1001, which gives one column; any other stored value gives two. For
        // example, 1002 gives two columns and also passes true to the adapter.
        int viewMode = (int) PreferenceUtils.getPreference(getContext(), "key_views_folder", 1001);
        if (layoutManager == null){
            layoutManager = new GridViewBugLayoutManager(getContext(), viewMode == 1001 ? 1 : 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LibraryFolderAdapter(folders,viewMode == 1002 ? true : false);
        recyclerView.setAdapter(adapter);
        initListeners();
        // Stays visible until onPostExecute hides it.
        progressBar.setVisibility(View.VISIBLE);
        new LoadFoldersTask().execute();
        Logger.debug(FolderFragment.class.getSimpleName(), "##初始化完成");

    }

    class LoadFoldersTask extends AsyncTask<String, String, List<ItemSummary>> {

        @Override
        protected List<ItemSummary> doInBackground(String... strings) {

            // Returns null when the fragment has no context or initView has not yet created the
            // scanner.
            if (getContext() == null || folderScanner == null)
                return null;
            List<String> strings1 = folderScanner.getMusicFolders(getContext());
            List<ItemSummary> ss = new ArrayList<>();
            if (strings1 != null) {
                for (int i = 0; i < strings1.size(); i++) {
                    ItemSummary folder = new ItemSummary();
                    folder.setTitle(strings1.get(i));
                    // A folder is skipped only when getFolderMusics returns null; an empty list
                    // still adds it with count 0. The title holds the full path and the subtitle
                    // the last segment, so "/sdcard/Music/Rock" gets the subtitle "Rock".
                    List<Music> sons = folderScanner.getFolderMusics(getContext(), strings1.get(i), false);
                    if (sons != null) {
                        folder.setCount(sons.size());
                        folder.setSubtitle(new File(strings1.get(i)).getName());
                        ss.add(folder);
                    }
                }

            }
            return ss;
        }

        @Override
        protected void onPostExecute(List<ItemSummary> strings) {
            super.onPostExecute(strings);

            if (strings != null) {
                // Cleared first so that the addAll replaces the list instead of appending to it.
                folders.clear();
                folders.addAll(strings);
            }
            // If the fragment was detached while the task ran, the list is still updated, but
            // views are not touched.
            if (getContext() == null)
                return;
            Logger.debug("", "##strings.size=" + strings.size());
            if (adapter != null)
                adapter.replaceItems(strings);
            progressBar.setVisibility(View.GONE);
        }
    }

    //注册广播
    private void registerReceiver3() {
        // Without a context no receiver is registered, and onDestroyView then has nothing to
        // unregister.
        if (getContext() == null)
            return;
        receiver = new FolderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH");
        getContext().registerReceiver(receiver, filter);
    }

    private FolderReceiver receiver;

    private class FolderReceiver extends BroadcastReceiver {
        FolderReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // UPDATE_LISTVIEW and MUSIC_CUTTER_REFRESH each start a new LoadFoldersTask; any
            // action without a case here has no effect.
            switch (intent.getAction()) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    reloadFolders();
                    break;
                case "musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW":
                    // Acts only when the int extra equals 4; a missing extra reads as -1 and is
                    // ignored.
                    if (intent != null && intent.getIntExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", -1) == 4)
                        updateViewMode();
                    break;
                case "musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH":
                    new LoadFoldersTask().execute();
                    break;
            }
        }
    }

    private void reloadFolders() {
        new LoadFoldersTask().execute();
    }


    /**
     * Re-reads the preference. An existing layout manager keeps its identity and only its span
     * count changes, e.g. 1001 gives 1 and 1002 gives 2. The adapter receives the raw preference
     * value.
     */
    private void updateViewMode() {
        int viewMode = (int) PreferenceUtils.getPreference(getContext(), "key_views_folder", 1001);
        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getContext(), viewMode == 1001 ? 1 : 2);
            if (recyclerView != null)
                recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager.setSpanCount(viewMode == 1001 ? 1 : 2);
        }
        if (adapter != null)
            adapter.setGridMode(viewMode);
    }

    private void showMoreDialog(int positon) {
        // Guards against a position that is past the end of the list, for example after a reload
        // shrank it.
        if (folders == null || positon >= folders.size())
            return;
        FolderMoreDialog moreDialog = new FolderMoreDialog();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        // The full path (title) and the folder's name (subtitle) are passed to the dialog.
        bundle.putString("folderPath", folders.get(positon).getTitle());
        bundle.putString("folderName",folders.get(positon).getSubtitle());
        moreDialog.setArguments(bundle);
        moreDialog.show(fragmentTransaction, "GenreMoreDialog");
    }

    private void showFolderDetail(int position) {
        if (folders == null || position >= folders.size())
            return;
        LibraryDetailFragment folderFragmentDialog = new LibraryDetailFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        // The detail fragment is told to show folder music, with a fixed play id of 1 and the
        // folder's path and name.
        bundle.putString("musicType", "folder_music");
        bundle.putLong("libraryPlayId", 1L);
        bundle.putString("libraryFolderPath", folders.get(position).getTitle());
        bundle.putString("libraryName", folders.get(position).getSubtitle());
        folderFragmentDialog.setArguments(bundle);

        // The listener gets the detail fragment both as its detail listener and as the host that
        // displays it.
        if (null != listener) {
            folderFragmentDialog.setDetailListener(listener);
            listener.showFragment(folderFragmentDialog, "DetailFragmentDialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is swallowed so that teardown continues.
        if (receiver != null && getContext() != null)
            try {
                getContext().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
    }

    private void bindViews(View rootView) {
        // The casts must match the view types declared in fragment_folder, or they throw
        // ClassCastException.
        recyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.folder_recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
    }

}
