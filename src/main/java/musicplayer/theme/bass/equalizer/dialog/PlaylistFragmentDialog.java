/*
 * Shows the shared CooApplication song list in a bottom dialog. The user can pick, remove,
 * reorder, clear and batch-edit songs and switch the play mode. Edits go straight into the shared
 * app.musicList, playQueue and currentIndex, and playback is told of them through broadcast
 * intents such as TOGGLE_PLAY, STOP and CHANGE_MODE. State comes back through PlaylistReceiver,
 * which reselects the current row on UPDATE_MUSIC, NEXT and PREVIOUS, and through
 * ChangeDispatcher's onChanged for the playing flag. onCreateView must bind views before initData,
 * which registers both listeners; onDestroyView removes them.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.entity.SearchResult;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeStyles;
import com.fenvaro.musiclib.view.dialog.OperatingDialog;
import com.fenvaro.musiclib.view.dialog.PromptDialog;
import com.fenvaro.musiclib.view.recycler.views.FastScrollRecyclerView;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import musicplayer.theme.bass.equalizer.R;
import musicplayer.theme.bass.equalizer.adapter.PlaylistDialogAdapter;

import java.util.List;

public class PlaylistFragmentDialog extends DialogFragment implements View.OnClickListener, PlaylistDialogAdapter.PlaylistListener, ChangeListener {
    /**
     * Package-private, like app and sizeText, so ClearPlaylistListener can refresh the list and
     * count after clearing.
     */
    PlaylistDialogAdapter adapter;
    private ImageView bgView;
    private ImageView coverBgView;
    private ImageView createButton;
    /**
     * Set in onRemoveClick to the current song's id before a removal.
     */
    long lastPlayingId = 0;
    private ImageView modeButton;
    private MusicService musicService;
    private ImageView removeButton;
    /**
     * Set when removing the playing song sent TOGGLE_PLAY. On the next UPDATE_MUSIC, if the
     * service is not playing, the receiver clears the flag and sends TOGGLE_PLAY once more.
     */
    private boolean resumePending = false;
    private PlaylistReceiver receiver;
    private FastScrollRecyclerView recyclerView;
    CooApplication app;
    /**
     * -1 means no row is recorded; otherwise onItemClick redraws this row before selecting the new
     * one. onRemoveClick sets it when the current index shifts up.
     */
    int previousPosition = -1;
    private final String TAG = "PlaylistFragmentDialog";
    private ItemTouchHelper touchHelper;

    TextView sizeText;

    class PlaylistReceiver extends BroadcastReceiver {
        PlaylistReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            char c;
            String action = intent.getAction();
            Logger.error("PlaylistFragmentDialog", "action onReceive=" + action);
            // The hash picks a candidate action and equals confirms it. A mismatch or unknown
            // action gives 65535, which the second switch ignores. UPDATE_MUSIC maps to 0, NEXT to
            // 1 and PREVIOUS to 2.
            switch (action.hashCode()) {
                case -1865094479:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.PREVIOUS")) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                case 1106816941:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.NEXT")) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                case 1198054857:
                    if (action.equals("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC")) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                default:
                    c = 65535;
                    break;
            }
            switch (c) {
                case 0:
                    // Both app and the service are needed here, because the resume check asks the
                    // service whether it is playing.
                    if (PlaylistFragmentDialog.this.app != null && PlaylistFragmentDialog.this.musicService != null) {
                        PlaylistFragmentDialog.this.adapter.selectPosition(PlaylistFragmentDialog.this.app.currentIndex);
                        PlaylistFragmentDialog.this.updateModeIcon(PlaylistFragmentDialog.this.app.playMode);
                        // This finishes a removal of the playing song, for which onRemoveClick
                        // already sent one TOGGLE_PLAY. If the service now reports not playing, a
                        // second TOGGLE_PLAY is sent, only once, since the flag is cleared first.
                        if (PlaylistFragmentDialog.this.resumePending && !PlaylistFragmentDialog.this.musicService.isPlaying2()) {
                            PlaylistFragmentDialog.this.resumePending = false;
                            PlaylistFragmentDialog.this.getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                            return;
                        }
                        return;
                    }
                    return;
                // NEXT and PREVIOUS only move the highlight to app.currentIndex; mode and resume
                // handling stay with UPDATE_MUSIC.
                case 1:
                    if (PlaylistFragmentDialog.this.app != null) {
                        PlaylistFragmentDialog.this.adapter.selectPosition(PlaylistFragmentDialog.this.app.currentIndex);
                        return;
                    }
                    return;
                case 2:
                    if (PlaylistFragmentDialog.this.app != null) {
                        PlaylistFragmentDialog.this.adapter.selectPosition(PlaylistFragmentDialog.this.app.currentIndex);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Drag-to-reorder is attached only when a song list exists; SongDragCallback receives this
     * dialog.
     */
    private void setupItemTouch() {
        if (this.app != null && this.app.musicList != null) {
            this.touchHelper = new ItemTouchHelper(new SongDragCallback(this));
            this.touchHelper.attachToRecyclerView(this.recyclerView);
        }
    }

    /**
     * Needs bindViews to have run, since it uses recyclerView, sizeText, modeButton, bgView and
     * coverBgView. The adapter is built over app.musicList and highlights app.currentMusic(). The
     * list scrolls to app.currentIndex before any listeners are attached.
     */
    @SuppressLint("StringFormatMatches")
    private void initData() {
        int i;
        this.app = CooApplication.getInstance();
        this.musicService = MusicService.getInstance();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new RecyclerViewBugLayoutManager(getActivity()));
        this.adapter = new PlaylistDialogAdapter(getActivity(), this.app.musicList);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setPlayingMusic(this.app.currentMusic());
        this.recyclerView.scrollToPosition(this.app.currentIndex);
        this.adapter.setListener(this);
        List<Music> musicList;
        // A null list shows a count of 0; otherwise the count is the list size, so 12 songs put 12
        // into the playlist_song string.
        if (this.app == null || (musicList = this.app.musicList) == null) {
            i = 0;
        } else {
            i = musicList.size();
        }
        this.sizeText.setText(getString(R.string.playlist_song, Integer.valueOf(i)));
        // The receiver is registered here. onDestroyView() unregisters it.
        registerReceiver();
        updateModeIcon(this.app.playMode);
        setupItemTouch();
        // Seeds the adapter's playing state once; later changes arrive through onChanged.
        if (!(this.adapter == null || this.musicService == null)) {
            this.adapter.setPlaying(this.musicService.isPlaying2());
        }
        // Removed again in onDestroyView.
        ChangeDispatcher.getInstance().addListener(this);
        this.app.applyBackgroundResource(this.bgView);
        this.coverBgView.setAlpha(this.app.coverAlpha);
    }

    /**
     * Registration is skipped when getActivity() is null, and receiver then stays null, which onDestroyView() checks
     * for.
     */
    private void registerReceiver() {
        if (getActivity() != null) {
            this.receiver = new PlaylistReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
            intentFilter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
            intentFilter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
            getActivity().registerReceiver(this.receiver, intentFilter);
        }
    }

    /**
     * The listener gets both this dialog and the prompt so it can dismiss each after clearing.
     */
    private void showClearDialog() {
        PromptDialog promptDialog = new PromptDialog(getActivity(), true, getString(R.string.tip), getString(R.string.clean_playlist_tip));
        promptDialog.setListener(new ClearPlaylistListener(this, promptDialog));
        promptDialog.show();
    }

    /**
     * Mode values map onto the four icons with an offset of one. Values of 0 and below, and 1, all
     * show the normal icon; 2 shows cycle, 3 single cycle and 4 shuffle. So i must be at most 4.
     */
    private void updateModeIcon(int i) {
        int[] iArr = {R.drawable.home_normal_mode, R.drawable.home_cycle_mode, R.drawable.home_single_cycle_mode, R.drawable.home_shuffle_mode};
        if (i <= 0) {
            this.modeButton.setImageResource(iArr[0]);
        } else {
            this.modeButton.setImageResource(iArr[i - 1]);
        }
    }

    /**
     * Removes row i from app.musicList and keeps playQueue, currentIndex and the service's
     * playingIndex in line with it. A negative i, a null app or a null list makes it do nothing.
     */
    @Override
    @SuppressLint("StringFormatMatches")
    public void onRemoveClick(int i) {
        if (i >= 0 && this.app != null && this.app.musicList != null) {
            // Removing the last remaining song stops playback outright; the empty-list branch
            // below then restores the backup list.
            if (this.app.musicList.size() == 1) {
                this.app.musicList.remove(i);
                Logger.debug(PlaylistFragmentDialog.class.getSimpleName(), "##stop action");
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.STOP"));
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE"));
            } else {
                int queueIndex = 0;
                // Finds the same song in playQueue by id, first at index i, otherwise by scanning
                // from the front and removing the first match. Any Throwable, such as i lying
                // beyond the queue's end or a null queue, is logged and ends the queue step. The
                // song-list removal below still happens.
                try {
                    if (!(this.app.playQueue.get(i) == null || this.app.musicList.get(i) == null)) {
                        if (this.app.playQueue.get(i).getId() == this.app.musicList.get(i).getId()) {
                            Logger.debug("", "##mpp bottomList remove1");
                            this.app.playQueue.remove(i);
                        } else {
                            while (true) {
                                if (queueIndex >= this.app.playQueue.size()) {
                                    break;
                                } else if (this.app.playQueue.get(queueIndex).getId() == this.app.musicList.get(i).getId()) {
                                    this.app.playQueue.remove(queueIndex);
                                    Logger.debug("", "##mpp bottomList remove2");
                                    break;
                                } else {
                                    queueIndex++;
                                }
                            }
                        }
                        // Sent whenever both entries at i were non-null, whether or not the scan
                        // found a match.
                        getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_BOTTOMLIST_MUSIC"));
                    }
                } catch (Throwable th) {
                    Logger.debug("", "Error##" + th.getMessage());
                }
                this.lastPlayingId = this.app.currentMusic().getId();
                // If the removed row is the one playing (same id and currentIndex equals i),
                // TOGGLE_PLAY is sent and resumePending is set. The receiver then sends a second
                // TOGGLE_PLAY if the service is not playing.
                if (!(this.app.currentMusic() == null || this.app.musicList.get(i) == null || this.app.currentMusic().getId() != this.app.musicList.get(i).getId() || this.app.currentIndex != i)) {
                    this.resumePending = true;
                    getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                }
                this.app.musicList.remove(i);
                // Removing a row above the current one shifts the index up: currentIndex 5 and i 2
                // give 4, and playingIndex also drops by one. When i equals currentIndex the index
                // is left alone and now names the song that followed.
                if (i < this.app.currentIndex) {
                    this.app.currentIndex--;
                    this.previousPosition = this.app.currentIndex;
                    MusicService.getInstance().playingIndex--;
                }
            }
            // An emptied list is refilled from backupMusicList with index 0, and TOGGLE_PLAY is
            // sent.
            if (this.app.musicList.size() <= 0) {
                this.app.replaceMusicList(this.app.backupMusicList);
                this.app.currentIndex = 0;
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            }
            this.adapter.setMusicList(this.app.musicList, this.app.currentMusic());
            this.sizeText.setText(getString(R.string.playlist_song, Integer.valueOf(this.app.musicList.size())));
        }
    }

    /**
     * Undoes what initData registered. unregisterReceiver throws if the receiver is not
     * registered, so its exception is swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChangeDispatcher.getInstance().removeListener(this);
        if (this.receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(this.receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mode sends CHANGE_MODE and leaves the icon to the receiver's UPDATE_MUSIC handling; remove
     * opens the clear prompt.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_create_playlist) {
            if (id != R.id.iv_mode_playlist) {
                if (id == R.id.iv_remove_playlist) {
                    showClearDialog();
                }
            } else if (this.app != null) {
                getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_MODE"));
            }
        } else {
            // Opens the batch-edit dialog over the current song list with deletion off and
            // clear-all selected; its results come back through PlaylistOperatingCallback.
            OperatingDialog operatingDialog = new OperatingDialog();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            SearchResult searchResult = new SearchResult();
            searchResult.setSongs(this.app.musicList);
            operatingDialog.setMusicList(searchResult, "home_playlist");
            operatingDialog.setListener(new PlaylistOperatingCallback());
            Bundle bundle = new Bundle();
            bundle.putBoolean("deleteOperating", false);
            bundle.putBoolean("isClearAllSelected", true);
            operatingDialog.setArguments(bundle);
            operatingDialog.show(transaction, "OperatingFragmentDialog");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styles the dialog window on each start, with a transparent background and the
        // bottom-to-top animation from ThemeStyles.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = ThemeStyles.getBottomToTopStyle();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog spans the full width along the bottom, at 55% of screen height. A 2000 px
        // screen gives 1100 px.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = (int) (((double) displayMetrics.heightPixels) * 0.55d);
        window.setAttributes(attributes);
    }

    /**
     * Ignored until app, the activity and the adapter all exist. currentIndex is set before
     * TOGGLE_PLAY is broadcast, so the new index is in place when the broadcast is handled.
     */
    @Override
    public void onItemClick(int i) {
        if (this.app != null && getActivity() != null && this.adapter != null) {
            if (this.previousPosition != -1) {
                this.adapter.notifyItemChanged(this.previousPosition);
            }
            this.adapter.selectPosition(i);
            this.app.currentIndex = i;
            getActivity().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        }
    }

    /**
     * Wires the three header buttons to onClick; must run before initData.
     */
    private void bindViews(View view) {
        this.recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.fastScrollRecyclerView);
        this.modeButton = (ImageView) view.findViewById(R.id.iv_mode_playlist);
        this.createButton = (ImageView) view.findViewById(R.id.iv_create_playlist);
        this.removeButton = (ImageView) view.findViewById(R.id.iv_remove_playlist);
        this.sizeText = (TextView) view.findViewById(R.id.tv_playlist_size);
        this.bgView = (ImageView) view.findViewById(R.id.iv_playlist_bg);
        this.coverBgView = (ImageView) view.findViewById(R.id.iv_playlist_cover_bg);
        this.modeButton.setOnClickListener(this);
        this.createButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_playlist_fragment, viewGroup, false);
        bindViews(inflate);
        initData();
        return inflate;
    }

    /**
     * Forwards the playing flag from ChangeDispatcher to the adapter; the null check makes it a
     * no-op when there is no adapter.
     */
    @Override
    public void onChanged(boolean isPlaying) {
        PlaylistDialogAdapter playlistDialogAdapter = this.adapter;
        if (playlistDialogAdapter != null) {
            playlistDialogAdapter.setPlaying(isPlaying);
        }
    }

    /**
     * Re-reads app.musicList after OperatingDialog reports back. Dismissal refreshes only the
     * rows, while removal and deletion also refresh the count.
     */
    class PlaylistOperatingCallback implements OperatingDialog.OperatingCallback {
        @Override
        public void onOperationDone() {
        }

        PlaylistOperatingCallback() {
        }

        @Override
        public void onDismissed(List<Music> list) {
            if (PlaylistFragmentDialog.this.app != null) {
                PlaylistFragmentDialog.this.adapter.setMusicList(PlaylistFragmentDialog.this.app.musicList, PlaylistFragmentDialog.this.app.currentMusic());
            }
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void onSongsRemoved(List<Music> list) {
            if (PlaylistFragmentDialog.this.app != null) {
                PlaylistFragmentDialog.this.adapter.setMusicList(PlaylistFragmentDialog.this.app.musicList, PlaylistFragmentDialog.this.app.currentMusic());
                PlaylistFragmentDialog.this.sizeText.setText(PlaylistFragmentDialog.this.getActivity().getString(R.string.playlist_song, new Object[]{Integer.valueOf(PlaylistFragmentDialog.this.app.musicList == null ? 0 : PlaylistFragmentDialog.this.app.musicList.size())}));
            }
        }

        @Override
        public void onSongsDeleted(List<Music> list) {
            if (PlaylistFragmentDialog.this.app != null) {
                PlaylistFragmentDialog.this.adapter.setMusicList(PlaylistFragmentDialog.this.app.musicList, PlaylistFragmentDialog.this.app.currentMusic());
                // Deletions refresh the count as well. A missing list shows 0.
                if (PlaylistFragmentDialog.this.app == null || PlaylistFragmentDialog.this.app.musicList == null) {
                    PlaylistFragmentDialog.this.sizeText.setText(PlaylistFragmentDialog.this.getActivity().getString(R.string.playlist_song, new Object[]{Integer.valueOf(0)}));
                    return;
                }
                PlaylistFragmentDialog.this.sizeText.setText(PlaylistFragmentDialog.this.getActivity().getString(R.string.playlist_song, new Object[]{Integer.valueOf(PlaylistFragmentDialog.this.app.musicList.size())}));
            }
        }
    }
}
