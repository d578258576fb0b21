/*
 * A right-aligned player panel, created by a music service rather than an activity, that shows the
 * current track, playback controls, a seek bar and four collapsible song lists built from the
 * application's shared lists. The constructor inflates the layout, bindViews wires the controls,
 * and initLists builds the adapters, registers the broadcast receivers and the ChangeDispatcher
 * listener, and restores the list that was last open. Buttons and list taps do not drive the
 * MediaPlayer directly: they send broadcasts and change application state, and PlaybackReceiver
 * and onChanged carry the outcome back into the UI. A RefreshHandler on the main looper reposts
 * ProgressUpdater once a second to move the seek bar. Back presses, background taps and rightward
 * drags slide the panel away through animateSlide, and unregisterReceivers must run before the
 * view is dropped.
 */
package com.fenvaro.musiclib.slide;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ui.toast.util.ToastUtils;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.callback.ChangeListener;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.SongList;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.DeviceUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.view.recycler.views.RecyclerViewBugLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * The view is the click listener for every bound control, the ChangeListener for play state and
 * the MusicItemListener for all four adapters, so one instance fills each of these roles for the
 * whole panel.
 */
public class FloatingMusicPlayView extends LinearLayout implements View.OnClickListener, ChangeListener, MusicItemListener {
    /**
     * Tag passed to Logger for every message this view writes.
     */
    private final String logTag = "FloatingMusicPlayView";
    View rootView;
    private LinearLayout topLayout;
    RelativeLayout floatingLayout, viewBackground;
    private ImageView toMusicIcon, backIcon;
    private TextView currentMusicText, musicNameText, musicArtistText;
    private TextView allMusicSizeText, musicDurationText;
    TextView musicTimeText;
    private RecyclerView allMusicRecycler, playlistRecycler, recentlyRecycler, favoriteRecycler;
    private FloatingAllMusicAdapter allMusicAdapter;
    private FloatingPlaylistAdapter playlistAdapter;
    private FloatingMusicAdapter recentlyAdapter;
    private FloatingMusicListAdapter favoriteAdapter;
    private CheckBox allMusicCheckBox, playlistCheckBox, recentlyCheckBox, favoriteCheckBox;
    private RadioButton allMusicToggle, playlistToggle, recentlyToggle, favoriteToggle;
    private RelativeLayout allMusicTop, playlistTop, recentlyTop, favoriteTop;
    private TextView playlistSizeText, recentlySizeText, favoriteSizeText;
    private SeekBar seekBar;
    private ImageButton modeButton, previousButton, playButton, nextButton, favoriteButton;
    /**
     * Playback position in milliseconds, as MediaPlayer.getCurrentPosition() returns it. The seek
     * bar max is set to the track duration, so both use the same unit, and the time label divides
     * by 1000: 83500 becomes 83 seconds.
     */
    private int playProgress;
    /**
     * Last clamped drag offset from onTouchEvent, used as the start point of the slide animation
     * when the finger lifts.
     */
    private float touchTranslationX = 0;
    /**
     * Interval between progress refreshes; ProgressUpdater reposts itself with this delay.
     */
    private int progressDelayMs = 1000;
    private RefreshHandler handler;
    private PlaybackReceiver playbackReceiver;
    private ProgressUpdater progressUpdater;
    FloatingWindow layoutHelper;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, recorded in onInterceptTouchEvent and used
     * as the origin of every drag distance.
     */
    private float touchDownX = 0, touchDownY = 0;
    /**
     * Filled from ViewConfiguration in initLists; a horizontal move must exceed it before this
     * view takes the touch stream from its children.
     */
    private int touchSlop;
    FloatingMusicListener musicListener;
    private CooApplication application;
    MediaPlayer mediaPlayer;
    /**
     * List identifiers used both for the field playMode and for the saved "key_floating_play_mode"
     * preference; modeNone means no list is to be reopened.
     */
    private final int modeAllMusic = 0;
    private final int modePlaylist = 1;
    private final int modeRecently = 2;
    private final int modeFavorite = 3;
    private final int modeNone = 4;
    /**
     * Holds two meanings. After initLists it is the saved open list. The item callbacks then
     * overwrite it with the list the tapped song came from, and that value decides where
     * setSelectPlayList and the toggles place the playing highlight.
     */
    private int playMode = modePlaylist;
    /**
     * Long-lived lists given to the adapters at setup. getRecentlyList and getFavoriteList clear
     * and refill them in place, so the size labels can read them.
     */
    private List<Music> recentlyList = new ArrayList<>();
    private List<Music> favoriteList = new ArrayList<>();
    Context serviceContext;
    /**
     * Set by the first back key event, so the key's down and up events together start only one
     * slide; nothing here sets it back to false.
     */
    boolean closing = false;

    /**
     * Field initializers run before the constructor body, so this listener exists by the time
     * bindViews attaches it.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekBarListener(this);

    /**
     * The host must be a MusicService, whose context is kept in serviceContext for broadcasts,
     * receivers and preferences. The layout is inflated with a null parent and added with
     * MATCH_PARENT params, so findViewById on this view reaches its controls. bindViews has to run
     * before initLists because initLists uses those controls.
     */
    public FloatingMusicPlayView(MusicService context, CooApplication application, MediaPlayer mediaPlayer) {
        super(context);
        this.serviceContext = context;
        this.application = application;
        this.mediaPlayer = mediaPlayer;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.activity_floating_music_play, null);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = Gravity.RIGHT;
        addView(rootView, layoutParams);
        // Screen-size helper. Its screen width sets the panel's left margin, the slide-out
        // distance and the drag release target.
        layoutHelper = new FloatingWindow(0, 0, getContext());
        bindViews();
        initLists();
    }

    /**
     * Handles back presses while the panel has focus: the first one slides the view off by one
     * full screen width and marks it as closing. The event still goes to the superclass, so normal
     * key handling continues.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && layoutHelper != null && !closing) {
            closing = true;
            animateSlide(FloatingMusicPlayView.this, 0, layoutHelper.getScreenWidth(), true);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bind all required views
     */
    private void bindViews() {
        // Every control this panel uses is looked up here, and listeners are attached to the
        // clickable ones. All click handling goes through onClick, and the list header layouts,
        // not the radio buttons or check boxes, receive the taps.
        topLayout = findViewById(R.id.ll_top);
        topLayout.setOnClickListener(this);
        floatingLayout = findViewById(R.id.rl_floating);
        floatingLayout.setOnClickListener(this);
        currentMusicText = findViewById(R.id.tv_current_music);
        currentMusicText.setOnClickListener(this);
        viewBackground = findViewById(R.id.rl_floating_bg);
        viewBackground.setOnClickListener(this);
        toMusicIcon = findViewById(R.id.iv_to_music);
        toMusicIcon.setOnClickListener(this);
        allMusicRecycler = findViewById(R.id.tack_recycler);
        allMusicToggle = findViewById(R.id.rb_open_close);
        allMusicTop = findViewById(R.id.rl_all_music_top);
        allMusicTop.setOnClickListener(this);
        allMusicSizeText = findViewById(R.id.tv_all_music_size);
        allMusicCheckBox = findViewById(R.id.cb_all_music);
        playlistTop = findViewById(R.id.rl_playlist_top);
        playlistTop.setOnClickListener(this);
        playlistToggle = findViewById(R.id.rb_playlist_close);
        playlistSizeText = findViewById(R.id.tv_playlist_size);
        playlistCheckBox = findViewById(R.id.cb_playlist);
        playlistRecycler = findViewById(R.id.playlist_recycler);
        recentlyToggle = findViewById(R.id.rb_recently_open_close);
        recentlyTop = findViewById(R.id.rl_recently_top);
        recentlyTop.setOnClickListener(this);
        recentlyRecycler = findViewById(R.id.recently_recycler);
        recentlySizeText = findViewById(R.id.tv_recently_size);
        recentlyCheckBox = findViewById(R.id.cb_recently);
        favoriteToggle = findViewById(R.id.rb_favorite_open_close);
        favoriteTop = findViewById(R.id.rl_favorite_top);
        favoriteTop.setOnClickListener(this);
        favoriteRecycler = findViewById(R.id.favorite_recycler);
        favoriteSizeText = findViewById(R.id.tv_favorite_size);
        favoriteCheckBox = findViewById(R.id.cb_favorite);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        musicNameText = findViewById(R.id.tv_music_name);
        musicArtistText = findViewById(R.id.tv_music_artist);
        musicTimeText = findViewById(R.id.tv_music_time);
        musicDurationText = findViewById(R.id.tv_music_duration);
        seekBar = findViewById(R.id.seek_bar);
        // Seeking goes through seekListener; ProgressUpdater and the progress broadcast only set
        // the bar's position.
        seekBar.setOnSeekBarChangeListener(seekListener);
        modeButton = findViewById(R.id.ib_mode);
        modeButton.setOnClickListener(this);
        previousButton = findViewById(R.id.ib_previous);
        previousButton.setOnClickListener(this);
        playButton = findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        nextButton = findViewById(R.id.ib_next);
        nextButton.setOnClickListener(this);
        favoriteButton = findViewById(R.id.ib_favorite);
        favoriteButton.setOnClickListener(this);
    }

    /**
     * Dynamically adjust the left margin of the pop-up view
     */
    private void updateLayoutMargin() {
        // Expects floatingLayout to carry RelativeLayout params. The left margin is a quarter of
        // the screen width, e.g. 270 px on a 1080 px screen, which leaves the panel three quarters
        // of the width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatingLayout.getLayoutParams();
        layoutParams.setMargins(layoutHelper.getScreenWidth() / 4, 0, 0, 0);
        floatingLayout.setLayoutParams(layoutParams);
    }

    /**
     * Get the width of the floating window control
     */
    public int getFloatingViewWidth() {
        // Returns the same quarter-width value that updateLayoutMargin uses as the panel's left
        // margin.
        return layoutHelper.getScreenWidth() / 4;
    }

    /**
     * Update current music metadata to UI
     */
    private void updateCurrentMusicInfo() {
        // With a current track, the labels, favorite icon and seek bar are filled and the playing
        // row is highlighted in the list named by playMode. Without one, the texts are blanked and
        // the seek bar progress is reset to 0, while its max stays as it was.
        if (application != null && application.currentMusic() != null) {
            // The starting position comes from the saved "key_save_play_progress" preference, not
            // from the player; ProgressUpdater replaces it with the live position on its next
            // tick.
            playProgress = (Integer) PreferenceUtils.getPreference(serviceContext, "key_save_play_progress", 0);
            musicNameText.setText(application.currentMusic().getTitle());
            musicArtistText.setText(application.currentMusic().getArtist());
            musicTimeText.setText(AppConfig.formatTime(playProgress / 1000) + " ");
            currentMusicText.setText(application.currentMusic().getTitle());
            musicDurationText.setText(SystemUiUtils.formatDuration(application.currentMusic().getDuration()));
            // Favorite state here is read from the store, not from the Music flag that setFavorite
            // uses.
            if (new FavoriteStore(serviceContext).isFavorite(application.currentMusic().getId())) {
                favoriteButton.setImageResource(R.drawable.widget_button05_on);
            } else {
                favoriteButton.setImageResource(R.drawable.widget_button05);
            }
            // SeekBar.setProgress clamps to the current max, so the max is set to this track's
            // duration before the saved position is applied.
            seekBar.setMax(application.currentMusic().getDuration());
            seekBar.setProgress(playProgress);
            // Highlights and scrolls to application.currentIndex in the list named by playMode.
            // The adapters must already exist, which is why initLists creates them before calling
            // this method.
            setSelectPlayList(playMode);
        } else {
            musicNameText.setText("");
            musicArtistText.setText("");
            musicTimeText.setText("");
            currentMusicText.setText("");
            seekBar.setProgress(0);
            musicDurationText.setText("");
        }
    }

    /**
     * Opens an activity of the app from the service context and then slides the panel away. The
     * slide runs whether or not the launch succeeded. Does nothing if the application or service
     * context is missing.
     */
    private void getToMainActivity() {
        if (application == null || serviceContext == null) {
            return;
        }
        try {
            // On devices that DeviceUtils flags, the activity named by getScreenLockActivity is
            // started directly. On all others, the activity named by getLyricArtist is launched
            // through a PendingIntent.
            if (DeviceUtils.isXiaomiDevice()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(CooApplication.getInstance(), CooApplication.getScreenLockActivity()));
                // A context that is not an activity can only start an activity with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                serviceContext.startActivity(intent);
            }else {
                Intent intent = new Intent();
                String lyricActivity = application
                        .getLyricArtist();
                intent.setComponent(new ComponentName(CooApplication.getInstance(), lyricActivity));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse and update
                // one PendingIntent, not create new ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(serviceContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // A failure, such as a component name that cannot be resolved, is only logged, and the
            // panel still slides away below.
            Logger.error(logTag, "nsc getToMainActivity=" + e.getMessage());
        }
        if (layoutHelper != null) {
            animateSlide(FloatingMusicPlayView.this, 0, layoutHelper.getScreenWidth(), true);
        }
    }

    /**
     * Repeating task that copies the player position into the seek bar and time label, then
     * reposts itself through the view's handler. Because it holds the view weakly, a pending
     * callback does not keep a dropped view in memory.
     */
    private static final class ProgressUpdater implements Runnable {
        private WeakReference viewRef;

        public ProgressUpdater(FloatingMusicPlayView view) {
            this.viewRef = new WeakReference(view);
        }

        public void run() {
            FloatingMusicPlayView view = (FloatingMusicPlayView) this.viewRef.get();
            // The chain stops once unregisterReceivers has nulled the handler or the view has been
            // collected.
            if (view != null && view.handler != null) {
                // An exception anywhere in this block skips the repost, which ends the refresh
                // chain until restartProgressUpdates or initLists queues it again.
                try {
                    // Without a player, the last stored playProgress is shown again.
                    if (view.mediaPlayer != null) {
                        view.playProgress = view.mediaPlayer.getCurrentPosition();
                    }
                    view.seekBar.setProgress(view.playProgress);
                    view.musicTimeText.setText(AppConfig.formatTime(view.playProgress / 1000) + " ");
                    if (view.handler != null) {
                        // Removing before reposting keeps at most one pending instance, even when
                        // restartProgressUpdates has queued one too. Once started, the task keeps
                        // reposting every progressDelayMs whether or not the player is playing.
                        view.handler.removeCallbacks(view.progressUpdater);
                        view.handler.postDelayed(view.progressUpdater, view.progressDelayMs);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Handler bound to the main looper, so its work touches views on the UI thread; like
     * ProgressUpdater, it holds the view weakly.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference viewRef;

        public RefreshHandler(FloatingMusicPlayView view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference(view);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            FloatingMusicPlayView view = (FloatingMusicPlayView) viewRef.get();
            if (null != view) {
                // A message with what 0 rebuilds the whole panel through initLists; other codes
                // are ignored.
                switch (message.what) {
                    case 0:
                        view.initLists();
                        return;
                }
            }
        }
    }

    /**
     * Initialize the lists
     */
    private void initLists() {
        // Each run replaces any earlier handler and updater with new instances.
        handler = new RefreshHandler(this);
        progressUpdater = new ProgressUpdater(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(serviceContext);
        allMusicRecycler.setLayoutManager(linearLayoutManager);
        // The all music list shows application.backupMusicList, while the playlist shows
        // application.musicList, the queue that the item callbacks replace.
        allMusicAdapter = new FloatingAllMusicAdapter(serviceContext, application.backupMusicList);
        allMusicRecycler.setAdapter(allMusicAdapter);
        // A zero change duration makes row changes, such as a new playing highlight, show
        // immediately instead of animating.
        allMusicRecycler.getItemAnimator().setChangeDuration(0L);
        if (application.backupMusicList != null) {
            allMusicSizeText.setText(" (" + application.backupMusicList.size() + ") ");
        }

        playlistRecycler.setLayoutManager(new RecyclerViewBugLayoutManager(serviceContext));
        // A null queue is replaced by an empty list, so the adapter and its listener exist either
        // way.
        List<Music> playlist = application.musicList;
        if (playlist != null) {
            playlistAdapter = new FloatingPlaylistAdapter(serviceContext, playlist);
            playlistRecycler.setAdapter(playlistAdapter);
        } else {
            playlist = new ArrayList<>();
            playlistAdapter = new FloatingPlaylistAdapter(serviceContext, playlist);
            playlistRecycler.setAdapter(playlistAdapter);
        }
        if (application != null && application.musicList != null) {
            playlistSizeText.setText(" (" + application.musicList.size() + ") ");
        }
        LinearLayoutManager recentlyLayoutManager = new LinearLayoutManager(serviceContext);
        recentlyRecycler.setLayoutManager(recentlyLayoutManager);

        // getRecentlyList and getFavoriteList fill the field lists in place before those same
        // lists are passed to their adapters.
        getRecentlyList();
        recentlyAdapter = new FloatingMusicAdapter(serviceContext, recentlyList);
        recentlyRecycler.setAdapter(recentlyAdapter);
        recentlySizeText.setText(" (" + recentlyList.size() + ") ");

        LinearLayoutManager favoriteLayoutManager = new LinearLayoutManager(serviceContext);
        favoriteRecycler.setLayoutManager(favoriteLayoutManager);
        getFavoriteList();
        favoriteAdapter = new FloatingMusicListAdapter(serviceContext, favoriteList);
        favoriteRecycler.setAdapter(favoriteAdapter);
        if (application != null && application.currentMusic() != null) {
            currentMusicText.setText(application.currentMusic().getTitle());
        }
        favoriteSizeText.setText(" (" + favoriteList.size() + ") ");

        // This view is the item listener of all four adapters. Which callback an adapter fires
        // decides the play mode set in onMusicPlay, onMusicAdd, onMusicMore or onMusicRemove.
        allMusicAdapter.setItemListener(this);
        recentlyAdapter.setListener(this);
        favoriteAdapter.setItemListener(this);
        playlistAdapter.setItemListener(this);

        // Runs while playMode still holds its initial modePlaylist value, because the saved list
        // mode is read only a few lines below.
        updateCurrentMusicInfo();
        // Actions broadcast after a playback or list change; PlaybackReceiver maps each one to a
        // UI refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.WAKE_EXIT_PAUSE_ACTION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.STOP");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
        filter.addAction("musicplayer.theme.bass.equalizer.UPDATE_FAVORITE_LIST");
        playbackReceiver = new PlaybackReceiver();
        // The receivers are registered after every adapter exists, so an early broadcast cannot
        // reach a list that is not built yet.
        serviceContext.registerReceiver(playbackReceiver, filter);

        ChangeDispatcher.getInstance().addListener(this);
        // closeDialogReceiver is already set by its field initializer, which runs before the
        // constructor body.
        serviceContext.registerReceiver(closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        highlightCurrentList();
        if (application != null) {
            // application.playMode is the service's play order, a value separate from this view's
            // list mode.
            updateModeIcon(application.playMode);
        }
        // The saved value names the list that was open when the panel was last used. switchToMode
        // reopens it, and modeNone leaves all lists as they are.
        playMode = (int) PreferenceUtils.getPreference(serviceContext, "key_floating_play_mode", modeNone);
        switchToMode(playMode);
        updateLayoutMargin();
        // Read here, not in the constructor; onInterceptTouchEvent compares horizontal moves
        // against it.
        touchSlop = ViewConfiguration.get(serviceContext).getScaledTouchSlop();
        updatePlayButton();
        // The progress refresh starts here only if playback is already running. Otherwise the
        // first TOGGLE_PLAY, NEXT or PREVIOUS broadcast starts it through restartProgressUpdates.
        if (handler != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.postDelayed(progressUpdater, progressDelayMs);
        }
    }

    /**
     * Open the list that belongs to the given play mode
     */
    private void switchToMode(int mode) {
        // Each case calls a toggle, so a list that is already open would be closed; unknown values
        // open the playlist.
        switch (mode) {
            case modeAllMusic:
                toggleAllMusicList();
                // When isSameMusicList reports that the library and the queue differ, the all
                // music adapter gets setPlayingPosition with false for currentIndex.
                if (!SystemUiUtils.isSameMusicList(application.backupMusicList, application.musicList)) {
                    allMusicAdapter.setPlayingPosition(false, application.currentIndex);
                }
                break;
            case modePlaylist:
                togglePlaylist();
                break;
            case modeRecently:
                toggleRecentlyList();
                break;
            case modeFavorite:
                toggleFavoriteList();
                break;
            case modeNone:
                break;
            default:
                togglePlaylist();
                break;

        }
    }

    /**
     * Toggle open or close all music list
     */
    private void toggleAllMusicList() {
        // The radio button records whether the list is open. Opening saves modeAllMusic under
        // "key_floating_play_mode" and closing saves modeNone, so the last toggle of any list
        // decides what initLists reopens. Several lists can be open at once, but only one mode is
        // saved.
        if (allMusicToggle.isChecked()) {
            allMusicToggle.setChecked(false);
            allMusicRecycler.setVisibility(View.GONE);
            allMusicCheckBox.setChecked(false);
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeNone);
        } else {
            allMusicToggle.setChecked(true);
            allMusicRecycler.setVisibility(View.VISIBLE);
            // The playing row is scrolled to and marked only when the current track was started
            // from this list, because application.currentIndex indexes whichever list was last
            // installed as the queue.
            if (playMode == modeAllMusic) {
                allMusicRecycler.scrollToPosition(application.currentIndex);
                allMusicAdapter.setPlayingPosition(true, application.currentIndex);
            }
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeAllMusic);
            allMusicCheckBox.setChecked(true);
        }
    }

    /**
     * Toggle open or close favorite list
     */
    private void toggleFavoriteList() {
        // Same open/close protocol as toggleAllMusicList; opening saves modeFavorite.
        if (favoriteToggle.isChecked()) {
            favoriteToggle.setChecked(false);
            favoriteRecycler.setVisibility(View.GONE);
            favoriteCheckBox.setChecked(false);
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeNone);
        } else {
            favoriteToggle.setChecked(true);
            favoriteRecycler.setVisibility(View.VISIBLE);
            if (playMode == modeFavorite) {
                favoriteRecycler.scrollToPosition(application.currentIndex);
                favoriteAdapter.setPlayingPosition(true, application.currentIndex);
            }
            favoriteCheckBox.setChecked(true);
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeFavorite);
        }
    }

    /**
     * Toggle open or close the playlist
     */
    private void togglePlaylist() {
        // Unlike the other toggles, opening the playlist always calls setPlayingPosition, passing
        // true only when playMode is modePlaylist.
        if (playlistToggle.isChecked()) {
            playlistToggle.setChecked(false);
            playlistRecycler.setVisibility(View.GONE);
            playlistCheckBox.setChecked(false);
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeNone);
        } else {
            playlistToggle.setChecked(true);
            playlistCheckBox.setChecked(true);
            playlistRecycler.setVisibility(View.VISIBLE);
            if (playMode == modePlaylist) {
                playlistRecycler.scrollToPosition(application.currentIndex);
                playlistAdapter.setPlayingPosition(true, application.currentIndex);
            } else {
                playlistAdapter.setPlayingPosition(false, application.currentIndex);
            }
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modePlaylist);
        }
    }

    /**
     * Toggle open or close the recently play list
     */
    private void toggleRecentlyList() {
        // Opening marks the playing row through updatePlayState only for modeRecently and, unlike
        // the other lists, does not scroll to it.
        if (recentlyToggle.isChecked()) {
            recentlyToggle.setChecked(false);
            recentlyRecycler.setVisibility(View.GONE);
            recentlyCheckBox.setChecked(false);
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeNone);
        } else {
            recentlyToggle.setChecked(true);
            recentlyRecycler.setVisibility(View.VISIBLE);
            recentlyCheckBox.setChecked(true);
            if (playMode == modeRecently) {
                recentlyAdapter.updatePlayState(true, application.currentIndex);
            }
            PreferenceUtils.putPreference(serviceContext, "key_floating_play_mode", modeRecently);
        }
    }

    /**
     * Get current favorite list
     */
    private List<Music> getFavoriteList() {
        // Rebuilds favoriteList from the library entries whose Music favorite flag is set, in
        // library order. Nothing is added when backupMusicList or songLists is null.
        if (favoriteList != null) {
            favoriteList.clear();
        }
        // The returned list is a separate list with the same songs as favoriteList; callers give
        // it to the adapter while the size label reads favoriteList.
        List<Music> favoriteMusic = new ArrayList<>();
        try {
            if (application.backupMusicList != null && application.songLists != null) {
                for (int i = 0; i < application.backupMusicList.size(); i++) {
                    boolean favorite = application.backupMusicList.get(i).isFavorite();
                    if (favorite) {
                        favoriteMusic.add(application.backupMusicList.get(i));
                    }
                }
            }
            favoriteList.addAll(favoriteMusic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoriteMusic;
    }

    /**
     * Get current recently play list
     */
    private List<Music> getRecentlyList() {
        // Rebuilds recentlyList in the order of the ids RecentPlayDao returns, keeping only ids
        // that still match a library song. If the library is null, the list is left empty.
        if (recentlyList != null) {
            recentlyList.clear();
        }
        List<Music> recentlyListTemp = new ArrayList<>();
        if (application != null && application.backupMusicList != null) {
            RecentPlayDao recentPlayDao = new RecentPlayDao(serviceContext);
            long[] ids = recentPlayDao.getInstance(serviceContext).getRecentAudioIds();
            if (ids != null) {
                List<Music> backupMusic = application.backupMusicList;
                // Each id takes the first library song with the same id. The cost grows with ids
                // times library size: 50 ids over 2000 songs is up to 100000 comparisons.
                for (long id : ids) {
                    for (Music tempMusic : backupMusic) {
                        if (tempMusic.getId() == id) {
                            recentlyListTemp.add(tempMusic);
                            break;
                        }
                    }
                }
            }

            recentlyList.addAll(recentlyListTemp);
        }
        return recentlyListTemp;
    }

    /**
     * Update the favorite button icon for the given music
     */
    private void setFavorite(Music tempMusic) {
        // A null track leaves the icon unchanged.
        if (tempMusic != null) {
            int drawable;
            if (!tempMusic.isFavorite()) {
                drawable = R.drawable.widget_button05;
            } else {
                drawable = R.drawable.widget_button05_on;
            }
            favoriteButton.setImageResource(drawable);
        }
    }

    /**
     * Highlight and scroll to the current music in the list of the given play mode
     */
    private void setSelectPlayList(int playMode) {
        // The same application.currentIndex is used for every list, so it only points at the right
        // row in the list the queue was built from; modeNone and other values do nothing.
        switch (playMode) {
            case modeAllMusic:
                allMusicAdapter.setPlayingPosition(true, application.currentIndex);
                allMusicRecycler.scrollToPosition(application.currentIndex);
                break;
            case modePlaylist:
                playlistAdapter.setPlayingPosition(true, application.currentIndex);
                playlistRecycler.scrollToPosition(application.currentIndex);
                break;
            case modeRecently:
                recentlyAdapter.updatePlayState(true, application.currentIndex);
                recentlyRecycler.scrollToPosition(application.currentIndex);
                break;
            case modeFavorite:
                favoriteAdapter.setPlayingPosition(true, application.currentIndex);
                favoriteRecycler.scrollToPosition(application.currentIndex);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The background and back arrow slide the panel one full screen width to the right. The
        // title, icon and top bar open an activity through getToMainActivity. The transport
        // buttons only send broadcasts.
        int id = v.getId();
        if (id == R.id.rl_floating) {
            // Clicks on the panel itself are ignored
        } else if (id == R.id.rl_all_music_top) {
            toggleAllMusicList();
        } else if (id == R.id.rl_playlist_top) {
            togglePlaylist();
        } else if (id == R.id.rl_recently_top) {
            toggleRecentlyList();
        } else if (id == R.id.rl_favorite_top) {
            toggleFavoriteList();
        } else if (id == R.id.iv_back) {
            if (layoutHelper != null) {
                animateSlide(FloatingMusicPlayView.this, 0, layoutHelper.getScreenWidth(), true);
            }
        } else if (id == R.id.ib_mode) {
            // The mode icon is not changed here; it follows application.playMode when UPDATE_MUSIC
            // is received.
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.CHANGE_MODE"));
        } else if (id == R.id.ib_previous) {
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
        } else if (id == R.id.ib_play) {
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // sendBroadcast returns before any receiver acts, so isPlaying still reports the state
            // before the toggle. The icon is therefore set for the state that follows, which
            // reverses updatePlayButton's mapping.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.widget_button03_play_selector);
                } else {
                    playButton.setImageResource(R.drawable.widget_button03_selector);
                }
            }
        } else if (id == R.id.ib_next) {
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
        } else if (id == R.id.ib_favorite) {
            // Order matters: updateFavorite changes the store and the Music flag first,
            // setFavorite then reads that flag, and getFavoriteList rebuilds from the updated
            // library flags.
            updateFavorite(serviceContext, application.songLists, application.currentMusic());
            setFavorite(application.currentMusic());
            favoriteAdapter.setMusicList(getFavoriteList());
            favoriteSizeText.setText(" (" + favoriteList.size() + ") ");
            // Asks the notification and the widget list to refresh so they show the new favorite
            // state.
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
        } else if (id == R.id.tv_current_music) {
            getToMainActivity();
        } else if (id == R.id.rl_floating_bg) {
            if (layoutHelper != null) {
                animateSlide(FloatingMusicPlayView.this, 0, layoutHelper.getScreenWidth(), true);
            }
        } else if (id == R.id.iv_to_music) {
            getToMainActivity();
        } else if (id == R.id.ll_top) {
            getToMainActivity();
        }
    }

    /**
     * Refresh all list data and the size of all list
     */
    private void refreshLists() {
        // Pushes the current application lists into all four adapters. The size labels are updated
        // only when both backupMusicList and musicList are non-null.
        if (application != null) {
            allMusicAdapter.setMusicList(application.backupMusicList);
            playlistAdapter.setPlaylist(application.musicList);
            recentlyAdapter.setMusicList(getRecentlyList());
            favoriteAdapter.setMusicList(getFavoriteList());
            if (application.backupMusicList != null && application.musicList != null) {
                allMusicSizeText.setText(" (" + application.backupMusicList.size() + ") ");
                playlistSizeText.setText(" (" + application.musicList.size() + ") ");
                recentlySizeText.setText(" (" + recentlyList.size() + ") ");
                favoriteSizeText.setText(" (" + favoriteList.size() + ") ");
            }
        }
    }

    /**
     * Set current play state icon
     */
    private void updatePlayButton() {
        // widget_button03_selector is shown while playing and widget_button03_play_selector while
        // paused; onChanged uses the same mapping.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.widget_button03_selector);
            } else {
                playButton.setImageResource(R.drawable.widget_button03_play_selector);
            }
        }
    }

    /**
     * ChangeDispatcher callback registered in initLists. It only swaps the play button icon and
     * does nothing if the button is not bound yet.
     */
    @Override
    public void onChanged(boolean playing) {
        if (playButton != null) {
            if (playing) {
                playButton.setImageResource(R.drawable.widget_button03_selector);
            } else {
                playButton.setImageResource(R.drawable.widget_button03_play_selector);
            }
        }
    }

    /**
     * Keeps the current queue and only moves application.currentIndex to the tapped position
     * before broadcasting TOGGLE_PLAY. Nothing happens when the queue is null.
     */
    @Override
    public void onMusicPlay(Music music, int selectPosition) {
        if (serviceContext == null) {
            return;
        }
        if (application != null && application.musicList != null) {
            playMode = modePlaylist;
            application.currentIndex = selectPosition;
            serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        }
    }

    /**
     * Makes favoriteList the play queue, so selectPosition indexes into the favorites, then
     * broadcasts TOGGLE_PLAY and a widget list refresh.
     */
    @Override
    public void onMusicAdd(Music music, int selectPosition) {
        if (serviceContext == null) {
            return;
        }
        playMode = modeFavorite;
        if (application != null && application.musicList != null) {
            application.replaceMusicList(favoriteList);
        }
        application.currentIndex = selectPosition;
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
    }

    /**
     * Makes recentlyList the queue, starts playback at position and marks that song as current in
     * the recently adapter. position must be a valid index into recentlyList, or get throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void onMusicMore(Music music, int position) {
        if (serviceContext == null) {
            return;
        }
        playMode = modeRecently;
        if (application != null && application.musicList != null) {
            application.replaceMusicList(recentlyList);
        }
        application.currentIndex = position;
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
        recentlyAdapter.setCurrentMusic(recentlyList.get(position).getId(), true);
    }

    /**
     * Makes the full library the queue, so index addresses backupMusicList, then broadcasts
     * TOGGLE_PLAY and a widget list refresh.
     */
    @Override
    public void onMusicRemove(Music music, int index) {
        if (serviceContext == null) {
            return;
        }
        playMode = modeAllMusic;
        if (application != null && application.musicList != null && application.backupMusicList != null) {
            application.replaceMusicList(application.backupMusicList);
        }
        application.currentIndex = index;
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
        serviceContext.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
    }

    /**
     * Inner class so it can call the view's refresh methods. It is registered on serviceContext
     * without a handler, so onReceive runs on the main thread.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every received action is logged together with the service's play order.
            Logger.error(logTag, " onReceive==" + application.playMode + " action=" + action);
            // Track changes share one path: the labels, favorite icon and highlight are refreshed
            // from the application's current track, and the progress refresh restarts if the
            // player is playing.
            if ("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY".equals(action)) {
                updateCurrentMusicInfo();
                restartProgressUpdates();
            } else if ("musicplayer.theme.bass.equalizer.action.UPDATE_PLAY_PROGRESS".equals(action)) {
                playProgress = intent.getIntExtra("progress", 0);
                seekBar.setProgress(playProgress);
                musicTimeText.setText(AppConfig.formatTime(playProgress / 1000) + " ");
            } else if ("musicplayer.theme.bass.equalizer.action.NEXT".equals(action)) {
                updateCurrentMusicInfo();
                restartProgressUpdates();
            } else if ("musicplayer.theme.bass.equalizer.action.PREVIOUS".equals(action)) {
                updateCurrentMusicInfo();
                restartProgressUpdates();
            } else if ("musicplayer.theme.bass.equalizer.action.UPDATE_LISTVIEW".equals(action)) {
                refreshLists();
                updateCurrentMusicInfo();
            } else if ("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC".equals(action)) {
                updateModeIcon(application.playMode);
                if (application != null && application.musicList != null) {
                    playlistSizeText.setText(" (" + application.musicList.size() + ") ");
                }
                updateCurrentMusicInfo();
            } else if ("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION".equals(action)) {
                if (application.currentMusic() == null) {
                    return;
                }
                boolean isFavorite = new FavoriteStore(serviceContext).isFavorite(application.currentMusic().getId());
                if (isFavorite) {
                    favoriteButton.setImageResource(R.drawable.widget_button05_on);
                } else {
                    favoriteButton.setImageResource(R.drawable.widget_button05);
                }
            } else if ("musicplayer.theme.bass.equalizer.UPDATE_FAVORITE_LIST".equals(action)) {
                if (application != null) {
                    favoriteAdapter.setMusicList(getFavoriteList());
                    if (application != null && application.backupMusicList != null && application.musicList != null) {
                        favoriteSizeText.setText(" (" + favoriteList.size() + ") ");
                    }
                }

            }
        }
    }

    /**
     * Update the icon of the specified play mode
     *
     * @param playMode play mode
     */
    private void updateModeIcon(int playMode) {
        // application.playMode values 1 to 4 select icons 0 to 3, e.g. 3 gives
        // widget_button01_5_selector; any negative value uses the first icon.
        int[] iconList = new int[]{
                R.drawable.widget_button01_2_selector,
                R.drawable.widget_button01_3_selector,
                R.drawable.widget_button01_5_selector,
                R.drawable.widget_button01_6_selector
        };
        if (playMode < 0) {
            modeButton.setImageResource(iconList[0]);
        } else {
            modeButton.setImageResource(iconList[playMode - 1]);
        }
    }

    /**
     * Update the favorite list data and the favorite state of current music
     */
    private void updateFavorite(Context serviceContext, List<SongList> songLists, Music music) {
        // The first entry of songLists serves as the favorites playlist. The track is added to or
        // removed from it, its song count moves by one, and every library entry with the same id
        // gets the new flag. Nothing changes when the list is missing or empty, the track is null,
        // or the list id can't be read.
        if (songLists == null || songLists.size() == 0) {
            return;
        }
        FavoriteStore mFavoriteStore = new FavoriteStore(serviceContext);
        // -1 marks an id that could not be read, and the check below ends the method on it.
        long listId = -1;
        try {
            listId = songLists.get(0).getId();
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
        if (music == null) {
            return;
        }
        if (listId == -1) {
            return;
        }
        String formatString;
        if (new FavoriteStore(serviceContext).isFavorite(music.getId())) {
            // If the store refuses the change, the flags, count and toast are all skipped, so the
            // in-memory state stays in step with the store.
            if (!mFavoriteStore.removeFromPlaylist(music.getId(), listId)) return;
            music.setFavorite(false);
            int counts = songLists.get(0).getSongCounts();
            songLists.get(0).setSongCounts(--counts);
            // The $title placeholder in the string resource is replaced with the track title
            // before the toast is shown.
            formatString = serviceContext.getString(R.string.remove_favorite_success).replace("$title", music.getTitle());
            // Matching library entries are updated as well, because getFavoriteList builds the
            // favorites from their flags.
            if (application != null && application.backupMusicList != null && application.backupMusicList.size() > 0) {
                for (int i = 0; i < application.backupMusicList.size(); i++) {
                    if (application.backupMusicList.get(i).getId() == music.getId()) {
                        application.backupMusicList.get(i).setFavorite(false);
                    }
                }
            }
            ToastUtils.show(Toast.makeText(serviceContext, formatString, Toast.LENGTH_SHORT));
        } else {
            if (!mFavoriteStore.addToPlaylist(music.getId(), listId)) return;
            music.setFavorite(true);
            int counts = songLists.get(0).getSongCounts();
            songLists.get(0).setSongCounts(++counts);
            formatString = serviceContext.getString(R.string.add_favorite_success).replace("$title", music.getTitle());
            if (application != null && application.backupMusicList != null && application.backupMusicList.size() > 0) {
                for (int i = 0; i < application.backupMusicList.size(); i++) {
                    if (application.backupMusicList.get(i).getId() == music.getId()) {
                        application.backupMusicList.get(i).setFavorite(true);
                    }
                }
            }
            ToastUtils.show(Toast.makeText(serviceContext, formatString, Toast.LENGTH_SHORT));
        }
    }

    /**
     * Detaching from the window also releases the receivers, so removing the view needs no
     * separate release call.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceivers();
    }

    /**
     * Release the receivers and callbacks of this view
     */
    public void release() {
        // Can run before or after detachment, because unregisterReceivers skips anything already
        // released.
        unregisterReceivers();
    }

    /**
     * Detach this view through the window helper
     */
    public void addHelperListener() {
        // Only asks the window helper to detach this view; nothing is attached again here.
        if (layoutHelper != null) {
            layoutHelper.detachView(this);
        }
    }

    /**
     * Detach this view through the window helper and attach it again
     */
    public void resetHelperListeners() {
        // Detaches and then re-attaches this view through the window helper, in that order.
        if (layoutHelper != null) {
            layoutHelper.detachView(this);
            layoutHelper.attachView(this);
        }
    }

    /**
     * Display animation
     *
     * @param viewAnim animation view
     * @param startX   X-axis starting position
     * @param endX     X-axis end position
     * @param isHide   Whether to hide region
     */
    public void animateSlide(View viewAnim, float startX, float endX, boolean isHide) {
        // Animates a float from startX to endX over 500 ms, slowing toward the end. The update
        // listener receives this view and the end listener receives isHide and viewAnim, so what
        // each frame and the finish do is decided in those classes.
        final ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new FloatingViewAnimatorUpdateListener(FloatingMusicPlayView.this));
        animator.addListener(new FloatingViewAnimatorListener(FloatingMusicPlayView.this, isHide, viewAnim));
        animator.start();
    }

    /**
     * Cancel related broadcast receiver and callback functions
     */
    public void unregisterReceivers() {
        // Each reference is nulled after release, so a second call, such as release followed by
        // onDetachedFromWindow, does not unregister twice, which Android rejects with
        // IllegalArgumentException.
        if (playbackReceiver != null) {
            serviceContext.unregisterReceiver(playbackReceiver);
            playbackReceiver = null;
        }
        if (closeDialogReceiver != null) {
            serviceContext.unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }
        // Nulling the handler also stops ProgressUpdater, which checks it before every tick.
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        ChangeDispatcher.getInstance().removeListener(this);
    }

    /**
     * Records the down position for every gesture, including those that start on a list or button.
     * Once the finger moves horizontally past touchSlop in either direction, this view takes over
     * the stream, which leaves vertical scrolling to the lists.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - touchDownX) > touchSlop) {
                    return true;
                }
        }
        // Returning false leaves taps and vertical scrolls with the children.
        return false;
    }

    /**
     * Drives the drag: the panel follows the finger to the right and fades, and on release it
     * either slides out or springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float moveDistance = event.getRawX() - touchDownX;
                // Leftward movement is clamped to 0, so the panel can't be dragged left of its
                // resting place.
                if (moveDistance < 0) {
                    moveDistance = 0;
                }
                floatingLayout.setTranslationX(moveDistance);
                // Root and background fade by one alpha unit per 1000 px of drag, e.g. 250 px
                // gives 0.75.
                rootView.setAlpha(1 - moveDistance / 1000);
                viewBackground.setAlpha(1 - moveDistance / 1000);
                touchTranslationX = moveDistance;
                break;
            case MotionEvent.ACTION_UP:
                // Down at 300 and up at 550 is 250 px, more than 200, so the panel slides from its
                // current offset to three quarters of the screen width and hides. A shorter drag
                // animates back to 0 without hiding.
                if (event.getRawX() - touchDownX > 200) {
                    if (layoutHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, touchTranslationX, layoutHelper.getScreenWidth() * 0.75f, true);
                    }
                } else {
                    if (layoutHelper != null) {
                        animateSlide(FloatingMusicPlayView.this, touchTranslationX, 0, false);
                    }
                }
                break;
        }
        // The superclass result is returned whatever branch ran.
        return super.onTouchEvent(event);
    }

    /**
     * Moves only the panel; the background stays in place.
     */
    public void setFloatingTranslation(float translation) {
        floatingLayout.setTranslationX(translation);
    }

    /**
     * Fades the whole view, background included.
     */
    public void setFloatingBackground(float alphaFloat) {
        setAlpha(alphaFloat);
    }

    /**
     * Exactly 1 gives the floating_rl_bg color; any other value makes the background transparent.
     */
    public void setViewBackground(float msgTag) {
        if (msgTag == 1) {
            viewBackground.setBackgroundColor(getResources().getColor(R.color.floating_rl_bg));
        } else {
            viewBackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Marks the playing row in the list for the current playMode without scrolling; modeNone marks
     * nothing.
     */
    private void highlightCurrentList() {
        if (playMode == modeAllMusic) {
            allMusicAdapter.setPlayingPosition(true, application.currentIndex);
        } else if (playMode == modePlaylist) {
            playlistAdapter.setPlayingPosition(true, application.currentIndex);
        } else if (playMode == modeRecently) {
            recentlyAdapter.updatePlayState(true, application.currentIndex);
        } else if (playMode == modeFavorite) {
            favoriteAdapter.setPlayingPosition(true, application.currentIndex);
        }
    }

    /**
     * Reposts ProgressUpdater after one interval, removing any pending copy first so ticks never
     * double up. Does nothing while paused or after the handler is released.
     */
    private void restartProgressUpdates() {
        if (mediaPlayer != null && handler != null && mediaPlayer.isPlaying()) {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, progressDelayMs);
        }
    }

    /**
     * Callback interface carrying a play mode value; setFloatingMusicListener stores one instance
     * in musicListener.
     */
    public interface FloatingMusicListener {
        void onPlayModeChanged(int playMode);
    }

    /**
     * Listens for CLOSE_SYSTEM_DIALOGS on serviceContext. It is registered in initLists and
     * unregistered and nulled in unregisterReceivers.
     */
    private BroadcastReceiver closeDialogReceiver = new SystemDialogReceiver(this);

    /**
     * Set floating listener
     */
    public void setFloatingMusicListener(FloatingMusicListener musicListener) {
        // Replaces any earlier listener; null is accepted.
        this.musicListener = musicListener;
    }

}
