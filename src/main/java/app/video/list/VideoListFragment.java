/*
 * Shows the stored private video records in a RecyclerView that switches between a one-column list
 * and a two-column grid, with the sort order and the layout kept in AppPreferences. Records come
 * from a FolderViewModel scoped to the activity; each emission fills the adapter and shows or
 * hides the empty layout. Playing an item hands a copy of the adapter's list to the
 * AudioEffectManager singleton, which either opens VideoPlayActivity or, when playback is already
 * running, saves the current item's progress and switches the running player. A menu item starts a
 * support action mode for multi-selection, and deleting the selection goes through the view model
 * and then removes those records from the player's playlist. Sort and layout changes are also
 * posted on LiveDataBus under "video_sort_changed" and "video_is_list".
 */
package app.video.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.model.Record;
import app.model.RecordDraft;
import app.viewmodel.FolderViewModel;
import app.util.MediaExecutors;
import app.adapter.PrivateVideoAdapter;
import app.media.video.util.AppPreferences;
import common.ui.toast.util.ToastUtils;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;
import com.fenvaro.video.ui.widget.SpacingItemDecoration;
import com.fenvaro.video.ui.widget.livedatabus.LiveDataBus;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.view.AnimationRecyclerView;

import musicplayer.theme.bass.equalizer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fragment is its own ActionMode.Callback: onOptionsItemSelected starts the mode with this,
 * and the four callback methods below handle it, sharing inSelectionMode, actionMode and the
 * adapter's selection state.
 */
public class VideoListFragment extends Fragment implements ActionMode.Callback {

    public static final String TAG = "ha";
    /**
     * Package-private, so VideoItemListener, which is built with this fragment, can reach adapter,
     * recyclerView and viewModel from the same package.
     */
    PrivateVideoAdapter adapter;
    AnimationRecyclerView recyclerView;
    FolderViewModel viewModel;
    private LinearLayout emptyLayout;
    /**
     * Holds a column name plus " asc" or " desc", "date_modified desc" by default; it is reloaded
     * from the "video_sort" preference in setupViewModel and on every onPrepareOptionsMenu, and
     * rewritten by changeSortOrder.
     */
    private String sortOrder;
    /**
     * Set in onCreateActionMode when selection starts.
     */
    ActionMode actionMode;

    /**
     * True from the select menu item until onDestroyActionMode; it stops a second action mode from
     * starting while one is open.
     */
    boolean inSelectionMode;

    /**
     * 视频列表条目的回调
     */
    private PrivateVideoAdapter.OnVideoActionListener selectionListener = new VideoItemListener(this);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search, encrypt and sort-by-number are hidden once here; updateSortMenuTitles hides
        // search and sort-by-number again on every menu refresh.
        inflater.inflate(R.menu.menu_video, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_encrypt_video).setVisible(false);
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_folder).setVisible(false);
        updateSortMenuTitles(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each branch falls through to super, except the early returns of true when the list is
        // empty on select or when the chosen layout already matches the stored "video_is_list"
        // value, whose default is true.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().finish();
        } else if (item.getItemId() == R.id.action_select) {
            if (adapter.getItemCount() <= 0) {
                return true;
            }
            if (!inSelectionMode) {
                inSelectionMode = true;
                // Change animations are turned off while selecting, so toggling an item's selected
                // state redraws without the change animation; onDestroyActionMode turns them back
                // on after a delay. The cast holds because onViewCreated installs a
                // DefaultItemAnimator, which extends SimpleItemAnimator.
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.setSupportsChangeAnimations(false);
                }
                // The adapter enters selection mode first; the action mode is then started with
                // this fragment as its callback, which sets the "0/n" title in onCreateActionMode.
                adapter.setSelectionMode(inSelectionMode);
                ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
            }
        } else if (item.getItemId() == R.id.action_sort_by_title) {
            // These column names are matched by substring in changeSortOrder and
            // updateSortMenuTitles, so the strings must stay identical in all three places.
            changeSortOrder("video_title");
        } else if (item.getItemId() == R.id.action_sort_by_size) {
            changeSortOrder("video_size");
        } else if (item.getItemId() == R.id.action_sort_by_duration) {
            changeSortOrder("video_duration");
        } else if (item.getItemId() == R.id.action_sort_by_date) {
            changeSortOrder("date_modified");
        } else if (item.getItemId() == R.id.action_view_list) {
            // Choosing the layout already in use returns early and writes nothing.
            if (AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            setListLayout(true);
        } else if (item.getItemId() == R.id.action_view_grid) {
            if (!AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true)) {
                return true;
            }
            setListLayout(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without setHasOptionsMenu the fragment's menu callbacks above are never called.
        setHasOptionsMenu(true);
        // The stored layout choice sets the span count, 1 for list and 2 for grid, and which
        // layout animation runs on first load; later changes go through setListLayout.
        boolean isList = AppPreferences.getInstance(requireActivity()).getBoolean("video_is_list", true);

        emptyLayout = view.findViewById(R.id.empty_layout);
        AppCompatImageView iv_empty = view.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.drawable.ic_no_video);
        recyclerView = view.findViewById(R.id.recycler_view);

        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes do not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_view_default_spacing)));
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), isList ? 1 : 2, RecyclerView.VERTICAL, false));

        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(requireActivity(),
                isList ? R.anim.layout_animation_list : R.anim.layout_animation_grid));

        // The adapter is attached and given its listener before setupViewModel, because the
        // observer registered there calls adapter.submitList as soon as data arrives.
        adapter = new PrivateVideoAdapter(requireActivity());
        recyclerView.setAdapter(adapter);
        adapter.setListener(selectionListener);
        setupViewModel();
    }

    private void setupViewModel() {
        sortOrder = AppPreferences.getInstance(requireActivity()).getString("video_sort",
                "date_modified desc");
        FolderViewModel.ViewModelFactory factory= new FolderViewModel.ViewModelFactory(requireActivity().getApplication());
        // Passing the activity scopes the view model to it, so other fragments of the same
        // activity get the same instance; observers use getViewLifecycleOwner and stop when this
        // fragment's view is destroyed.
        viewModel = ViewModelProviders.of(requireActivity(),factory).get(FolderViewModel.class);
        // A null list shows the empty layout just as an empty one does. Each emission re-checks
        // every item whose private path no longer exists.
        viewModel.getPlaylists().observe(getViewLifecycleOwner(),records -> {
            if (records != null) {
                if (records.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.submitList(records);
                for (Record record : records) {
                    File file = new File(record.getPrivatePath());
                    if (!file.exists()) {
                        viewModel.checkVideoAsList(record);
                    }
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
        // The query is set with the stored order, for example "date_modified desc", after the
        // records observer is registered.
        viewModel.setPlaylistQuery(sortOrder);

        // Any value posted on "onBackPressed" finishes the activity; the Boolean itself is
        // ignored.
        LiveDataBus.get().with("onBackPressed", Boolean.class).observe(getViewLifecycleOwner(),
                aBoolean -> requireActivity().finish());
    }

    /**
     * 播放视频
     * @param position 当前播放视频的 index
     */
    final void playVideo(int position) {
        // The private path is the file checked here. If it is missing, only a toast is shown and
        // playback does not start.
        File f = new File(adapter.getItem(position).getPrivatePath());
        if (!f.exists()) {
            ToastUtils.show(Toast.makeText(requireActivity(), R.string.video_not_exist, Toast.LENGTH_SHORT));
            return;
        }
        // A new ArrayList holds the adapter's records; removeFromPlaylist later removes entries
        // from the player's list through getPlaylist.
        ArrayList<Record> temp = new ArrayList<>(adapter.getCurrentList());
        // Nothing playing: the list, local mode and start index are set on the player before
        // VideoPlayActivity is started.
        if (!AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()
                && !AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(temp);
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setOnlinePlayback(false);
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(position);
            startActivity(new Intent(requireActivity(), VideoPlayActivity.class));
        } else {
            // Already playing: the old item's progress is recorded before setPlaylist replaces the
            // list, then playAt jumps to the tapped position inside the running player.
            recordProgress(AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentPosition());
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setPlaylist(temp);
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setOnlinePlayback(false);
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).playAt(position);
            // The background service is told about the new list by broadcast only when playback
            // runs in the background.
            if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.ACTION_PLAYLIST_CHANGED));
            }
        }
    }

    /**
     * 记录播放的时间
     * @param currentTime 当前播放的毫秒数
     */
    private void recordProgress(int currentTime) {
        // Reads the item that is playing now, so playVideo must call this before setPlaylist
        // replaces the player's list. Paths containing "http" in any case are treated as network
        // items and nothing is recorded for them.
        Record record = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().get(
                AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex());
        if (!record.getPath().toLowerCase().contains("http") && !record.getPath().toLowerCase().contains("https")) {// 如果不是网络视频
            // The code treats getVideoDuration as the length in milliseconds and falls back to the
            // player's duration when it is 0. If both are 0, the float division gives Infinity and
            // the cast stores Integer.MAX_VALUE; with currentTime also 0 it gives NaN, stored as
            // 0.
            int totalDuration = (int) (record.getVideoDuration() != 0 ? record.getVideoDuration() :
                    AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getDuration());
            Record temp = new Record(record);
            // Every call stores the copy with its play count up by one, so the stored count grows
            // each time progress is recorded.
            temp.setPlayCount(record.getPlayCount() + 1);
            temp.setLastWatchTime(currentTime);
            // Example: currentTime 30000 with totalDuration 120000 gives 0.25 × 100 = 25 percent.
            temp.setLastWatchProgress((int) ((((float) currentTime) / totalDuration) * 100));
            // The isPrivate flag picks the target in both paths: private items are written as a
            // RecordDraft copy, others as the Record copy. Without a view model the same split
            // goes straight to the DAOs on the IO executor.
            if (viewModel != null) {
                if (record.isPrivate()) {
                    // The draft is built from temp, then its id, private path and private flag are
                    // set from temp as well.
                    RecordDraft draft = new RecordDraft(temp);
                    draft.setId(temp.getId());
                    draft.setPrivatePath(temp.getPrivatePath());
                    draft.setPrivate(temp.isPrivate());
                    viewModel.moveVideos(draft);
                } else {
                    viewModel.deleteVideos(temp);
                }
            } else {
                // The database work runs on the IO executor of a new MediaExecutors instance, off
                // the main thread.
                new MediaExecutors().getIoExecutor().execute(() -> {
                    MediaDatabase db = MediaDatabase.getInstance(requireActivity().getApplicationContext());
                    if (record.isPrivate()) {
                        RecordDraft draft = new RecordDraft(temp);
                        draft.setId(temp.getId());
                        draft.setPrivatePath(temp.getPrivatePath());
                        draft.setPrivate(temp.isPrivate());
                        db.privateDao().save(draft);
                    } else {
                        db.videoDao().update(temp);
                    }
                });
            }
            // Only non-private items update "last_play" with the record id through putLong2 and
            // "last_play_folder" with the player's current folder through root.
            if (!record.isPrivate()) {
                AppPreferences.getInstance(requireActivity()).putLong2("last_play", record.getId());
                AppPreferences.getInstance(requireActivity()).root("last_play_folder",
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentFolder());
            }
        }
    }

    private void setListLayout(boolean isList) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // With no layout manager nothing changes; otherwise the span count, the adapter's mode,
        // the stored preference and the "video_is_list" bus value are updated together.
        if (layoutManager != null) {
            layoutManager.setSpanCount(isList ? 1 : 2);
            adapter.setListMode(isList);
            AppPreferences.getInstance(requireActivity()).putBoolean2("video_is_list", isList);
            LiveDataBus.get().with("video_is_list", Boolean.class).
                    setValue(isList);
        }
    }

    /**
     * 更改排序方法并保存排序方法的偏好
     * @param order 排序方式
     */
    private void changeSortOrder(String order) {
        // The same column flips direction and a new column starts descending. Example: from
        // "video_size desc", choosing "video_size" gives "video_size asc", choosing it again gives
        // "video_size desc", and choosing "video_title" then gives "video_title desc". Each branch
        // sets the query, posts the new order on the bus and stores it under "video_sort" through
        // root.
        if (sortOrder.contains(order)) {
            if (sortOrder.contains("asc")) {
                sortOrder = order + " desc";
                viewModel.setPlaylistQuery(sortOrder);
                LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root(
                        "video_sort", sortOrder
                );
            } else {
                sortOrder = order + " asc";
                viewModel.setPlaylistQuery(sortOrder);
                LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
                AppPreferences.getInstance(requireActivity().getApplicationContext()).root(
                        "video_sort", sortOrder
                );
            }
        } else {
            sortOrder = order + " desc";
            viewModel.setPlaylistQuery(sortOrder);
            LiveDataBus.get().with("video_sort_changed", String.class).setValue(sortOrder);
            AppPreferences.getInstance(requireActivity().getApplicationContext()).root(
                    "video_sort", sortOrder
            );
        }
        ((AppCompatActivity) requireActivity()).supportInvalidateOptionsMenu();
    }

    /**
     * Only the active column's item gets a direction title, the _desc one when the order contains
     * "desc" and the _asc one otherwise; the other three get plain titles. A stored order matching
     * none of the four columns leaves every title as it was.
     */
    private void updateSortMenuTitles(@NonNull Menu menu) {
        menu.findItem(R.id.action_sort_by_num).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        sortOrder = AppPreferences.getInstance(requireActivity().getApplicationContext()).getString(
                "video_sort", "date_modified desc"
        );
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

    //------------------action mode------------------

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        actionMode = mode;
        // The title is "selected/total", starting at zero, for example "0/12".
        actionMode.setTitle("0/" + adapter.getItemCount());
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Reflection reads the declared field "d" of StandaloneActionMode and sets a colorPrimary
        // background on the View it holds. Any failure, including a ClassCastException when the
        // mode is another ActionMode type, is caught and printed, and the status bar code below
        // still runs.
        try {
            StandaloneActionMode impl = (StandaloneActionMode) mode;
            Field fDecorView;
            fDecorView = StandaloneActionMode.class.getDeclaredField("d");
            fDecorView.setAccessible(true);
            View decorView = (View) fDecorView.get(impl);
            decorView.setBackgroundResource(R.color.colorPrimary);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // On API 21 and up the window draws the status bar and colors it colorPrimary while
        // selecting; onDestroyActionMode resets it to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        // Select all toggles: if not every item is selected, all become selected, otherwise all
        // are cleared, and the title shows the new count, such as "12/12" or "0/12". Every branch
        // returns false.
        if (itemId == R.id.action_select_all) {
            if (adapter.getItemCount() == 0) {
                return false;
            }
            if (adapter.getSelectedVideos().size() != adapter.getItemCount()) {
                adapter.setAllSelected(true);
                item.setTitle(R.string.action_unselect_all);
            } else {
                adapter.setAllSelected(false);
                item.setTitle(R.string.action_select_all);
            }
            mode.setTitle(adapter.getSelectedVideos().size() + "/" + adapter.getItemCount());
        } else if (itemId == R.id.action_delete) {
            // The selection taken here is what the OK button passes to deleteVideos; the action
            // mode ends only on OK, while cancel keeps the selection and the mode.
            List<Record> selected = adapter.getSelectedVideos();
            if (selected.isEmpty()) {
                ToastUtils.show(Toast.makeText(requireActivity(), R.string.nothing_selectd, Toast.LENGTH_SHORT));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.delete_warning);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    deleteVideos(selected);
                    dialog.dismiss();
                    mode.finish();
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                builder.show();
            }
        }
        return false;
    }

    void deleteVideos(List<Record> folders) {
        // Each call adds a new observer bound to the view's lifecycle. True shows success and
        // removes the records from the player's playlist; false or null shows the failure toast.
        viewModel.uncheckVideos(folders).observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean != null) {
                if (aBoolean) {
                    ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_success), Toast.LENGTH_SHORT));
                    removeFromPlaylist(folders);
                } else {
                    ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
                }
            } else {
                ToastUtils.show(Toast.makeText(requireActivity(), getString(R.string.delete_fail), Toast.LENGTH_SHORT));
            }
        });
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Selection mode is cleared at once; after 400 ms the status bar goes transparent and
        // change animations are turned back on. The delayed block checks getActivity for null,
        // since requireActivity would throw if the fragment is no longer attached.
        inSelectionMode = false;
        adapter.setSelectionMode(inSelectionMode);
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
                Window window = getActivity().getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.argb(0, 0, 0, 0));
            }
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setSupportsChangeAnimations(true);
            }
        }, 400);
    }

    /**
     * 从播放列表中移除视频
     * @param removedList 被移除的列表
     */
    void removeFromPlaylist(@NonNull List<Record> removedList) {
        // Returns at once unless the player is active in the foreground or the background.
        if (!AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground() && !AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
            return;
        }
        boolean needUpdate = false;
        for (Record record : removedList) {
            if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().contains(record)) {
                // When the removed record is the player's only item, nothing is removed: the
                // background service gets ACTION_STOP or the player activity gets ACTION_FINISH,
                // and needUpdate is reset to false, cancelling any update set by earlier records
                // in the loop.
                if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().size() == 1) {
                    if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInBackground()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayBackgroundService.ACTION_STOP));
                        needUpdate = false;
                    } else if (AudioEffectManager.getInstance(requireActivity().getApplicationContext()).isPlayingInForeground()) {
                        requireActivity().sendBroadcast(new Intent(VideoPlayActivity.ACTION_FINISH));
                        needUpdate = false;
                    }
                } else {
                    int index = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().indexOf(record);
                    int currentIndex = AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getCurrentIndex();
                    // The same index is removed from getPlaylist and getSourceList, so the two
                    // lists must line up entry for entry.
                    AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getPlaylist().remove(index);
                    AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().remove(index);
                    // Example with five items and current index 4: removing index 4 leaves size 4,
                    // so the current index becomes 3. Removing index 1 while current is 3 shifts
                    // current to 2; removing index 3 while current is 1 leaves it unchanged.
                    if (index == currentIndex) {
                        needUpdate = true;
                        if (currentIndex == AudioEffectManager.getInstance(requireActivity().getApplicationContext()).getSourceList().size()) {
                            --currentIndex;
                        }
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(currentIndex);
                    } else if (index < currentIndex) {
                        --currentIndex;
                        AudioEffectManager.getInstance(requireActivity().getApplicationContext()).setCurrentIndex(currentIndex);
                    }
                }
            }
        }
        // Runs once after the loop, if the current item was removed.
        if (needUpdate) {
            AudioEffectManager.getInstance(requireActivity().getApplicationContext()).updateCurrent();
        }
    }

    /**
     * 展示视频信息
     * @param record 需要展示信息的视频
     */
    @SuppressLint("SetTextI18n")
    void showDetails(Record record) {
        // This formatter uses Locale.US and the device's default time zone, unlike the duration
        // formatter below.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_dialog_details, null, false);
        TextView video_name = view.findViewById(R.id.tv_details_name);
        TextView video_path = view.findViewById(R.id.tv_details_location);
        TextView video_size = view.findViewById(R.id.tv_details_size);
        TextView video_format = view.findViewById(R.id.tv_details_format);
        TextView video_duration = view.findViewById(R.id.tv_details_duration);
        TextView video_resolution = view.findViewById(R.id.tv_details_resolution);
        TextView video_date_modified = view.findViewById(R.id.tv_details_date_modified);

        video_name.setText(record.getTitle());
        // The location row always shows the "encrypted" string, not a path.
        video_path.setText(getString(R.string.encrypted));
        // The code treats getVideoSize as bytes: 5242880 shows as "5.0 MB".
        video_size.setText(String.format(Locale.getDefault(), "%.1f MB", record.getVideoSize() / 1024f / 1024f));
        // Shows the text after the last dot; a path with no dot shows whole.
        video_format.setText(record.getPath().substring(record.getPath().lastIndexOf(".") + 1));
        // Durations above 3600000 ms, one hour, use HH:mm:ss. With the GMT+0 zone a Date of N ms
        // formats as elapsed time: 5025000 gives "01:23:45" and 754000 gives "12:34". Since HH is
        // the hour of day, 24 hours or more wrap around.
        SimpleDateFormat formatter = new SimpleDateFormat(record.getVideoDuration() > 3600000L ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        video_duration.setText(formatter.format(new Date(record.getVideoDuration())));
        // Shows width and height joined by a multiplication sign, for example "1920×1080".
        video_resolution.setText(record.getWidth() + "\u00d7" + record.getHeight());
        // The code treats getDateModified as seconds, hence the factor of 1000.
        video_date_modified.setText(sdf.format(new Date(record.getDateModified() * 1000L)));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.action_details);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
