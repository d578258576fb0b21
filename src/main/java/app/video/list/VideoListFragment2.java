/*
 * Shows the user's videos in a RecyclerView that can switch between a one-column list and a
 * two-column grid, and handles the options menu, multi-select deletion, sorting, details dialogs
 * and starting playback. The arguments read in onCreate pick one of three data sources in
 * loadVideos: one folder's videos, search results for a query, or the default list, each held in
 * an activity-scoped FolderViewModel. Menu actions and the selection action mode call back into
 * the adapter and view model. The sort key and list/grid mode are saved in AppPreferences and sent
 * over LiveDataBus so other screens can follow. Playback and deletion share the AudioEffectManager
 * singleton's queue, current index and source list, which this code keeps aligned.
 */
package app.video.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import androidx.appcompat.view.ActionMode;
import common.ui.toast.util.ToastUtils;
import lib.video.player.MediaSource;
import app.ads.AdManager;
import app.model.Record;
import app.model.RecordDraft;
import app.util.MediaExecutors;
import app.viewmodel.FolderViewModel;
import app.media.video.util.AppPreferences;
import app.adapter.VideoListAdapter;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.FolderDetailsActivity;
import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.ActionModeHost;
import com.fenvaro.video.ui.widget.SpacingItemDecoration;
import com.fenvaro.video.ui.widget.VideoModeHost;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import musicplayer.theme.bass.equalizer.R;

/**
 * Registers itself as the ActionMode.Callback when select mode starts, so the four action-mode
 * methods below run on this fragment.
 */
public class VideoListFragment2 extends Fragment implements ActionMode.Callback {
    public static final String TAG = VideoListFragment2.class.getSimpleName();
    /**
     * Search text from the arguments; empty or null unless the fragment was made by
     * newSearchInstance.
     */
    private String query;
    /**
     * Chooses the data branch: above 0 a single folder, below 0 with a query a search, otherwise
     * the default list; setSortBy and the menu code test the same ranges.
     */
    private long folderId;
    /**
     * Cached copy of the "video_sort" preference, such as "date_modified desc", reread in
     * loadVideos and updateSortMenu and changed by setSortBy.
     */
    private String sortOrder;
    AnimationRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    VideoListAdapter adapter;
    ActionMode actionMode;
    /**
     * Guards against starting a second action mode; set when select mode starts and cleared in
     * onDestroyActionMode.
     */
    boolean selectMode;
    /**
     * When true, the default-list branch of onPrepareOptionsMenu retitles the folder item.
     */
    private boolean changeMenuTitle;
    FolderViewModel viewModel;
    /**
     * Built once per fragment instance and attached to each new adapter in onViewCreated.
     */
    private VideoListAdapter.ItemClickListener itemListener = new VideoListListener(this);

    /**
     * A folderId above 0 sends loadVideos to the folder branch and keys the view model by that id,
     * so two fragments for the same folder in one activity share one FolderViewModel.
     */
    public static VideoListFragment2 newFolderInstance(long folderId) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putLong("folder_id", folderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * folder_id -1 sends loadVideos down the query branch. An empty query with -1 falls through to
     * the default list. In onPrepareOptionsMenu(Menu), -1 counts as non-zero, so the folder item is hidden and
     * encrypt is shown.
     */
    public static VideoListFragment2 newSearchInstance(String query) {
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putLong("folder_id", -1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments, onCreate(Bundle) leaves query null, folderId 0 and changeMenuTitle false.
     * TextUtils.isEmpty(null) is true, so the default list branch is used.
     */
    public static VideoListFragment2 newInstance() {
        return new VideoListFragment2();
    }

    /**
     * Missing keys fall back to "" for the query, 0 for the folder id and true for the menu-title
     * flag. Neither factory above puts change_menu_title, so any fragment built with arguments
     * reads true.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            query = getArguments().getString("query", "");
            folderId = getArguments().getLong("folder_id", 0);
            changeMenuTitle = getArguments().getBoolean("change_menu_title", true);
        }
    }

    /**
     * Inflates a layout that must contain recycler_view, empty_layout and iv_empty, which
     * onViewCreated looks up by id.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                  @Nullable Bundle savedInstanadState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onPrepareOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
        // The first-run default depends on AdManager.isActive(). The list view menu handler reads
        // the same key with the same default; the grid view handler uses a default of true.
        boolean isList = AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", !AdManager.isActive());
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        ((AppCompatImageView) view.findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_no_video);
        // Item changes then do not trigger a measure of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        int recyclerViewItemSpace = getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerViewItemSpace));
        // The span count is the only difference between the two modes: 1 column when isList is
        // true, 2 when false. setListMode and the LiveDataBus observer change it later without
        // building a new manager.
        GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), isList ? 1 : 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(),
                isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid));
        // The adapter gets the same flag so its item layout matches the span count.
        adapter = new VideoListAdapter(requireActivity(), isList);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(itemListener);
        // Must run after the adapter is set, since the observers registered there submit lists to
        // it right away if the view model already has data.
        loadVideos();
    }

    /**
     * Does nothing if the fragment is detached. Each branch stores the chosen FolderViewModel in
     * viewModel, which setSortBy, deleteVideos and updatePlayProgress use later.
     */
    private void loadVideos() {
        if (getActivity() != null) {
            // Read again here, so a sort chosen on another screen is applied when the view is
            // rebuilt.
            sortOrder = AppPreferences.getInstance(getActivity().getApplicationContext())
                    .getString("video_sort", "date_modified desc");
            FolderViewModel.ViewModelFactory factory = new FolderViewModel.ViewModelFactory(getActivity().getApplication());
            if (folderId > 0) {
                // Scoped to the activity and keyed by the folder id as a string, so the model
                // outlives the view and, for example, folder 42 reuses the model stored under
                // "42". Observers use getViewLifecycleOwner, so they stop when the view is
                // destroyed.
                viewModel = ViewModelProviders.of(getActivity(), factory).get(String.valueOf(folderId), FolderViewModel.class);
                viewModel.loadFolderDetails(folderId, sortOrder);
                viewModel.getFolderVideos().observe(getViewLifecycleOwner(), videos -> {
                    emptyLayout.setVisibility(videos == null || videos.isEmpty() ? View.VISIBLE : View.GONE);
                    if (videos != null) {
                        adapter.submitList(videos);
                    }
                });
            } else if (folderId < 0 && !TextUtils.isEmpty(query)) {
                // Keyed by the query text; reached only when folderId is negative and the query is
                // not empty, so -1 with "" falls to the default branch.
                viewModel = ViewModelProviders.of(getActivity(), factory).get(query, FolderViewModel.class);
                viewModel.setFolderInfo(query, sortOrder);
                viewModel.getSortedVideos().observe(getViewLifecycleOwner(), videos -> {
                    emptyLayout.setVisibility(videos == null || videos.isEmpty() ? View.VISIBLE : View.GONE);
                    if (videos != null) {
                        adapter.submitList(videos);
                    }
                });
            } else {
                // Uses the default key, so every default-list fragment in the activity shares this
                // one model.
                viewModel = ViewModelProviders.of(getActivity(), factory).get(FolderViewModel.class);
                viewModel.getFolders().observe(getViewLifecycleOwner(), folders -> {
                    emptyLayout.setVisibility(folders == null || folders.isEmpty() ? View.VISIBLE : View.GONE);
                    if (folders != null) {
                        adapter.submitList(folders);
                    }
                });
            }
            // Keeps this fragment in step when any screen posts a new list/grid mode, including
            // this fragment's own setListMode.
            LiveDataBus.get().with("video_is_list", Boolean.class).observe(getViewLifecycleOwner(), aBoolean -> {
                if (aBoolean != null) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // true maps to 1 and false to 2, matching the layout manager created in
                        // onViewCreated(View, Bundle).
                        layoutManager.setSpanCount(aBoolean ? 1 : 2);
                        adapter.setListMode(aBoolean);
                    }
                }
            });
        }
    }


    /**
     * The three branches are tested in order, so a non-zero folderId wins over a query; the query
     * branch is reached only with folderId 0 and a non-empty query.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem folderItem = menu.findItem(R.id.action_folder);
        MenuItem encryptItem = menu.findItem(R.id.action_encrypt_video);
        if (folderId != 0) {
            folderItem.setVisible(false);
            encryptItem.setVisible(true);
        } else if (!TextUtils.isEmpty(query)) {
            // In this branch both folder and encrypt are hidden.
            folderItem.setVisible(false);
            encryptItem.setVisible(false);
        } else {
            folderItem.setVisible(true);
            encryptItem.setVisible(true);
            // false only when the fragment has no arguments, as from newInstance.
            if (changeMenuTitle) {
                menu.findItem(R.id.action_folder).setTitle(getString(R.string.folder));
            }
        }
        // Runs on every menu preparation, so the sort titles follow the stored order after
        // setSortBy invalidates the menu.
        updateSortMenu(menu);
    }

    // The item of the current sort key shows its direction, the other sort items their plain title.
    private void updateSortMenu(Menu menu) {
        // Hidden in every mode.
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
        // Search is hidden for folder and query screens; a search instance has folderId -1, so it
        // is hidden there through the query test.
        if (folderId > 0 || !TextUtils.isEmpty(query)) {
            menu.findItem(R.id.action_search).setVisible(false);
        }
        sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext())
                .getString("video_sort", "date_modified desc");
        // The key is found by substring tests in this order. For "video_size asc" only the size
        // item gets its direction title, here the ascending one. If no key matches, no title is
        // changed.
        if (sortOrder.contains("video_title")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_desc);
            } else {
                menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title_asc);
            }
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_size")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_desc);
            } else {
                menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("video_duration")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_desc);
            } else {
                menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
            menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date);
        } else if (sortOrder.contains("date_modified")) {
            if (sortOrder.contains("desc")) {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_desc);
            } else {
                menu.findItem(R.id.action_sort_by_date).setTitle(R.string.action_sort_by_date_asc);
            }
            menu.findItem(R.id.action_sort_by_title).setTitle(R.string.action_sort_by_title);
            menu.findItem(R.id.action_sort_by_duration).setTitle(R.string.action_sort_by_duration);
            menu.findItem(R.id.action_sort_by_size).setTitle(R.string.action_sort_by_size);
        }
    }

    /**
     * Every branch that does not return early ends at the super call.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // A submitted query opens FolderDetailsActivity with the text in the "query" extra;
            // this fragment's own list is not filtered.
            SearchDialog searchDialog = SearchDialog.newInstance();
            searchDialog.setSearchListener(query -> {
                        Intent intent = new Intent(requireActivity(), FolderDetailsActivity.class);
                        intent.putExtra("query", query);
                        startActivity(intent);
                    }
            );
            // The dialog is shown only while attached, since requireActivity would throw
            // otherwise.
            if (getActivity() != null) {
                searchDialog.show(requireActivity().getSupportFragmentManager(), SearchDialog.TAG);
            }
        } else if (item.getItemId() == R.id.action_folder) {
            showFolders();
        } else if (item.getItemId() == R.id.action_encrypt_video) {
            startActivity(new Intent(requireActivity(), PrivateVideosActivity.class));
        } else if (item.getItemId() == R.id.action_select) {
            // With no items the select action does nothing and the action mode is not started.
            if (adapter.getItemCount() <= 0) {
                return true;
            }
            if (!selectMode) {
                selectMode = true;
                // Turns off change animations so selection updates redraw items without a
                // cross-fade; onDestroyActionMode turns them back on after its delay.
                SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                if (animator != null) {
                    animator.setSupportsChangeAnimations(false);
                }
                adapter.setSelectionMode(selectMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            setSortBy("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            setSortBy("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            setSortBy("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            setSortBy("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // Already in list mode, so nothing changes; the same guard in the grid branch avoids
            // redundant layout changes.
            if (AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", !AdManager.isActive())) {
                return true;
            }
            setListMode(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            if (!AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            setListMode(false);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the mode so the delete dialog can finish it; the title starts at zero selected, such
     * as "0/12".
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        mode.setTitle("0/" + adapter.getItemCount());
        return true;
    }

    /**
     * While the action mode is open, the status bar takes the primary colour and the host activity
     * is told selection is active; the cast requires the activity to implement ActionModeHost.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (getActivity() != null) {
            // setStatusBarColor exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
            }
            ((ActionModeHost) requireActivity()).setActionModeActive(true);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_select_all) {
            // Returning false with an empty adapter leaves the title and item unchanged.
            if (adapter.getItemCount() == 0) {
                return false;
            } else if (adapter.getSelectedItems().size() != adapter.getItemCount()) {
                adapter.selectAll(true);
                item.setTitle(R.string.action_unselect_all);
            } else {
                adapter.selectAll(false);
                item.setTitle(R.string.action_select_all);
            }
            mode.setTitle(adapter.getSelectedItems().size() + "/" + adapter.getItemCount());
        } else if (item.getItemId() == R.id.action_delete) {
            // The toast is shown when nothing is selected or the fragment is detached; otherwise
            // the dialog receives the adapter's selected list.
            if (adapter.getSelectedItems().isEmpty() || getActivity() == null) {
                ToastUtils.show(Toast.makeText(getActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT));
            } else {
                showDeleteDialog(adapter.getSelectedItems());
            }
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears selection state first so the adapter redraws without checkboxes before the
        // delayed window reset.
        selectMode = false;
        actionMode = null;
        adapter.setSelectionMode(selectMode);
        if (getActivity() != null) {
            ((ActionModeHost) requireActivity()).setActionModeActive(false);
        }
        // Runs 400 ms later, when the fragment may no longer be attached; the window code checks
        // getActivity() for that reason.
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                Window window = requireActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            if (animator != null) {
                animator.setSupportsChangeAnimations(true);
            }
        }, 400L);
    }

    /**
     * A repeated tap on the current key flips its direction and a new key starts descending. From
     * "date_modified desc", title gives "video_title desc", then "video_title asc", then
     * "video_title desc" again. The keys are distinct substrings, so contains finds only the
     * current one.
     */
    private void setSortBy(final String order) {
        if (sortOrder.contains(order)) {
            if (sortOrder.contains("asc")) {
                sortOrder = order + " desc";
                // The default list reloads through setFolderQuery and posts nothing on the bus.
                // Folder and search screens reload their own model and post the new order on
                // "video_sort_changed".
                if (folderId == 0) {
                    viewModel.setFolderQuery(sortOrder);
                } else {
                    if (folderId > 0) {
                        viewModel.loadFolderDetails(folderId, sortOrder);
                    } else {
                        viewModel.setFolderInfo(query, sortOrder);
                    }
                    LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
                }
                // Saved under the key that loadVideos and updateSortMenu read, so the choice
                // survives recreation.
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root("video_sort", sortOrder);
            } else {
                sortOrder = order + " asc";
                if (folderId == 0) {
                    viewModel.setFolderQuery(sortOrder);
                } else {
                    if (folderId > 0) {
                        viewModel.loadFolderDetails(folderId, sortOrder);
                    } else {
                        viewModel.setFolderInfo(query, sortOrder);
                    }
                    LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
                }
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root("video_sort", sortOrder);
            }
        } else {
            sortOrder = order + " desc";
            if (folderId == 0) {
                viewModel.setFolderQuery(sortOrder);
            } else {
                if (folderId > 0) {
                    viewModel.loadFolderDetails(folderId, sortOrder);
                } else {
                    viewModel.setFolderInfo(query, sortOrder);
                }
                LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
            }
            AppPreferences.getInstance(requireActivity().getApplicationContext()).root("video_sort", sortOrder);
        }
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Builds a read-only details dialog for one video from the fields of its Record.
     */
    @SuppressLint("SetTextI18n")
    void showDetails(Record video) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        View detailsView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_details, null, false);
        TextView tvName = detailsView.findViewById(R.id.tv_details_name);
        TextView tvLocation = detailsView.findViewById(R.id.tv_details_location);
        TextView tvSize = detailsView.findViewById(R.id.tv_details_size);
        TextView tvFormat = detailsView.findViewById(R.id.tv_details_format);
        TextView tvDuration = detailsView.findViewById(R.id.tv_details_duration);
        TextView tvResolution = detailsView.findViewById(R.id.tv_details_resolution);
        TextView tvDate = detailsView.findViewById(R.id.tv_details_date_modified);

        tvName.setText(video.getTitle());
        tvLocation.setText(new File(video.getPath()).getParent());
        // Bytes to mebibytes with one decimal: 5,242,880 bytes shows "5.0 MB".
        tvSize.setText(String.format(Locale.getDefault(), "%.1f MB", video.getVideoSize() / 1024f / 1024f));
        // Text after the last dot. With no dot, lastIndexOf returns -1 and the whole path is shown.
        tvFormat.setText(video.getPath().substring(video.getPath().lastIndexOf(".") + 1));
        // Durations are in milliseconds; hours are shown only above one hour, so 754,000 ms shows
        // "12:34" and 3,723,000 ms shows "01:02:03".
        String durationFormat = video.getVideoDuration() > 3600_000 ? "HH:mm:ss" : "mm:ss";
        SimpleDateFormat durationFormatter = new SimpleDateFormat(durationFormat, Locale.getDefault());
        // The duration is formatted as a time since the epoch, so GMT keeps the local offset from
        // being added to it.
        durationFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        tvDuration.setText(durationFormatter.format(new Date(video.getVideoDuration())));
        tvResolution.setText(video.getWidth() + "\u00D7" + video.getHeight());
        // The modified date is in seconds and is scaled to milliseconds for Date.
        tvDate.setText(dateFormat.format(new Date(video.getDateModified() * 1000L)));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.action_details);
        builder.setView(detailsView);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * On OK, the list is moved to the recycle bin or deleted, then the action mode, if any, is
     * finished, which runs onDestroyActionMode.
     */
    void showDeleteDialog(final List<Record> list) {
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_delete_dialog, null, false);
        AppCompatCheckedTextView checkedTextView = dialogView.findViewById(R.id.ctv_recycle_bin);
        // The checked text view does not toggle by itself, so the click listener toggles it.
        checkedTextView.setOnClickListener(v -> checkedTextView.toggle());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_VideoAlertDialog);
        builder.setTitle(R.string.delete_warning);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The recycle-bin path needs both the box checked and AdManager.isShowing(); otherwise
            // the videos go to deleteVideos.
            if (checkedTextView.isChecked() && AdManager.isShowing()) {
                moveToRecycleBin(list);
            } else {
                deleteVideos(list);
            }
            dialog.dismiss();
            // Read into a local and null-checked, because onDestroyActionMode sets actionMode to null.
            ActionMode mode = actionMode;
            if (mode != null) {
                mode.finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // The checkbox view is added only under the same AdManager.isShowing() condition, so
        // without it the box is never shown and OK deletes.
        if (AdManager.isShowing()) {
            dialog.setView(dialogView);
        }
        dialog.show();
    }

    /**
     * The result arrives as LiveData from checkVideos; true shows success and removes the videos
     * from the play queue, while false and null both show the failure toast.
     */
    private void deleteVideos(final List<Record> list) {
        viewModel.checkVideos(list).observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean != null) {
                if (aBoolean) {
                    ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT));
                    removeFromSelection(list);
                } else {
                    ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
                }
            } else {
                ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
            }
        });
    }

    private void moveToRecycleBin(final List<Record> list) {
        // Only a true result is handled; false or null gives no toast and leaves the play queue
        // unchanged.
        viewModel.isVideoListChecked(list).observe(this, aBoolean -> {
            if (aBoolean != null && aBoolean) {
                ToastUtils.show(Toast.makeText(requireContext(), R.string.moved_to_recycle_bin, Toast.LENGTH_SHORT));
                removeFromSelection(list);
            }
        });
    }

    /**
     * Changes the span count and adapter mode, posts the flag so observers of "video_is_list"
     * follow, and saves it for the next onViewCreated. If the RecyclerView has no layout manager,
     * nothing is done or saved.
     */
    public void setListMode(boolean isList) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setSpanCount(isList ? 1 : 2);
            adapter.setListMode(isList);
            // This fragment's own bus observer in loadVideos also receives the value and applies
            // the same span count again.
            LiveDataBus.get().with("video_is_list", Boolean.class).setValue(isList);
            AppPreferences.getInstance(requireActivity()).putBoolean2("video_is_list", isList);
        }
    }

    // Removes deleted videos from the running play queue and keeps the current index in step.
    void removeFromSelection(List<Record> videos) {
        // Does nothing unless a video plays in the foreground or background. The playlist and
        // source list are parallel, so both lose the same index.
        if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()
                || AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
            // Set when the current item itself is removed, so the player is refreshed once after
            // the loop instead of per video.
            boolean shouldReloadViewPager = false;
            for (Record video : videos) {
                if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().contains(video)) {
                    // Deleting the only item in the queue closes the background service or
                    // finishes the player activity by broadcast rather than leaving an empty
                    // queue.
                    if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().size() == 1) {
                        if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.ACTION_CLOSE));
                            shouldReloadViewPager = false;
                        } else if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
                            requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_FINISH));
                            shouldReloadViewPager = false;
                        }
                    } else {
                        // The index must be read before the removal below, since removing shifts
                        // later items down by one.
                        int deletedIndex = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().indexOf(video);
                        int currentIndex = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex();
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().remove(deletedIndex);
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().remove(deletedIndex);
                        if (deletedIndex == currentIndex) {
                            int newIndex;
                            // When the current item was last, the index steps back. With [A,B,C,D]
                            // and current 3, deleting D leaves size 3, so the index becomes 2.
                            // Deleting C at current 2 keeps 2, which now points at D.
                            if (currentIndex == AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().size()) {
                                newIndex = currentIndex - 1;
                            } else {
                                newIndex = currentIndex;
                            }
                            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(newIndex);
                            shouldReloadViewPager = true;
                        } else if (deletedIndex < currentIndex) {
                            int newIndex = currentIndex - 1;
                            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(newIndex);
                        }
                    }
                }
            }
            // updateCurrent is called once, after all removals, so the player reloads with the
            // final index.
            if (shouldReloadViewPager) {
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).updateCurrent();
            }
        }
    }

    /**
     * Switches the container to the folder view; the cast requires the activity to implement
     * VideoModeHost.
     */
    public void showFolders() {
        ((VideoModeHost) requireActivity()).setVideoMode(false);
        // The existing folder fragment is reused by its tag, the string resource R.string.folder;
        // one is made only when none is found.
        VideoFolderFragment videoFolderFragment = (VideoFolderFragment) getParentFragmentManager()
                .findFragmentByTag(getString(R.string.folder));
        if (videoFolderFragment == null) {
            videoFolderFragment = new VideoFolderFragment();
        }
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // replace removes this fragment from fl_container, and no back-stack entry is added.
        fragmentTransaction.replace(R.id.fl_container, videoFolderFragment, getString(R.string.folder));
        fragmentTransaction.commit();
        // Records the folder view as the chosen mode in the "is_video" preference.
        AppPreferences.getInstance(requireContext()).putBoolean2("is_video", false);
    }

    /**
     * Index is an adapter position; negative values, such as RecyclerView's -1 for no position,
     * return at once.
     */
    final void playVideo(final int index) {
        // A path that no longer exists on disk gives a toast and no playback change.
        if (index < 0) {
            return;
        }
        File file = new File(adapter.getItem(index).getPath());
        if (!file.exists()) {
            ToastUtils.show(Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT));
        } else {
            // With nothing playing, the whole adapter list becomes the queue starting at index and
            // the player activity is opened.
            if (!AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()
                    && !AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(adapter.getItems());
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setOnlinePlayback(false);
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(index);
                Intent intent = new Intent(requireActivity(), VideoPlayActivity.class);
                startActivity(intent);
            } else {
                // The current source is read before setPlaylist replaces the queue, and the
                // progress is saved first, because updatePlayProgress reads the old queue and
                // current index.
                MediaSource track = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentSource();
                updatePlayProgress(AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentPosition());
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(adapter.getItems());
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setOnlinePlayback(false);
                // Tapping the video that is already loaded only moves the index and does not
                // restart it; the match compares the source URL with the item's file path.
                if (track != null && TextUtils.equals(track.getUrl(), adapter.getItem(index).getPath())) {
                    AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(index);
                } else {
                    // A different video starts at index; the background service is also told by
                    // broadcast so it plays the new one.
                    AudioEffectManager.getInstance(requireActivity().getApplicationContext()).playAt(index);
                    if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.ACTION_PLAY_NEW));
                    }
                }
            }
        }
    }

    // Stores the play position of the current local video before the queue is replaced.
    private void updatePlayProgress(int progress) {
        // Reads the queue as it stands, so this must run before the queue is replaced.
        List<Record> videos = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist();
        if (videos != null && !videos.isEmpty()) {
            // The record at the player's current index is the one whose progress is saved.
            final Record currentVideo = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist()
                    .get(AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex());
            // Progress is stored only for folder paths without "http"; one with "https" also
            // contains "http", so one test covers both.
            if (!currentVideo.getFolderPath().toLowerCase().contains("http")
                    && !currentVideo.getFolderPath().toLowerCase().contains("https")) {
                // The record's own duration is used when non-zero; otherwise the player's duration
                // is used.
                int duration = currentVideo.getVideoDuration() != 0 ? (int) currentVideo.getVideoDuration()
                        : AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getDuration();
                // Progress as a whole percentage: 30,000 ms of 120,000 ms gives 25.
                int status = (int) (progress / (float) duration * 100);
                // Changes go to a copy; the queue's record keeps its old play count and watch
                // time.
                final Record video = new Record(currentVideo);
                video.setPlayCount(currentVideo.getPlayCount() + 1);
                video.setLastWatchTime(progress);
                video.setLastWatchProgress(status);
                if (viewModel != null) {
                    // Private records are written as RecordDraft; all others as Record. The same
                    // split applies in both the view-model path and the direct database path.
                    if (currentVideo.isPrivate()) {
                        RecordDraft encryptRecord = new RecordDraft(video);
                        encryptRecord.setId(video.getId());
                        encryptRecord.setPrivatePath(video.getPrivatePath());
                        encryptRecord.setPrivate(video.isPrivate());
                        viewModel.moveVideos(new RecordDraft[]{encryptRecord});
                    } else {
                        viewModel.deleteVideos(new Record[]{video});
                    }
                } else {
                    new MediaExecutors().getIoExecutor().execute(() -> {
                        MediaDatabase database = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                        if (currentVideo.isPrivate()) {
                            RecordDraft encryptRecord = new RecordDraft(video);
                            encryptRecord.setId(video.getId());
                            encryptRecord.setPrivatePath(video.getPrivatePath());
                            encryptRecord.setPrivate(video.isPrivate());
                            database.privateDao().save(new RecordDraft[]{encryptRecord});
                        } else {
                            database.videoDao().update(video);
                        }
                    });
                }
                // Private videos are not saved as the last played item; others store their id and
                // the player's current folder.
                if (!currentVideo.isPrivate()) {
                    AppPreferences.getInstance(requireActivity().getApplicationContext()).putLong2("last_play",
                            currentVideo.getId());
                    AppPreferences.getInstance(requireActivity().getApplicationContext()).root("last_play_folder",
                            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentFolder());
                }
            }
        }
    }
}
