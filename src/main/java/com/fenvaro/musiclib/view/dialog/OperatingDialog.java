/*
 * Full-screen batch-operation dialog over a SearchResult whose items carry their own selection
 * flags: playlists when sourceType is "playlist", songs otherwise. sourceType should be set
 * through setMusicList before onCreateView, because applyArguments and setupViews read it to
 * choose the visible buttons and the adapter type. The adapter is built over the same musicList,
 * so flags toggled here and what the adapter draws stay in step. onClick routes to select-all, add
 * to queue, add to playlist, remove from playlist or delete. Deletion finishes on the main thread
 * through OperatingHandler, and results go back through OperatingCallback.
 */
package com.fenvaro.musiclib.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.adapter.library.OperatingAdapter;
import com.fenvaro.musiclib.detail.FullScreenDialog;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.entity.Playlist;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.ui.toast.util.ToastUtils;
import musicplayer.theme.bass.equalizer.R;

/**
 * 批量操作界面
 */
public class OperatingDialog extends FullScreenDialog implements View.OnClickListener, OperatingAdapter.OperatingActionListener {
    /**
     * Used only by the log line in setMusicList.
     */
    private final String tag = "ML9_OperatingFragmentDialog";
    private FastScrollRecyclerView recyclerView;
    private RadioButton deleteButton;
    private RadioButton addQueueButton;
    private RadioButton addPlaylistButton;
    TextView selectButton;
    TextView titleView;
    private TextView cancelView;
    ProgressBar loadingBar;
    private ImageView bgView;
    private RadioButton removeButton;
    //显示专辑封面的ImageView
    private ImageView coverView;
    private LinearLayout operatingLayout;
    /**
     * Starts as an empty SearchResult, so the adapter and the counters have an object even when
     * setMusicList is never called.
     */
    SearchResult musicList = new SearchResult();
    //当前listView的适配器
    OperatingAdapter adapter;
    private MusicLibraryUtils musicStore;
    //列表数据源类型，默认是播放列表
    String sourceType = "playlist";
    private OperatingCallback listener;
    //当前是否为删除操作（隐藏添加按钮）
    private boolean isDeleteOperating = false;
    //当前是否是移除音乐而操作
    private boolean isRemoveOperating = false;
    //用于从播放列表中移除音乐的情况
    private long libraryPlayId = 0L;
    //当该值大于等于0时，表示要直接从某个位置开始勾选该item，默认为-1表示不生效
    private int touchPosition = -1;

    CooApplication app;
    //删除完成及未选中时的提示处理
    OperatingHandler handler;

    /**
     * Read from the "MusicOperatingList" argument. "favorite_music" makes a remove also clear
     * in-memory favourite flags and send an update broadcast.
     */
    private String operatingListType = "";
    /**
     * Set after a successful remove. It is reported once through onDismissed when onDestroyView() runs.
     */
    boolean musicRemoved = false;
    boolean isLoaded;
    long savedId =0L;

    /**
     * 本地音乐是否需要LongClick拖拽
     */
    private boolean dragEnabled=false;
    /**
     * 本地音乐长按拖拽辅助
     */
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;

    /**
     * 当item处于勾选状态时，是否取消全部勾选状态
     */
    private boolean clearAllSelected;

    /**
     * Optional. Every call site in this class checks it for null.
     */
    public void setListener(OperatingCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first, because applyArguments changes the visibility of the buttons
        // it finds. setupViews runs last because it needs the bound views and the resolved
        // arguments.
        View contentView = inflater.inflate(R.layout.dialog_operating_fragment, container, false);
        bindViews(contentView);

        applyArguments();
        setupViews();
        return contentView;
    }


    /**
     * 设置操作的数据和列表类型
     * @param musicList 操作的数据
     * @param type 列表类型
     */
    public void setMusicList(SearchResult musicList, String type) {
        // The given object is stored as it is. Selection flags are later written straight onto its
        // items.
        this.musicList = musicList;
        this.sourceType = type;
        Logger.error(tag,"nsc setMusicList type="+sourceType);
    }

    /**
     * 根据列表类型设置适配器、拖拽与初始勾选状态
     */
    @SuppressLint("StringFormatMatches")
    private void setupViews() {
        // When detached, this returns before the adapter and handler are created.
        if (getActivity() == null) {
            return;
        }
        app = CooApplication.getInstance();

        if(null != app) {
            // The background comes from applyCoverBackground while app.scanning is true, otherwise
            // from a plain colour resource.
            if(app.scanning) {
                app.applyCoverBackground(bgView);
            } else {
                bgView.setBackgroundColor(getActivity().getResources().getColor(R.color.library_dialog_bg));
            }
        }

        musicStore = new MusicLibraryUtils();
        // Holds the dialog only weakly. See OperatingHandler.
        handler = new OperatingHandler(this);

        //设置adapter
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity()));
        adapter = new OperatingAdapter(getActivity(), musicList, sourceType);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        // Drag reordering is attached only for "track" and "home_playlist" lists, and only when
        // dragEnabled is set.
        if(dragEnabled && ("track".equals(sourceType) || "home_playlist".equals(sourceType))) {
            touchHelper = new androidx.recyclerview.widget.ItemTouchHelper(new DragCallback(this));
            touchHelper.attachToRecyclerView(recyclerView);
        }

        //如果需要直接选中某一项，则这里设置其状态为true
        if (touchPosition >= 0) {
            Logger.debug(OperatingDialog.class.getSimpleName(), "##即将滑动到位置：" + touchPosition);
            recyclerView.scrollToPosition(touchPosition);
            List<Music> list = musicList.getSongs();
            setAllSelected(false);
            if ("playlist".equals(sourceType)) {
                List<Playlist> playlists = musicList.getPlaylists();
                if (playlists != null && touchPosition < playlists.size()) {
                    playlists.get(touchPosition).setSelected(true);
                }
            } else if(list != null && touchPosition < list.size()){
                list.get(touchPosition).setSelect(true);
            }
        }

        // Runs after the touchPosition step, so it overrides it.
        if (clearAllSelected){
            setAllSelected(false);
        }

        // The one count drives both the title and the select-all label.
        int selectNum = countSelected(musicList);
        titleView.setText(getActivity().getResources().getString(R.string.select_num, selectNum));
        updateSelectAllText(selectNum);
    }

    /**
     * @description 更新全选按钮的选中状态，是否全选的按钮文本
     */
    private void updateSelectAllText(int selectNum) {
        // Shows cancel_all when every item is selected and select_all otherwise. Example: 5 of 5
        // gives cancel_all, 4 of 5 gives select_all. An empty list compares 0 with 0 and shows
        // cancel_all. A null list leaves the label unchanged.
        if ("playlist".equals(sourceType)) {
            if (musicList.getPlaylists() != null) {
                if (selectNum == musicList.getPlaylists().size()) {
                    selectButton.setText(R.string.cancel_all);
                } else {
                    selectButton.setText(R.string.select_all);
                }
            }
        } else {
            if (musicList.getSongs() != null) {
                if (selectNum == musicList.getSongs().size()) {
                    selectButton.setText(R.string.cancel_all);
                } else {
                    selectButton.setText(R.string.select_all);
                }
            }
        }
    }

    /**
     * @description 显示添加到播放列表的对话框
     */
    private void showAddPlaylist() {
        // Only "track" and "home_playlist" open the chooser. Other types go straight to
        // onOperationDone.
        if (musicList != null && ("track".equals(sourceType) || "home_playlist".equals(sourceType))) {
            List<Music> musics = filterSelected(musicList.getSongs());
            if (musics != null && musics.size() > 0) {
                AddToPlaylistDialog playlistFragmentDialog = new AddToPlaylistDialog();
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                //淡入淡出转场
                transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // The chooser receives a new list that holds only the selected songs.
                playlistFragmentDialog.setMusicList(musics);
                playlistFragmentDialog.show(transaction,
                        "AddPlaylistFragmentDialog");
                //设置监听
                playlistFragmentDialog.setCallback(new VideoDataSource(this));
            }else {
                ToastUtils.show(Toast.makeText(getActivity(),getActivity().getString(R.string.no_operate_music), Toast.LENGTH_SHORT));
            }
        }
        // Runs on every path, including an empty selection or an unhandled type. This dialog
        // itself stays open.
        if (listener != null) {
            listener.onOperationDone();
        }
    }

    /**
     * @description 添加多首音乐到播放队列
     */
    private void addToQueue() {
        // Returns before the listener is called when nothing is selected.
        if (getActivity() == null) return;
        List<Music> musics = filterSelected(musicList.getSongs());
        if (musics.size() == 0) {
            ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.not_select_file), Toast.LENGTH_SHORT));
            return;
        }
        if (musics != null && app != null) {
            // Without app, no songs are queued and no toast is shown, but onOperationDone still
            // fires.
            app.addMusicList(musics);
            ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.add_success), Toast.LENGTH_SHORT));
        }
        if (listener != null) {
            listener.onOperationDone();
        }
    }

    /**
     * @param list 原始列表
     * @return 已选中的item的新列表 (这个用于播放队列、添加到播放列表、删除音乐文件等)
     */
    private List<Music> filterSelected(List<Music> list) {
        // Returns a new list in the original order. It is empty for null input, never null.
        List<Music> newList = new ArrayList<>();
        if (list != null) {
            for (Music music : list) {
                if (music.isSelect()) {
                    newList.add(music);
                }
            }
        }
        return newList;
    }

    /**
     * @param list 需要操作的音乐列表
     * @description 具备删除音乐文件权限之后，从本地删除音乐文件，并更新下面的展示列表
     */
    private void deleteMusicFiles(List<Music> list) {
        // Does nothing without WRITE_EXTERNAL_STORAGE or an activity.
        if (list != null && getActivity() != null) {
            if (SystemUiUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", getActivity())) {
                RecentPlayDao recentPlayDao = new RecentPlayDao(getActivity().getApplicationContext());
                int result;
                for (int i = 0; i < list.size(); i++) {
                    // A result above 0 counts as success. Only then is the song dropped from
                    // musicList, so failed files stay listed.
                    result = musicStore.deleteMusic(getActivity(), list.get(i).getSongPath());
                    // The recent-play entry is removed whatever the file result was. Its errors
                    // are logged and swallowed so the loop keeps going.
                    try {
                        recentPlayDao.removeRecent(list.get(i).getId());
                    } catch (Throwable e) {
                        Logger.debug("", "Error##" + e.getMessage());
                    }
                    if (result > 0) {
                        removeMusicById(list.get(i).getId());
                    }
                }
            }
        }
    }

    /**
     * @description 删除播放列表
     */
    private void deletePlaylistFiles(List<Playlist> list) {
        // Deletes only the selected playlists from the store. musicList.getPlaylists() itself is
        // not changed here.
        if (list != null && getActivity() != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    musicStore.removePlaylist(getActivity(), list.get(i).id);
                }
            }
        }
    }

    /**
     * @param id 要从当前列表中移除的音乐id
     */
    private void removeMusicById(long id) {
        // Removes the matching song from musicList in place. The adapter shares this object, so it
        // sees the change at its next refresh.
        List<Music> list = musicList.getSongs();
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                musicList.getSongs().remove(i);
            }
        }
    }

    /**
     * @description 全选操作(播放列表和其他列表状态不一致，这里分两种情况，并且要注意其余地方也是如此)
     */
    private void setAllSelected(boolean isAllSelected) {
        // Writes flags on playlists for the "playlist" type and on songs otherwise. A null list is
        // left alone. Callers refresh the adapter themselves.
        if (isAllSelected) {
            if ("playlist".equals(sourceType)) {
                List<Playlist> musics = musicList.getPlaylists();
                if (musics != null) {
                    for (int i = 0; i < musics.size(); i++) {
                        musics.get(i).setSelected(true);
                    }
                }
            } else {
                List<Music> list = musicList.getSongs();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(true);
                    }
                }
            }

        } else {
            if ("playlist".equals(sourceType)) {
                List<Playlist> musics = musicList.getPlaylists();
                if (musics != null) {
                    for (int i = 0; i < musics.size(); i++) {
                        musics.get(i).setSelected(false);
                    }
                }
            } else {
                List<Music> list = musicList.getSongs();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSelect(false);
                    }
                }
            }
        }
    }

    /**
     * @description 当弹窗销毁时，将列表的select状态设置给false，否则在其他地方弹出该弹窗时会具有记忆
     */
    @Override
    public void onDestroyView() {
        // Flags are cleared after super.onDestroyView, so any list handed to onDismissed below
        // carries no selection.
        super.onDestroyView();
        setAllSelected(false);
        // Dropping queued messages means a delete confirmed less than 300 ms before the view goes
        // never shows its toast or reaches onSongsDeleted or onOperationDone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Reports the songs left after remove operations. It fires once because the view is
        // destroyed once.
        if (musicRemoved) {
            if (listener != null && musicList!=null) {
                listener.onDismissed(musicList.getSongs());
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_operating_delete) {
            // An empty selection is reported through message 2 instead of opening the prompt.
            if (countSelected(musicList) == 0) {
                handler.sendEmptyMessage(2);
                return;
            }
            //点击批量删除 ，弹出询问选择框
            showDeleteConfirm();
        } else if (id == R.id.tv_operating_select) {
            // This toggles the whole selection. If every item is selected, it clears all of them,
            // otherwise it selects all. Example: 3 of 5 selected gives 5 of 5 and the cancel_all
            // label.
            int selectedSize = countSelected(musicList);

            if ("playlist".equals(sourceType)) {
                if (musicList.getPlaylists() != null) {
                    if (selectedSize == musicList.getPlaylists().size()) {
                        selectButton.setText(R.string.select_all);
                        setAllSelected(false);
                    } else {
                        selectButton.setText(R.string.cancel_all);
                        setAllSelected(true);
                    }
                }
            } else {
                if (musicList.getSongs() != null) {
                    if (selectedSize == musicList.getSongs().size()) {
                        selectButton.setText(R.string.select_all);
                        setAllSelected(false);
                    } else {
                        selectButton.setText(R.string.cancel_all);
                        setAllSelected(true);
                    }
                }
            }
            // The adapter is refreshed before the title is recounted, so both show the new flags.
            adapter.setDataWithType(musicList, sourceType);
            titleView.setText(getString(R.string.select_num, countSelected(musicList)));


        } else if (id == R.id.tv_operating_cancel) {
            dismiss();
        } else if (id == R.id.rb_operating_add_queue) {
            // The dialog closes even when addToQueue found nothing to add.
            addToQueue();
            dismiss();
        } else if (id == R.id.rb_operating_add_playlist) {
            // "playlist_add_music" adds straight into libraryPlayId. Other types open the playlist
            // chooser.
            if ("playlist_add_music".equals(sourceType)) {
                addToPlaylist();
            } else {
                showAddPlaylist();
            }
        } else if (id == R.id.rb_operating_remove) {
            List<Music> musics = filterSelected(musicList.getSongs());
            // Needs a target playlist id as well as a selection.
            if (musics != null && musics.size() > 0 && libraryPlayId != 0) {
                boolean result;
                for (int i = 0; i < musics.size(); i++) {
                    // Each song is removed separately. Only songs the store reports as removed
                    // leave musicList and, for favourites, lose their flag.
                    result = musicStore.removeFromPlaylist(getActivity(), musics.get(i).getId(), libraryPlayId);
                    if (result) {
                        removeMusicById(musics.get(i).getId());
                        if ("favorite_music".equals(operatingListType)) {
                            removeFavorite(musics.get(i).getId());
                        }
                    }
                }
                // Removed items are gone from musicList, so the count covers only what is left.
                titleView.setText(getString(R.string.select_num, countSelected(musicList)));
                // Makes onDestroyView send onDismissed later. The dialog stays open for more
                // edits.
                musicRemoved = true;
                adapter.setDataWithType(musicList, sourceType);
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.remove_success), Toast.LENGTH_SHORT));
                if (listener != null) {
                    listener.onSongsRemoved(musicList.getSongs());
                }
                // Sent once after the loop, not per song.
                if ("favorite_music".equals(operatingListType)) {
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.UPDATE_FAVORITE_LIST"));
                }
            } else {
                ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.not_select_file), Toast.LENGTH_SHORT));
            }
        }
    }

    /**
     * @description 删除文件时的询问对话框
     */
    private void showDeleteConfirm() {
        if (getActivity() != null) {
            // Stops when the activity is being destroyed or app is missing.
            if (getActivity().isDestroyed() || app == null) return;
            String title = getString(R.string.tip);
            String content;
            if ("playlist".equals(sourceType)) {
                content = getString(R.string.delete_list_tip);
            } else {
                content = getString(R.string.delete_music_tip);
            }
            PromptDialog promptDialog = new PromptDialog(getActivity(), true, title, content);
            promptDialog.setListener(new PromptDialog.PromptListener() {
                @Override
                public void onConfirm() {
                    List<Music> musics = filterSelected(musicList.getSongs());
                    // For songs, the permission is checked again at confirm time. Without it, the
                    // prompt closes with nothing deleted and no message.
                    if (!"playlist".equals(sourceType)
                            && !SystemUiUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", getActivity())) {
                        promptDialog.dismiss();
                        return;
                    }
                    if (!"playlist".equals(sourceType)) {
                        deleteMusicFiles(musics);
                    } else {
                        deletePlaylistFiles(musicList.getPlaylists());
                    }
                    // Deletion has already run synchronously. Message 1, 300 ms later, shows the
                    // toast, calls the listener and closes the dialog.
                    handler.sendEmptyMessageDelayed(1, 300);
                    promptDialog.dismiss();
                }

                @Override
                public void cancel() {
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();
        }
    }

    /**
     * @description 删除完成后的提示、回调与关闭，以及未选中时的提示
     */
    static class OperatingHandler extends Handler {
        /**
         * A weak reference lets a queued message outlive the dialog without keeping it alive.
         * Messages are handled on the main looper.
         */
        private WeakReference dialogRef;

        public OperatingHandler(OperatingDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OperatingDialog dialog = (OperatingDialog) dialogRef.get();
            // A message that arrives after the dialog has been collected is dropped.
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    ToastUtils.show(Toast.makeText(dialog.getActivity(), dialog.getActivity().getString(R.string.delete_success), Toast.LENGTH_SHORT));
                    dialog.loadingBar.setVisibility(View.GONE);
                    // Deleting playlists reports onOperationDone. Deleting music reports onSongsDeleted with
                    // the list that remains.
                    if ("playlist".equals(dialog.sourceType)) {
                        if (dialog.listener != null) {
                            dialog.listener.onOperationDone();
                        }
                    } else {
                        if (dialog.listener != null) {
                            dialog.listener.onSongsDeleted(dialog.musicList.getSongs());
                        }
                    }
                    // A failing dismiss is logged and swallowed so the handler does not throw.
                    try {
                        dialog.dismiss();
                    }catch (Throwable e){
                        Logger.debug("", "Error##" + e.getMessage());
                    }
                    break;
                case 2:
                    ToastUtils.show(Toast.makeText(dialog.getActivity(), dialog.getActivity().getString(R.string.not_select_file), Toast.LENGTH_SHORT));
                    break;
            }
        }
    }

    /**
     * @description 获取当前弹窗所有已经选中的项目数量
     * @param mList 当前操作的数据
     */
    private int countSelected(SearchResult mList) {
        // A null argument gives 0. Otherwise the count reads the musicList field, playlists for
        // the "playlist" type and songs for the rest. Example: 2 of 4 songs flagged gives 2.
        if (mList == null) {
            return 0;
        }
        int count = 0;
        if ("playlist".equals(sourceType)) {
            if (musicList.getPlaylists() == null)
                return 0;
            for (int i = 0; i < musicList.getPlaylists().size(); i++) {
                if (musicList.getPlaylists().get(i).isSelected()) {
                    count++;
                }
            }
        } else {
            if (musicList.getSongs() == null)
                return 0;
            for (int i = 0; i < musicList.getSongs().size(); i++) {
                if (musicList.getSongs().get(i).isSelect()) {
                    count++;
                }
            }
        }
        return count;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onItemAction(int pos) {
        //切换该item的勾选状态，并更新已选数量

        if (musicList == null || pos == -1) {
            return;
        }
        int countSelectedItems;
        if("playlist".equals(sourceType)){
            List<Playlist> list = musicList.getPlaylists();
            if (list != null && list.size() > 0) {
                if (list.get(pos).isSelected()) {
                    list.get(pos).setSelected(false);
                } else {
                    list.get(pos).setSelected(true);
                }
            }
            countSelectedItems = countSelected(musicList);

            // Example: with 4 of 5 selected, tapping the unselected item gives 5 and switches the
            // label to cancel_all.
            if (countSelectedItems == list.size()) {
                selectButton.setText(R.string.cancel_all);
            } else {
                selectButton.setText(R.string.select_all);
            }

        }else {
            List<Music> list = musicList.getSongs();
            if (list != null && list.size() > 0) {
                list.get(pos).setSelect(!list.get(pos).isSelect());
            }
            countSelectedItems = countSelected(musicList);
            if (countSelectedItems == list.size()) {
                selectButton.setText(R.string.cancel_all);
            } else {
                selectButton.setText(R.string.select_all);
            }
        }

        // Only the tapped row is refreshed. The flags already hold the new state.
        adapter.setDataAndRefresh(musicList, pos);
        titleView.setText(getActivity().getString(R.string.select_num, countSelectedItems));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Errors from the superclass dismiss handling are logged, not rethrown.
        try {
            super.onDismiss(dialog);
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
    }

    /**
     * onOperationDone follows queue, playlist and playlist-delete operations. onSongsDeleted and onSongsRemoved
     * carry the remaining music list. onDismissed is sent from onDestroyView() only if something was
     * removed.
     */
    public interface OperatingCallback {
        void onOperationDone();

        void onSongsDeleted(List<Music> musicList);

        void onDismissed(List<Music> musicList);

        void onSongsRemoved(List<Music> musicList);
    }

    /**
     * Finds each view by id. The six clickable controls all route to onClick.
     */
    private void bindViews(View itemView) {
        recyclerView = itemView.findViewById(R.id.operating_recyclerView);
        deleteButton = itemView.findViewById(R.id.rb_operating_delete);
        selectButton = itemView.findViewById(R.id.tv_operating_select);
        titleView = itemView.findViewById(R.id.tv_operating_title);
        cancelView = itemView.findViewById(R.id.tv_operating_cancel);
        addQueueButton = itemView.findViewById(R.id.rb_operating_add_queue);
        addPlaylistButton = itemView.findViewById(R.id.rb_operating_add_playlist);
        loadingBar = itemView.findViewById(R.id.pb_loading);
        bgView = itemView.findViewById(R.id.iv_operating_bg);
        removeButton = itemView.findViewById(R.id.rb_operating_remove);
        operatingLayout = itemView.findViewById(R.id.ll_operating);
        coverView = itemView.findViewById(R.id.iv_operating_cover);

        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    private void applyArguments() {
        // Without a bundle, touchPosition stays -1, libraryPlayId stays 0 and the buttons keep
        // their layout visibility.
        Bundle b = getArguments();
        if (b != null) {
            touchPosition = b.getInt("touchPosition", -1);
            isDeleteOperating = b.getBoolean("deleteOperating", false);
            clearAllSelected = b.getBoolean("isClearAllSelected", false);
            // Delete mode and playlist lists hide both add buttons. "home_playlist" hides only the
            // queue button.
            if (isDeleteOperating || "playlist".equals(sourceType)) {
                addQueueButton.setVisibility(View.GONE);
                addPlaylistButton.setVisibility(View.GONE);
            } else if ("home_playlist".equals(sourceType)) {
                addQueueButton.setVisibility(View.GONE);
                addPlaylistButton.setVisibility(View.VISIBLE);
            } else {
                addQueueButton.setVisibility(View.VISIBLE);
                addPlaylistButton.setVisibility(View.VISIBLE);
            }

            libraryPlayId = b.getLong("libraryPlayId");
            isRemoveOperating = b.getBoolean("removeOperating", false);
            if (isRemoveOperating) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }
            // May be null. It is only compared through "favorite_music".equals, which accepts
            // null.
            operatingListType = b.getString("MusicOperatingList");
        }
        // Runs even without a bundle and overrides the choices above: only the add button stays,
        // with its own icon.
        if("playlist_add_music".equals(sourceType)){
            Drawable addPlaylistDrawable = getResources().getDrawable(R.drawable.bulk_select_add_choose);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first.
            addPlaylistDrawable.setBounds(0, 0, addPlaylistDrawable.getMinimumWidth(),addPlaylistDrawable.getMinimumHeight());
            addPlaylistButton.setCompoundDrawables(null, addPlaylistDrawable, null, null);
            addPlaylistButton.setVisibility(View.VISIBLE);
            addQueueButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
    }

    private void removeFavorite(long id) {
        // Clears the favourite flag on matching songs in app.musicList and on the current song, so
        // in-memory state follows a removal from the favourites list.
        for (int i = 0; i < app.musicList.size(); i++) {
            if (app.musicList.get(i).isFavorite() && app.musicList.get(i).getId() == id) {
                app.musicList.get(i).setFavorite(false);
            }
        }
        Music currentMusic = app.currentMusic();
        if (currentMusic != null && currentMusic.isFavorite()) {
            if (id == currentMusic.getId()) {
                currentMusic.setFavorite(false);
            }
        }
    }

    private void addToPlaylist() {
        List<Music> musics = filterSelected(musicList.getSongs());
        if (musics != null && musics.size() != 0) {
            //批量添加歌曲到播放列表
            List<Long> ids = SystemUiUtils.getMusicIds(musics);
            // With no store or no target id, this returns with no toast and the dialog stays open.
            if (musicStore != null && libraryPlayId > 0) {
                musicStore.updatePlaylistMembers(getActivity(), libraryPlayId, ids);
                ToastUtils.show(Toast.makeText(getActivity(), getString(R.string.add_success), Toast.LENGTH_SHORT));
                // The ids are compared as text. When the target is the last played list, the
                // notification and widget are told to refresh.
                String id = String.valueOf(app.lastPlayId);
                if (id.equals(String.valueOf(libraryPlayId))) {
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
                }
                // Marks that playlist data changed, for code that reads "key_need_update".
                PreferenceUtils.putPreference(getActivity(), "key_need_update", true);
                if (listener != null) {
                    listener.onOperationDone();
                }
                dismiss();
            }
            return;
        }
        // Reached only when no song is selected.
        ToastUtils.show(Toast.makeText(getActivity(), getActivity().getString(R.string.not_select_file), Toast.LENGTH_SHORT));
    }

}
