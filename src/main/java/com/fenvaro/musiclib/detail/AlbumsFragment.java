/*
 * Shows the device's albums in a recycler grid and keeps the list current from app broadcasts.
 * onCreateView binds the recycler, registers the broadcast receiver, builds the layout manager and
 * adapter, and then starts a background load. The load writes its result into the same albums list
 * the adapter was built over. The receiver reacts to four actions: it reloads the list, redraws
 * the row whose menu was last opened, or switches between one and two columns. Taps open either a
 * menu dialog or a detail fragment shown through the navigator.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fenvaro.musiclib.adapter.library.AlbumAdapter;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.Album;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.view.dialog.ArtistAlbumDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.GridViewBugLayoutManager;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class AlbumsFragment extends Fragment {

    private final String tag = AlbumsFragment.class.getSimpleName();

    /**
     * Shared with the adapter, which is built over this list. The load task clears and refills it
     * in place, and the menu and detail handlers index into it by adapter position.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Set only by the second constructor. With the no-argument constructor it stays null, and
     * showAlbumDetail then builds the detail fragment but never shows it.
     */
    private FragmentNavigator fragmentManager;
    /**
     * Kept across view recreation, so the same view tree and recycler are reused instead of being
     * inflated again.
     */
    private View rootView;
    private FastScrollRecyclerView recyclerView;
    private AlbumAdapter adapter;
    private AlbumsUpdateReceiver updateReceiver;
    /**
     * Stays -1 until a menu is opened. showAlbumMenu sets it, and the UPDATE_COVER broadcast reads
     * it to redraw that one row.
     */
    private int clickPosition = -1;
    /**
     * Created once and then kept. Later mode changes only alter its span count.
     */
    private GridLayoutManager layoutManager;

    public AlbumsFragment() {
    }

    public AlbumsFragment(FragmentNavigator fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.album_recyclerView);
    }

    private void bindAdapterListeners() {
        // Only the more icon inside a row opens the menu; clicks on any other child view are
        // ignored.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (parent, view, position) -> {
            if (view.getId() == R.id.iv_album_more) {
                showAlbumMenu(position);
            }
        });
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (parent, view, position) -> {
            showAlbumDetail(position);
        });

        // Rows scale in, and isFirstOnly(false) makes the animation play again each time a row is
        // shown, not only the first time.
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // view mode 1001 shows one column, any other mode two
        int viewType = (int) PreferenceUtils.getPreference(getActivity(), "key_views_album", 1001);
        // The manager is built only when none exists yet, so a reused root keeps its current span
        // count. For example, stored mode 1001 gives a span of 1.
        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getActivity(), viewType == 1001 ? 1 : 2);

        }

        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on every view creation, over the same albums list. Its flag is
        // true only for mode 1002, while any mode other than 1001 gets two columns.
        adapter = new AlbumAdapter(getActivity(), albums, viewType == 1002);
        recyclerView.setAdapter(adapter);
        // Listeners must be bound after the new adapter exists because they attach to it. The load
        // starts last so its result reaches this adapter.
        bindAdapterListeners();
        new AlbumLoadTask().execute();
    }

    /**
     * Nothing is registered when getActivity() returns null, which leaves updateReceiver null so onDestroyView skips
     * unregistering.
     */
    private void registerUpdateReceiver() {
        if (getActivity() == null) {
            return;
        }
        updateReceiver = new AlbumsUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        // Each of these four actions has a branch in AlbumsUpdateReceiver.
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Each call starts a fresh load whose result replaces the whole list and the adapter contents.
     */
    private void reloadAlbums() {
        new AlbumLoadTask().execute();
    }

    /**
     * Reads the stored mode again. If no manager exists it creates one and attaches it only when
     * the recycler is bound; otherwise it changes the span in place. For example, mode 1002 gives
     * span 2 and adapter.setViewType(1002).
     */
    private void updateViewMode() {
        int viewType = (int) PreferenceUtils.getPreference(getActivity(), "key_views_album", 1001);
        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getActivity(), viewType == 1001 ? 1 : 2);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager);
            }

        } else {
            layoutManager.setSpanCount(viewType == 1001 ? 1 : 2);
        }

        if (adapter != null) {
            adapter.setViewType(viewType);
        }
    }

    private void showAlbumMenu(int position) {
        // Recorded so that a later UPDATE_COVER broadcast can redraw this row.
        this.clickPosition = position;
        ArtistAlbumDialog dialog = new ArtistAlbumDialog();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        // The album id is passed as both the play id and the album id, together with the tag
        // "album".
        bundle.putLong("LibraryPlayId", albums.get(position).getId());
        bundle.putString("LibraryMusicTag", "album");
        bundle.putString("LibraryName", albums.get(position).getName());
        bundle.putLong("LibraryAlbumId", albums.get(position).getId());
        dialog.setArguments(bundle);
        dialog.show(fragmentTransaction, "ArtistAlbumFragmentDialog");
        // The callback keeps a reference to this dialog and dismisses it when the artwork changes.
        dialog.setArtworkChangeListener(new AlbumDialogCallback(AlbumsFragment.this,dialog));
    }

    private void showAlbumDetail(int position) {
        try {
            // Positions at or beyond the current list size are ignored. The whole step is in a try
            // block, so an IllegalStateException makes the tap do nothing.
            if (position < albums.size()) {
                LibraryDetailFragment libraryDetailFragment = new LibraryDetailFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                Bundle bundle = new Bundle();
                bundle.putString("musicType", "album_music");
                bundle.putLong("libraryPlayId", albums.get(position).getId());
                bundle.putString("libraryName", albums.get(position).getName());
                libraryDetailFragment.setArguments(bundle);
                // Only the navigator shows the fragment; without it nothing is displayed.
                if (fragmentManager != null) {
                    libraryDetailFragment.setDetailListener(fragmentManager);
                    fragmentManager.showFragment(libraryDetailFragment, "DetailFragmentDialog");
                }
            }
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (updateReceiver != null) {
            if (getActivity() != null) {
                try {
                    getActivity().unregisterReceiver(updateReceiver);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_albums, container, false);
        }
        Logger.debug(tag, "##done AlbumsFragment");
        bindViews(rootView);
        registerUpdateReceiver();
        setupRecyclerView();
        return rootView;
    }

    /**
     * Loads the albums in the background, then on the main thread empties the shared list, appends
     * the loaded albums and gives them to the adapter. Returns null when getActivity() returns null.
     */
    class AlbumLoadTask extends AsyncTask<String, String, List<Album>> {

        @Override
        protected List<Album> doInBackground(String... strings) {
            if (getActivity() == null) {
                return null;
            }
            return new MusicLibraryUtils().getAlbums(getActivity());
        }

        @Override
        protected void onPostExecute(List<Album> albums2) {
            super.onPostExecute(albums2);
            // The result is dropped if getActivity() returns null by the time loading ends.
            if (getActivity() == null)
                return;
            // The list is filled in place because the adapter and the click handlers hold this
            // same list. A null result leaves both the list and the adapter unchanged.
            if (albums2 != null && albums != null) {
                albums.clear();
                albums.addAll(albums2);
            }
            if (albums2 != null && adapter != null)
                adapter.replaceAll(albums2);
        }
    }

    /**
     * Works in two steps: the action string is mapped to a type, and the type is then dispatched.
     * An unknown action keeps type -1 and reaches the no-op default.
     */
    private class AlbumsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int type = -1;
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW":
                    type = 0;
                    break;

                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    type = 1;
                    break;

                case "musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW":
                    type = 2;
                    break;

                case "musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH":
                    type = 3;
                    break;
            }
            switch (type) {
                case 0:
                    reloadAlbums();
                    break;
                case 1:
                    Logger.debug(AlbumsUpdateReceiver.class.getSimpleName(), "##receive " + action + " mClickPosition=" + clickPosition);
                    // Only the last row whose menu was opened is redrawn; -1 means no menu has
                    // been opened yet.
                    if (clickPosition != -1)
                        adapter.notifyItemChanged(clickPosition);
                    break;
                case 2:
                    if (intent != null) {
                        // The extra is keyed by the action string itself. Only the value 2 changes
                        // the view mode here; -1, a missing extra, and all other values are
                        // ignored.
                        int intExtra = intent.getIntExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", -1);

                        if (intExtra == 2) {
                            updateViewMode();
                        }
                    }
                    break;
                case 3:
                    // A music-cutter refresh reloads the same way UPDATE_LISTVIEW does.
                    new AlbumLoadTask().execute();
                    break;
                default:
                    break;
            }
        }
    }
}
