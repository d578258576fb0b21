/*
 * Full-screen dialog that searches the app's backup track list, shows the matches and lets the
 * user play one or act on it. onCreateView binds the views first and then wires the adapter,
 * listeners, broadcast receiver and handler, which all depend on those views. Searches from the
 * button run off the main thread in SearchTask. A library reload by SongLoader reports back
 * through ResultHandler, which filters on the main thread. musicList is the one list the adapter
 * shows, and every refresh clears and refills it in place. Tapping a result makes the results the
 * playing list, while the more menu hands track actions to MoreMenuCallback, whose activities
 * report back in onActivityResult.
 */
package com.fenvaro.musiclib.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;


import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.SearchAdapter;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.dialog.MoreDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class SearchFragmentDialog extends FullScreenDialog implements View.OnClickListener, SearchAdapter.SearchActionListener {

    private final String tag="ML9_SearchFragmentDialog";
    private LinearLayout searchContainer;
    private RelativeLayout rootLayout;
    private ImageView searchButton;
    private ImageView backgroundView;
    /**
     * SongLoader sends the literal 1 to the handler, so this value must stay equal to it.
     */
    private static final int MSG_UPDATE_LIST = 1;
    private ImageView backButton;
    private EditText searchInput;
    FastScrollRecyclerView resultList;
    /**
     * The same instance is given to the adapter and passed again on each setTracks call; refreshes
     * clear and refill it rather than replacing it.
     */
    private List<Music> musicList = new ArrayList<>();
    private SearchAdapter adapter;
    private MusicLibraryUtils searcher;
    private int selectedPosition = -1;
    CooApplication app;
    private SearchReceiver receiver;
    /**
     * Set when the more menu opens, so onActivityResult knows which track a picked or downloaded
     * cover belongs to.
     */
    private Music selectedMusic;
    ResultHandler handler;
    String query;

    /**
     * Set by MoreMenuCallback after a delete; the receiver then ignores one UPDATE_LISTVIEW
     * broadcast and resets the flag.
     */
    boolean skipNextUpdate;

    TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Needs bindViews to have run, because every view used here is looked up there. While the app
     * is scanning, the cover image fills the background; otherwise the root gets the plain dialog
     * colour.
     */
    private void setupViews() {
        if (getActivity() == null) return;
        app = CooApplication.getInstance();
        if (app != null) {
            if (app.scanning) {
                backgroundView.setVisibility(View.VISIBLE);
                app.applyCoverBackground(backgroundView);
            } else {
                rootLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.library_dialog_bg));
            }
        }

        // The handler exists only from this point on; SongLoader checks for null before posting to
        // it.
        handler = new ResultHandler(this);
        searcher = new MusicLibraryUtils();
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity()));
        adapter = new SearchAdapter(getActivity(), musicList);
        resultList.setAdapter(adapter);
        adapter.setActionListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(textWatcher);
        // The receiver stays registered until onDestroyView.
        registerUpdateReceiver();

        SystemUiUtils.showKeyboard(getActivity(), searchInput);

    }

    private void registerUpdateReceiver() {
        if (getActivity() == null) return;
        receiver = new SearchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Reached on the main thread through ResultHandler. It searches synchronously and highlights
     * the playing track, whereas SearchTask searches on a worker thread.
     */
    private void filterMusic(String s) {
        if (app == null) return;
        List<Music> results;
        if (musicList != null) musicList.clear();
        results = searcher.searchMusics(s, app.backupMusicList);
        musicList.addAll(results);
        adapter.setTracks(musicList, app.currentMusic());
    }


    /**
     * The Music object is kept as well as the position, so a later activity result still reaches
     * the right track even if musicList has been refilled in between.
     */
    private void showMoreMenu(int i) {
        this.selectedPosition = i;
        MoreDialog moreDialog = new MoreDialog();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        moreDialog.show(fragmentTransaction, "MoreFragmentDialog");
        moreDialog.setListener(new MoreMenuCallback(this));
        moreDialog.setMusic(musicList.get(i));
        selectedMusic = musicList.get(selectedPosition);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception here is dropped so teardown always finishes.
        if (receiver != null && getActivity() != null){
            try {
                getActivity().unregisterReceiver(receiver);
            }catch (Exception e){

            }
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_search_back) {
            dismiss();
        } else if (id == R.id.iv_start_search) {
            // The input is trimmed, so "  rock " is searched as "rock".
            String searchKey = searchInput.getText().toString().trim();
            new SearchTask().execute(searchKey);
        }
    }

    /**
     * The search runs on the worker thread; musicList is cleared and refilled in onPostExecute on
     * the main thread.
     */
    class SearchTask extends AsyncTask<String, String, List<Music>> {

        @Override
        protected List<Music> doInBackground(String... strings) {
            // The receiver starts this task with no argument, which ends here with null;
            // onPostExecute then keeps musicList as it is and only redraws it.
            if (app == null || strings.length == 0) return null;
            String searching = strings[0];
            // Only the search runs on the worker thread; musicList itself is changed only in
            // onPostExecute on the main thread.
            return searcher.searchMusics(searching, app.backupMusicList);
        }

        @Override
        protected void onPostExecute(List<Music> tracks) {
            super.onPostExecute(tracks);
            if (tracks != null) {
                if (musicList != null) {
                    musicList.clear();
                } else {
                    musicList = new ArrayList<>();
                }
                musicList.addAll(tracks);
            }
            // Passes null rather than app.currentMusic() as the current track, unlike filterMusic
            // and the receiver's NEXT and UPDATE_COVER paths.
            adapter.setTracks(musicList, null);
        }
    }


    @Override
    public void onItemAction(int position) {
        // A negative position, or a missing application, activity or adapter, leaves playback
        // untouched.
        if (app == null || getActivity() == null || adapter == null || position < 0) return;
        if (app.musicList == null) {
            // This hands over a copy, so later clears and refills of musicList do not change
            // app.musicList.
            app.musicList = new ArrayList<>(musicList);
        } else {
            app.replaceMusicList(musicList);
        }
        // position indexes musicList, which is now the playing list, so currentIndex points at the
        // tapped track; tapping the third result sets it to 2. The TOGGLE_PLAY broadcast is sent
        // only after the index is set.
        adapter.setSelectedPosition(position);
        app.currentIndex = position;
        getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
    }

    @Override
    public void onItemMore(int position) {
        if (position < 0) return;
        this.showMoreMenu(position);
    }

    /**
     * Must run before setupViews. Only the back and search buttons get click listeners here; the
     * text field's listeners are added in setupViews.
     */
    private void bindViews(View view) {
        this.backButton = (ImageView) view.findViewById(R.id.iv_search_back);
        this.searchInput = (EditText) view.findViewById(R.id.et_search);
        this.searchButton = (ImageView) view.findViewById(R.id.iv_start_search);
        this.resultList = (FastScrollRecyclerView) view.findViewById(R.id.search_recyclerView);
        this.backgroundView = (ImageView) view.findViewById(R.id.iv_search_bg);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_search);
        this.searchContainer = (LinearLayout) view.findViewById(R.id.ll_search);
        this.backButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = layoutInflater.inflate(R.layout.dialog_search_fragment, viewGroup, false);
        bindViews(view);
        setupViews();
        return view;
    }

    /**
     * Result code -1 is Activity.RESULT_OK. With it, request 102 stores the cover path from
     * key_cover_path under the selected track's id and saves a thumbnail. Request 103 saves a
     * thumbnail from the imagePath extra, and any other request is ignored. With any other result,
     * only result 101 for request 104 does anything, and it starts a library reload.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1) {
            if (i != 103) {
                if (i == 102) {
                    if (intent != null) {
                        String cover_path = intent.getStringExtra("key_cover_path");
                        if (this.selectedMusic != null) {
                            // The track id, as a string, is the preference key under which its
                            // cover path is stored.
                            PreferenceUtils.putPreference(getActivity(), String.valueOf(this.selectedMusic.getId()), cover_path);
                            SystemUiUtils.saveThumbnail(getActivity(), cover_path, this.selectedMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                        }
                    } else {
                        return;
                    }
                }
                return;
            } else {
                String imagePath = intent.getExtras().getString("imagePath");
                if (this.selectedMusic != null) {
                    SystemUiUtils.saveThumbnail(getActivity(), imagePath, this.selectedMusic.getId(), "/musicLib", "musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
                    return;
                }
                return;
            }
        }
        if (i2 == 101 && i == 104) {
            // The reload reads the media library, so it runs on its own thread and reports back
            // through the handler.
            Thread songLoader = new Thread(new SongLoader(this),"\u200bcom.fenvaro.musiclib.fragment.SearchFragmentDialog");
            songLoader.start();
        }
    }

    /**
     * Bound to the main looper so filterMusic can touch the adapter. It holds the dialog only
     * weakly, so a queued message does not keep a closed dialog alive.
     */
    static class ResultHandler extends Handler {
        private WeakReference fragmentRef;

        public ResultHandler(SearchFragmentDialog searchFragmentDialog) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference(searchFragmentDialog);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            SearchFragmentDialog fragment = (SearchFragmentDialog) this.fragmentRef.get();
            // Messages other than MSG_UPDATE_LIST, or ones arriving after the dialog is collected,
            // are ignored; the filter uses whatever text is in the box at that moment.
            if (fragment != null && msg.what == MSG_UPDATE_LIST) {
                fragment.filterMusic(fragment.searchInput.getText().toString());
            }
        }

    }


    /**
     * Non-static so it can read the dialog's fields; registerUpdateReceiver registers it for the
     * three actions matched below.
     */
    private class SearchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error(tag, "action =" + action);
            // The hash switch picks a candidate action and equals confirms it, which guards
            // against hash collisions. Any unmatched action leaves c at 65535, which no case below
            // handles, so nothing happens.
            int c = 65535;
            switch (action.hashCode()) {
                case 576859647:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1106816941:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.NEXT")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1188643675:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.UPDATE_COVER")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    if (skipNextUpdate) {
                        skipNextUpdate = false;
                        return;
                    } else {
                        Logger.debug("", "##new UpdateAsync");
                        // With no argument, doInBackground returns null, so this only redraws
                        // musicList as it stands.
                        new SearchTask().execute();
                        return;
                    }
                case 1:
                    // NEXT and UPDATE_COVER both only move the highlight to app.currentMusic().
                    if (app != null) {
                        adapter.setTracks(musicList, app.currentMusic());
                        return;
                    }
                    return;
                case 2:
                    if (app != null) {
                        adapter.setTracks(musicList, app.currentMusic());
                        return;
                    }
                    return;
            }
        }
    }
}
