/*
 * Shows the device's artists in a recycler grid and keeps the list current from app broadcasts.
 * onCreateView binds the recycler and registers a receiver, then initData builds the adapter and
 * starts a background load. The load refills the artists list that the adapter was built over. The
 * receiver reloads the list, redraws the row whose menu was last opened, or switches between one
 * and two columns. Row taps open a menu dialog, or a detail fragment shown through the navigator.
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

import com.fenvaro.musiclib.adapter.library.ArtistAdapter;
import com.fenvaro.musiclib.callback.FragmentNavigator;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.view.dialog.ArtistAlbumDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.GridViewBugLayoutManager;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class ArtistsFragment extends Fragment {
    /**
     * Shared with the adapter and indexed by adapter position in the menu and detail handlers. The
     * load task refills it in place.
     */
    private List<Artist> artists = new ArrayList<>();
    private View rootView;
    private FastScrollRecyclerView recyclerView;
    private ArtistAdapter adapter;
    /**
     * Set only by the second constructor. When it is null, showArtistDetail builds the detail
     * fragment but shows nothing.
     */
    private FragmentNavigator fragmentManager;
    private ArtistsUpdateReceiver updateReceiver;
    /**
     * Stays -1 until showArtistMenu runs. UPDATE_COVER then redraws that row.
     */
    private int clickPosition = -1;
    /**
     * Built once. Later mode changes only change its span count.
     */
    private GridLayoutManager layoutManager;

    public ArtistsFragment() {
    }

    public ArtistsFragment(FragmentNavigator fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void bindAdapterListeners() {
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (parent, view, position) -> {
            // Only the more icon inside a row opens the menu.
            if (view.getId() == R.id.iv_artist_more) {
                showArtistMenu(position);
            }
        });
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (parent, view, position) -> showArtistDetail(position));

        // Rows scale in, and the animation plays again each time a row is shown, not only the
        // first time.
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(false);
    }

    /**
     * Builds the manager and the adapter but does not load anything; initData starts the load
     * afterwards.
     */
    private void setupRecyclerView() {
        // view mode 1001 shows one column, any other mode two
        int viewType = (int) PreferenceUtils.getPreference(getActivity(), "key_views_artist", 1001);
        if (layoutManager == null) {
            layoutManager = new GridViewBugLayoutManager(getActivity(), viewType == 1001 ? 1 : 2);
        }

        recyclerView.setLayoutManager(layoutManager);
        // The flag is true for every mode other than 1001. For example, 1002 gives two columns and
        // true.
        adapter = new ArtistAdapter(getActivity(), artists, viewType != 1001);
        recyclerView.setAdapter(adapter);
        bindAdapterListeners();
    }

    /**
     * The adapter is created before the load starts because the task applies its result only when
     * an adapter exists.
     */
    private void initData() {
        recyclerView.setHasFixedSize(true);
        setupRecyclerView();
        new ArtistLoadTask().execute();
        Logger.debug("","##go to initData...");
    }

    /**
     * Each of the four actions added below has a branch in ArtistsUpdateReceiver.
     */
    private void registerUpdateReceiver() {
        // Nothing is registered when getActivity() returns null, which leaves updateReceiver null so onDestroyView
        // skips unregistering.
        if (getActivity() == null) {
            return;
        }
        updateReceiver = new ArtistsUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.MUSIC_CUTTER_REFRESH");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Each call starts a new load that replaces the list and the adapter contents.
     */
    private void reloadArtists() {
        new ArtistLoadTask().execute();
    }

    /**
     * Reads the stored mode again. If no manager exists it creates one and attaches it only when
     * the recycler is bound; otherwise it changes the span in place. The raw mode is also passed
     * to the adapter.
     */
    private void updateViewMode() {
        int viewType = (int) PreferenceUtils.getPreference(getActivity(), "key_views_artist", 1001);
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

    private void showArtistMenu(int position) {
        if (artists == null) {
            return;
        }
        // Remembered so that an UPDATE_COVER broadcast can redraw this row.
        this.clickPosition = position;
        ArtistAlbumDialog dialog = new ArtistAlbumDialog();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        // The artist id goes in as the play id, and the artist's album id from getAlbumID goes in
        // separately as the album id, with the tag "artist".
        bundle.putLong("LibraryPlayId", artists.get(position).getId());
        bundle.putString("LibraryMusicTag", "artist");
        bundle.putString("LibraryName", artists.get(position).getName());
        bundle.putLong("LibraryAlbumId", artists.get(position).getAlbumID());
        dialog.setArguments(bundle);
        dialog.show(fragmentTransaction, "ArtistAlbumFragmentDialog");
        // The callback dismisses this same dialog when the artwork changes.
        dialog.setArtworkChangeListener(new ArtistDialogCallback(ArtistsFragment.this,dialog));
    }

    /**
     * Has no bounds check, so the position must be a valid index in artists. The fragment is shown
     * only through the navigator.
     */
    private void showArtistDetail(int position) {
        LibraryDetailFragment libraryDetailFragment =  new LibraryDetailFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        Bundle bundle = new Bundle();
        bundle.putString("musicType", "artist_music");
        bundle.putLong("libraryPlayId", artists.get(position).getId());
        bundle.putString("libraryName", artists.get(position).getName());
        libraryDetailFragment.setArguments(bundle);
        if (fragmentManager != null) {
            libraryDetailFragment.setDetailListener(fragmentManager);
            fragmentManager.showFragment(libraryDetailFragment, "DetailFragmentDialog");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(ArtistsFragment.class.getSimpleName(),"##go to onActivityResult");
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

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.artist_recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only once and then reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_artist, container, false);
        }
        Logger.debug(ArtistsFragment.class.getSimpleName(),"##goto ArtistsFragment onCreateView");
        bindViews(rootView);
        registerUpdateReceiver();
        initData();
        return rootView;
    }

    /**
     * Loads the artists in the background. On the main thread the shared list is replaced by the
     * loaded artists only when an adapter exists, and otherwise it stays as it was.
     */
    class ArtistLoadTask extends AsyncTask<String, String, List<Artist>> {
        @Override
        protected List<Artist> doInBackground(String... strings) {
            // The library cannot be read without an activity, so the task returns null and
            // onPostExecute leaves everything unchanged.
            if (getActivity() == null) {
                return null;
            }
            return new MusicLibraryUtils().getArtists(getActivity());
        }

        @Override
        protected void onPostExecute(List<Artist> artists2) {
            super.onPostExecute(artists2);
            // The result is dropped if getActivity() returns null by the time loading ends.
            if (getActivity() == null) {
                return;
            }
            if (adapter != null) {
                if (artists2 != null){
                    artists.clear();
                    artists.addAll(artists2);
                    Logger.debug("","##onPostExecute size="+artists2.size());
                    adapter.replaceAll(artists2);
                }
            }
        }
    }

    private class ArtistsUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int type = -1;
            // Maps the action to a type, then dispatches on it. Unmatched actions keep -1 and do
            // nothing.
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
                    reloadArtists();
                    break;
                case 1:
                    Logger.debug(ArtistsUpdateReceiver.class.getSimpleName(), "##receive " + action + " mClickPosition=" + clickPosition);
                    // Only the row whose menu was last opened is redrawn.
                    if (clickPosition != -1)
                        adapter.notifyItemChanged(clickPosition);
                    break;
                case 2:
                    if (intent != null) {
                        // The extra is keyed by the action string. Only the value 1 switches the
                        // view mode here; every other value is ignored.
                        int intExtra = intent.getIntExtra("musicplayer.theme.bass.equalizer.action.CHANGE_SHOW_VIEW", -1);

                        if (intExtra == 1) {
                            updateViewMode();
                        }
                    }
                    break;
                case 3:
                    // Reloads the same way UPDATE_LISTVIEW does.
                    new ArtistLoadTask().execute();
                    break;
                default:
                    break;
            }
        }
    }
}
