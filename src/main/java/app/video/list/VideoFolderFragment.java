/*
 * Shows video folders in a RecyclerView that switches between a one-column list and a two-column
 * grid, fed by the LiveData of an activity-scoped FolderViewModel. Options-menu actions sort the
 * folders and store sort and layout choices in AppPreferences. Others open search, the
 * private-video screen or the video list, or start a selection ActionMode. In that mode this
 * fragment is the ActionMode callback: it shows a selected/total count and tints the status bar,
 * and it sends the chosen folders through a confirm dialog to deletion or the recycle bin. After a
 * successful removal, the records are taken out of the shared AudioEffectManager playlist and its
 * current index is kept on a valid entry.
 */
package app.video.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.util.ToastUtils;
import app.ads.AdManager;
import app.util.MediaExecutors;
import app.model.Group;
import app.model.Owner;
import app.model.Record;
import app.viewmodel.FolderViewModel;
import app.adapter.FolderListAdapter;
import app.media.video.util.AppPreferences;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.ActionModeHost;
import com.fenvaro.video.ui.widget.SpacingItemDecoration;
import com.fenvaro.video.ui.widget.VideoModeHost;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

public class VideoFolderFragment extends Fragment implements ActionMode.Callback {
    /**
     * Set in onCreate only when arguments exist, with true as the default for a missing key; with
     * no arguments it stays false.
     */
    private boolean changeMenuTitle;
    /**
     * Scoped to the activity, so fragments of the same activity share this instance.
     */
    FolderViewModel viewModel;

    FolderListAdapter adapter;
    AnimationRecyclerView folderList;
    private LinearLayout emptyLayout;

    /**
     * Built with this fragment when the fragment is constructed, and attached to each new adapter
     * in onViewCreated.
     */
    private FolderListAdapter.OnFolderClickListener selectionListener = new VideoFolderItemListener(this);

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; showDeleteDialog finishes
     * it when set.
     */
    ActionMode actionMode;
    /**
     * Keeps the select action from starting a second ActionMode while one is open.
     */
    boolean selectMode;

    /**
     * Loaded from "folder_sort" each time the menu is prepared. sortBy reads it before writing it,
     * so it depends on updateSortMenu having run first.
     */
    private String sortOrder;

    /**
     * Loaded in onViewCreated from "video_sort", a separate key from the folder order in
     * sortOrder.
     */
    String sortKey;

    /**
     * Does nothing when getActivity() returns null, which leaves viewModel null; updatePlayPosition handles
     * that case by writing to the database directly.
     */
    private void observeFolders() {
        if (getActivity() != null) {
            FolderViewModel.ViewModelFactory viewModelFactory = new FolderViewModel.ViewModelFactory(getActivity().getApplication());
            viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(FolderViewModel.class);
            viewModel.getFolderDetails().observe(getViewLifecycleOwner(), folderDetails -> {
                // The empty placeholder shows for both null and empty lists, but only a non-null
                // list is submitted, so a null keeps the rows already in the adapter.
                emptyLayout.setVisibility(folderDetails == null || folderDetails.isEmpty() ? View.VISIBLE : View.GONE);
                if (folderDetails != null) {
                    adapter.submitFolders(folderDetails);
                }
            });
        }
    }

    /**
     * Saves progress for the playlist's current entry: position, percent watched, and the
     * last-played id and folder. Entries whose path contains "http" return before anything is
     * written.
     */
    final void updatePlayPosition(int played) {
        Record record = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().get(AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex());
        if(record.getPath().toLowerCase().contains("http") || record.getPath().toLowerCase().contains("https")) {
            return;
        }
        // A nonzero getVideoDuration() is used; otherwise the player's own duration is
        // used.
        int duration = record.getVideoDuration() != 0 ? (int) record.getVideoDuration() : AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getDuration();
        // Each call counts as one more play of this record.
        record.setPlayCount(record.getPlayCount() + 1);
        record.setLastWatchTime(played);
        // Example: played 45000 with duration 90000 gives 45000 / 90000f * 100 = 50; the float
        // cast keeps the division from truncating to 0 first.
        record.setLastWatchProgress((int) ((played / (float) duration) * 100));
        // With a view model, the record goes to viewModel.deleteVideos; otherwise
        // videoDao().update runs on the MediaExecutors I/O executor.
        if (viewModel != null) {
            viewModel.deleteVideos(record);
        } else {
            MediaExecutors mediaExecutors = new MediaExecutors();
            mediaExecutors.getIoExecutor().execute(() -> MediaDatabase.getInstance(requireActivity().getApplicationContext()).videoDao().update(record));
        }
        // The last-played id and folder are stored whichever branch handled the record.
        AppPreferences.getInstance(requireActivity().getApplicationContext()).putLong2("last_play", record.getId());
        AppPreferences.getInstance(requireActivity().getApplicationContext()).root("last_play_folder", AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentFolder());
    }

    /**
     * Replaces this view with VideoListFragment2 in the same container, reusing one already tagged
     * with R.string.video or creating one. The host activity must implement VideoModeHost for the
     * cast. No back-stack entry is added, and "is_video" is saved as true.
     */
    public void showVideoFragment() {
        ((VideoModeHost) requireActivity()).setVideoMode(true);
        VideoListFragment2 videoListFragment2 = (VideoListFragment2) getParentFragmentManager().findFragmentByTag(getString(R.string.video));
        videoListFragment2 = videoListFragment2 != null ? videoListFragment2 : VideoListFragment2.newInstance();
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_container, videoListFragment2, getString(R.string.video));
        fragmentTransaction.commit();

        AppPreferences.getInstance(requireContext()).putBoolean2("is_video", true);
    }
    /**
     * Uses span count 1 for the list and 2 for the grid and passes the mode to the adapter before
     * saving "folder_is_list". Without a layout manager nothing changes and nothing is stored.
     */
    public void setListMode(boolean listMode) {
        GridLayoutManager layoutManager = (GridLayoutManager) folderList.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(listMode ? 1 : 2);
            adapter.setListMode(listMode);
            AppPreferences.getInstance(requireActivity().getApplicationContext()).putBoolean2("folder_is_list", listMode);
        }
    }

    /**
     * Clicking the active key flips its direction, and a different key starts descending. Example:
     * "folder_name asc" with key folder_name gives "folder_name desc", and the next click gives
     * "folder_name asc". With "date_modified desc" active, key video_count gives "video_count
     * desc". The menu is invalidated afterwards so onPrepareOptionsMenu shows the new titles.
     */
    private void sortBy(String key) {
        // Matching is by substring, so the stored order must be the key followed by asc or desc.
        if (sortOrder.contains(key)) {
            if (sortOrder.contains("asc")) {
                sortOrder = key + " desc";
                viewModel.setPlaylistInfo(sortOrder, "");
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root("folder_sort", sortOrder);
            } else {
                sortOrder = key + " asc";
                viewModel.setPlaylistInfo(sortOrder, "");
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root("folder_sort", sortOrder);
            }
        } else {
            sortOrder = key + " desc";
            viewModel.setPlaylistInfo(sortOrder, "");
            AppPreferences.getInstance(requireActivity().getApplicationContext()).root("folder_sort", sortOrder);
        }

        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    private void updateSortMenu(Menu menu) {
        menu.findItem(R.id.action_sort_by_duration).setVisible(false);
        menu.findItem(R.id.action_sort_by_size).setVisible(false);

        // The default "date_modified desc" makes a first run show the date item with its
        // descending title.
        sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext()).getString("folder_sort", "date_modified desc");

        // Only the active key's item gets a direction title and the other two get plain titles; an
        // order matching none of the three keys changes no titles.
        if (sortOrder.contains("folder_name")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
            menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num);
        } else if (sortOrder.contains("date_modified")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num);
        } else if (sortOrder.contains("video_count")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num_desc);
            } else {
                menu.findItem(R.id.action_sort_by_num).setTitle(R.string.action_sort_by_num_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Relabels the folder item with the R.string.video title when changeMenuTitle is set.
        if (changeMenuTitle) {
            menu.findItem(R.id.action_folder).setTitle(getString(R.string.video));
        }
        updateSortMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            changeMenuTitle = getArguments().getBoolean("change_menu_title", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // With no stored choice, the layout is a list when AdManager.isActive() is false and a
        // grid when it is true. The view-list and view-grid actions read the same default, so they
        // agree.
        boolean isList = AppPreferences.getInstance(requireActivity().getApplicationContext()).getBoolean("folder_is_list", !AdManager.isActive());
        sortKey = AppPreferences.getInstance(requireActivity().getApplicationContext()).getString("video_sort", "date_modified desc");
        folderList = (AnimationRecyclerView) view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView ivEmpty = view.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.drawable.ic_no_file);

        // Tells the RecyclerView that its own size does not change with adapter contents.
        folderList.setHasFixedSize(true);

        int margin = getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing);
        folderList.addItemDecoration(new SpacingItemDecoration(margin));
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), isList ? 1 : 2, RecyclerView.VERTICAL, false);
        folderList.setLayoutManager(layoutManager);

        // The layout animation is chosen to match the starting mode; setListMode does not swap it
        // later.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(requireActivity(), isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid);
        folderList.setLayoutAnimation(controller);
        adapter = new FolderListAdapter(requireActivity(), isList);
        folderList.setAdapter(adapter);
        adapter.setOnFolderClickListener(selectionListener);
        // Runs last because its observer uses adapter and emptyLayout, set above, and needs the
        // view lifecycle owner, which exists from here on.
        observeFolders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchDialog dialog = SearchDialog.newInstance();
            // The search text reaches FolderDetailsActivity as the "query" extra.
            dialog.setSearchListener(query -> {
                Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                intent.putExtra("query", query);
                startActivity(intent);
            });
            dialog.show(requireActivity().getSupportFragmentManager(), SearchDialog.TAG);
        } else if (item.getItemId() == R.id.action_folder) {
            showVideoFragment();
        } else if (item.getItemId() == R.id.action_select) {
            // An empty list has nothing to select, so the click is consumed without starting a
            // mode.
            if (adapter.getItemCount() <= 0) {
                return true;
            }
            if (!selectMode) {
                selectMode = true;
                // The setSupportsChangeAnimations(false) call here is undone by setSupportsChangeAnimations(true) in onDestroyActionMode.
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) folderList.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.setSupportsChangeAnimations(false);
                }
                adapter.setSelectionMode(selectMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_encrypt_video) {
            startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            sortBy("folder_name");
        } else if (item.getItemId() == R.id.action_sort_by_num) {
            sortBy("video_count");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            sortBy("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // Already a list: the click is consumed without redoing the layout or the preference.
            if (AppPreferences.getInstance(requireActivity().getApplicationContext()).getBoolean("folder_is_list", !AdManager.isActive())) {
                return true;
            }
            setListMode(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            // Already a grid: the click is consumed in the same way.
            if (!AppPreferences.getInstance(requireActivity().getApplicationContext()).getBoolean("folder_is_list", !AdManager.isActive())) {
                return true;
            }
            setListMode(false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the owner and all records of each selected Group, then, on OK, sends them either to
     * the recycle bin or to deletion.
     */
    void showDeleteDialog(final List<Group> folder) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_delete_dialog, null, false);
        AppCompatCheckedTextView ctvRememberMe = (AppCompatCheckedTextView) view.findViewById(R.id.ctv_recycle_bin);
        ctvRememberMe.setOnClickListener(v -> ctvRememberMe.toggle());

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.delete_warning);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            List<Owner> folders = new ArrayList<>();
            List<Record> records = new ArrayList<>();
            for (Group item : folder) {
                folders.add(item.getOwner());
                records.addAll(item.getRecords());
            }

            // The recycle bin is used only when the box is checked and AdManager.isShowing() is
            // true; the box is added to the dialog only under that same condition below.
            if (ctvRememberMe.isChecked() && AdManager.isShowing()) {
                moveToRecycleBin(folders, records);
            } else {
                deleteVideos(folders, records);
            }

            dialog.dismiss();
            // Finishing the mode runs onDestroyActionMode, which turns selection mode off.
            if (actionMode != null) {
                actionMode.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        if (AdManager.isShowing()) {
            dialog.setView(view);
        }
        dialog.show();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);

        // Starts with nothing selected, e.g. "0/12" for twelve folders.
        mode.setTitle("0/" + adapter.getItemCount());

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            if (adapter.getItemCount() == 0) {
                // With no folders, select-all reports the click as not handled.
                return false;
            }
            // A partial selection selects everything and a full one clears it. Example with 12
            // folders and 3 chosen: the title becomes "12/12", and a second press gives "0/12".
            if (adapter.getSelectedFolders().size() != adapter.getItemCount()) {
                adapter.selectAll(true);
                item.setTitle(R.string.action_unselect_all);
            } else {
                adapter.selectAll(false);
                item.setTitle(R.string.action_select_all);
            }

            mode.setTitle(adapter.getSelectedFolders().size() + "/" + adapter.getItemCount());
        } else if (item.getItemId() == R.id.action_delete) {
            if (!adapter.getSelectedFolders().isEmpty()) {
                showDeleteDialog(adapter.getSelectedFolders());
            } else {
                ToastUtils.show(Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT));
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The status bar takes colorPrimary while the mode is open; onDestroyActionMode sets it
        // back to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        }
        ((ActionModeHost) requireActivity()).setActionModeActive(true);
        return true;
    }

    private void removeFromPlayList(List<Record> folder) {
        boolean isChooseCurrent = false;
        // Nothing is changed unless the manager reports playback in the background or the
        // foreground.
        if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground() || AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
            for (Record record : folder) {
                if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().contains(record)) {
                    // With one entry left, the running player is closed by broadcast instead of
                    // the list being edited, and the flag is cleared.
                    if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().size() == 1) {
                        if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.ACTION_CLOSE));
                            isChooseCurrent = false;
                        } else if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_CLOSE));
                            isChooseCurrent = false;
                        }
                    } else {
                        int index = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().indexOf(record);
                        int nowIndex = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex();
                        // One index removes from both the playlist and the source list, so the two
                        // must stay aligned entry for entry.
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().remove(index);
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().remove(index);
                        // Removing the current entry lets the next one move into its index; if it
                        // was the last entry, the index steps back. Example: size 3, current 2,
                        // removing index 2 leaves size 2, so playIndex becomes 1.
                        if (index == nowIndex){
                            int playIndex = nowIndex;
                            if (playIndex == AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().size()) {
                                playIndex = nowIndex - 1;
                            }
                            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(playIndex);
                            isChooseCurrent = true;
                        } else if (index < nowIndex) {
                            int nowIndexInList = nowIndex - 1;
                            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(nowIndexInList);
                        }
                    }
                }
            }
            // updateCurrent runs once after the loop, only when the current entry itself was
            // removed.
            if (isChooseCurrent) {
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).updateCurrent();
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The status bar and item animations are restored 400 ms later, after the adapter has
        // already left selection mode. The activity may be gone by then, so getActivity is checked.
        selectMode = false;
        // Cleared so a later delete dialog does not finish a mode that has already ended.
        actionMode = null;

        // This pairs with the adapter's selection mode and with setActionModeActive(true) from
        // onPrepareActionMode.
        adapter.setSelectionMode(selectMode);
        ((ActionModeHost) requireActivity()).setActionModeActive(false);
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                Window window = getActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) folderList.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(true);
            }
        }, 400);
    }

    /**
     * Observes with the view lifecycle, so results are handled only while the view exists. True
     * shows success and removes the records from the playlist; false and null both show the
     * failure toast.
     */
    private void deleteVideos(List<Owner> folder, List<Record> records) {
        viewModel.checkFolderList(folder).observe(getViewLifecycleOwner(), b -> {
            if (b != null) {
                if (b) {
                    Toast toast = Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT);
                    ToastUtils.show(toast);
                    removeFromPlayList(records);
                } else {
                    ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
                }
            } else {
                ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * Observes with the fragment itself as owner rather than its view. Only a true result shows a
     * toast and prunes the playlist; false or null produce nothing.
     */
    private void moveToRecycleBin(List<Owner> folders, List<Record> records) {
        viewModel.checkFolders(folders).observe(this, b -> {
            if (b != null && b) {
                ToastUtils.show(Toast.makeText(requireContext(), R.string.moved_to_recycle_bin, Toast.LENGTH_SHORT));
                removeFromPlayList(records);
            }
        });
    }
}
