/*
 * Floating desktop-lyrics panel that inflates view_lyrics and shows the current song's title and
 * time-synced lyric lines, with close, lock, previous/play/next, text-size and color controls.
 * Playback commands leave as broadcasts, and a receiver registered in initData carries player
 * events back into this view. Loading goes loadLyric, then LyricLoadTask run by CacheManager, then
 * loadLocalLyric, which starts a thread running LyricTitleLoadTask. The handler's UPDATE_LYRICS
 * case takes such a task from its message and passes its list to showLyrics, which stores it in
 * lyricList for getIndex. Size and color choices are saved with PreferenceUtils and announced with
 * a LYRIC_SETTING broadcast.
 */
package com.fenvaro.musiclib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.effect.DesktopDownloadManager;
import com.fenvaro.musiclib.effect.LyricsWindowManager;
import com.fenvaro.musiclib.lyric.OneLyricView;
import com.fenvaro.musiclib.lyric.localLyric.LocalLyricProvider;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.slide.PlayerActionSet;
import com.fenvaro.musiclib.util.CacheManager;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.ThemeResources;

import common.ui.toast.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import musicplayer.theme.bass.equalizer.R;

/**
 * Every button and the color group report to this object, so onClick and onCheckedChanged dispatch
 * on view id.
 */
public class LyricsView2 extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private final String TAG = "LyricsView";

    Context context;
    MediaPlayer player;
    Music music;
    /**
     * Posted hideDelay ms after setup and re-posted on each touch while unlocked; removeCallbacks
     * always comes first, so only one copy is pending.
     */
    Runnable hideControlsTask = new LyricsHideTask(this);
    /**
     * Posted 1000 ms after setup when the player is already playing, and again after a play click
     * or updateMusic.
     */
    Runnable updateTask = new ScrollIndicatorTask(this);
    LyricsWindowManager lyricHelper;
    OneLyricView lyricView;
    private int screenHeight;
    Music currentMusic;
    /**
     * Registered in initData for five player actions and unregistered in onDetachedFromWindow.
     */
    BroadcastReceiver receiver = new LyricsReceiver(this);
    /**
     * Set to null on detach; every use checks for null, so posts made after detach are dropped.
     */
    LyricsHandler handler;
    /**
     * Written only by showLyrics and read by getIndex; null until the first result is accepted.
     */
    List<LrcLine> lyricList;
    private LinearLayout settingLayout;
    private RadioGroup colorGroup;
    private RelativeLayout backgroundLayout;
    private RelativeLayout topLayout;
    private ImageView closeButton;
    private ImageView lyricButton;
    private ImageView playButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView settingButton;
    LinearLayout controlLayout;
    private ImageView musicIcon;
    private TextView downloadText;
    private LinearLayout noLyricsLayout;
    private TextView promptText;
    private WindowManager windowManager;
    private int lyricColor;
    private ImageView reduceButton;
    private ImageView addButton;
    /**
     * Set by the locking branch of setLocked; while true, touches stop re-posting hideControlsTask
     * and toggleLockImage does nothing.
     */
    boolean locked = false;
    /**
     * Cached by getIndex, so they keep their last good values when a player call throws.
     */
    private int position;
    private int duration;
    private LyricsLinearLayout lyricsLayout;
    private TextView titleText;
    /**
     * Size in sp that the clicks move by sizeStep; setLyricsSize clamps what it applies to minSize
     * through maxSize, 11 to 15.
     */
    private float lyricsSize = 13f;
    private float sizeStep = 1f;
    private float minSize = 11f;
    private float maxSize = 15f;
    /**
     * Starts at 0, so the first song with a nonzero id takes the first branch of loadLyric.
     */
    private long lastMusicId;
    private View lyricsRootView;

    /**
     * Milliseconds before hideControlsTask runs.
     */
    int hideDelay = 6000;
    int lastPosition = 0, lastDuration = 0;


    /**
     * Inflation must come before initViews, because findViewById only finds children once they
     * exist, and initData in turn configures the views initViews found.
     */
    public LyricsView2(Context context, Music music, MediaPlayer player,String notifyAction) {
        super(context);
        this.music = music;
        this.context = context;
        this.player = player;
        LayoutInflater.from(context).inflate(R.layout.view_lyrics, this);
        lyricsRootView = findViewById(R.id.ll_lyrics);
        initViews();
        initData();
        new PlayerActionSet(notifyAction);
    }

    /**
     * Applies one color to the lyric view and three text views; saving and broadcasting are left
     * to the callers.
     */
    private void setLyricsColor(int color) {
        lyricView.setColor(color);
        downloadText.setTextColor(color);
        titleText.setTextColor(color);
        promptText.setTextColor(color);
    }


    /**
     * Clamps the size, sets button states and images, applies it, saves it and broadcasts.
     * Example: 15 gives width 15 with add disabled and shown off; 14 enables both buttons with
     * their on images; 11 disables reduce.
     */
    private void setLyricsSize(float size) {
        boolean enableReduce = true;
        boolean enableAdd = true;
        float width;
        if (size <= minSize) {
            width = minSize;
            enableReduce = false;
            reduceButton.setEnabled(enableReduce);
            addButton.setEnabled(enableAdd);
            reduceButton.setImageResource(R.drawable.desktop_lyrics_t_reduce_off);
        } else if (size >= maxSize) {
            width = maxSize;
            enableAdd = false;
            reduceButton.setEnabled(enableReduce);
            addButton.setEnabled(enableAdd);
            addButton.setImageResource(R.drawable.desktop_lyrics_t_add_off);
        } else {
            width = size;
            reduceButton.setEnabled(enableReduce);
            addButton.setEnabled(enableAdd);
            reduceButton.setImageResource(R.drawable.desktop_lyrics_treduce_on);
            addButton.setImageResource(R.drawable.desktop_lyrics_tadd_on);
        }
        lyricView.setLyricsSize(width);
        downloadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width);
        promptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, width);
        // The clamped width is saved, not the argument, so initData later restores a size within
        // range.
        PreferenceUtils.putPreference(getContext(), "key_desktop_lyric_size", width);
        // This view's receiver does not listen for LYRIC_SETTING; it only informs other listeners.
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.LYRIC_SETTING"));
    }

    /**
     * Returns the index of the line whose span holds the current position: line i covers time(i)
     * up to time(i+1), the last line runs to the end, and a position before the first line gives
     * 0. Example: times 0, 5000, 9000 with position 6000 give 1; position 9500 gives 2. Also
     * returns 0 for a null list or when position is not below duration, as with no player (0 and
     * 0).
     */
    public int getIndex() {
        // MediaPlayer calls can throw in some states; the empty catch keeps the previous position
        // and duration.
        try {
            position = (player == null ? 0 : player.getCurrentPosition());
            duration = (player == null ? 0 : player.getDuration());
        } catch (Exception e) {
        }
        if (position < duration) {
            if (lyricList != null) {
                for (int i = 0; i < lyricList.size(); i++) {
                    if (i < lyricList.size() - 1) {
                        if (position < lyricList.get(i).getTime() && i == 0) {
                            return i;
                        } else if (position >= lyricList.get(i).getTime() && position < lyricList.get(i + 1).getTime()) {
                            return i;
                        }
                    }
                    // The last line has no successor, so it matches any position at or after its
                    // own time.
                    if (i == lyricList.size() - 1 && position >= lyricList.get(i).getTime()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio id maps to one of six accent slots. An id outside them, such as the -1 of a
        // cleared group, keeps the old lyricColor, which is still saved and broadcast.
        if (checkedId == R.id.rb_green) {
            lyricColor = ThemeResources.themeAccents[0];
        } else if (checkedId == R.id.rb_blue) {
            lyricColor = ThemeResources.themeAccents[1];
        } else if (checkedId == R.id.rb_purple) {
            lyricColor = ThemeResources.themeAccents[2];
        } else if (checkedId == R.id.rb_red) {
            lyricColor = ThemeResources.themeAccents[3];
        } else if (checkedId == R.id.rb_yellow) {
            lyricColor = ThemeResources.themeAccents[4];
        } else if (checkedId == R.id.rb_sky_blue) {
            lyricColor = ThemeResources.themeAccents[5];
        }
        setLyricsColor(lyricColor);
        PreferenceUtils.putPreference(getContext(), "key_desktop_lyric_color_new", lyricColor);
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.LYRIC_SETTING"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_music) {
            // The music icon has no click action.
        } else if (v.getId() == R.id.iv_close) {
            // Hides the window, cancels the pending hide task and clears the application flag
            // before asking by broadcast for the window's removal.
            if (lyricHelper != null) {
                lyricHelper.hide(getContext());
            }
            if (handler != null) {
                handler.removeCallbacks(hideControlsTask);
            }
            CooApplication.getInstance().setShowDesktopLyrics(false);
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.REMOVE_LYRICS_WINDOW"));
        } else if (v.getId() == R.id.iv_lyr) {
            // The false argument takes setLocked's locking branch.
            setLocked(false);
        } else if (v.getId() == R.id.iv_previous) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"));
        } else if (v.getId() == R.id.iv_play) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
            // Restarts updateTask one second after the toggle; removing it first keeps a single
            // pending copy.
            if (handler != null) {
                handler.removeCallbacks(updateTask);
                handler.postDelayed(updateTask, 1000);
            }
        } else if (v.getId() == R.id.iv_next) {
            getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.NEXT"));
        } else if (v.getId() == R.id.iv_setting) {
            if (settingLayout.getVisibility() == View.VISIBLE) {
                settingLayout.setVisibility(View.GONE);
            } else {
                settingLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.iv_reduce) {
            // Only the field moves here. setLyricsSize disables the button at a bound, so clicks
            // keep the field inside 11 to 15.
            lyricsSize -= sizeStep;
            setLyricsSize(lyricsSize);
        } else if (v.getId() == R.id.iv_add) {
            lyricsSize += sizeStep;
            setLyricsSize(lyricsSize);
        } else if (v.getId() == R.id.tv_download) {
            DesktopDownloadManager manager = new DesktopDownloadManager();
            manager.showLyrics(context, music);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // unregisterReceiver throws when the receiver is not registered; the catch absorbs that.
        try {
            if (getContext() != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception ignored) {
        }
        if (handler != null) {
            // A null token clears every pending task and message, REFRESH and UPDATE_LYRICS
            // included; nulling handler makes later setMusic and updateMusic calls skip their
            // posts.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        Logger.error(TAG, "onDetachedFromWindow");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch while unlocked pushes hideControlsTask back by hideDelay, 6 s. The event still
        // goes to super, so children get it unchanged.
        if (!locked) {
            if (handler != null) {
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, hideDelay);
            }
        }
        return super.onInterceptTouchEvent(ev);

    }

    private void initData() {
        currentMusic = music;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        lyricHelper = new LyricsWindowManager();
        handler = new LyricsHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC");
        filter.addAction("musicplayer.theme.bass.equalizer.action.REPLACE_LYRIC");
        if (getContext() != null) {
            // Registered on getContext() but unregistered on context; both are the Context passed
            // to the constructor.
            getContext().registerReceiver(receiver, filter);
        }
        lyricView.setTopSize(20);
        // The default 0f stands for no stored size, so 13 sp is applied; any stored size passes
        // through setLyricsSize, which clamps it again.
        Object object = PreferenceUtils.getPreference(getContext(), "key_desktop_lyric_size", 0f);
        if (object != null) {
            lyricsSize = (float) object;
            if (lyricsSize != 0) {
                setLyricsSize(lyricsSize);
                PreferenceUtils.putPreference(getContext(), "key_desktop_lyric_size", lyricsSize);
            } else {
                lyricsSize = 13f;
                setLyricsSize(lyricsSize);
            }
        }
        // The default is the first accent, which colorToRadioId maps to rb_green.
        lyricColor = (int) PreferenceUtils.getPreference(getContext(), "key_desktop_lyric_color_new", ThemeResources.themeAccents[0]);
        setLyricsColor(lyricColor);
        downloadText.setTextColor(lyricColor);
        promptText.setTextColor(lyricColor);
        titleText.setTextColor(lyricColor);
        // If this changes the checked button, onCheckedChanged runs, saving and broadcasting the
        // same color again. A color outside the six accents yields id 0.
        colorGroup.check(colorToRadioId(lyricColor));
        if (handler != null) {
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, hideDelay);
        }

        // Line updates start here only if playback is already running; otherwise a play click or
        // updateMusic starts them.
        if (player != null && handler != null) {
            if (player.isPlaying()) {
                handler.postDelayed(updateTask, 1000);
            }
        }

        if (lyricHelper != null) {
            // Each new panel starts unlocked: the stored lock flag is cleared, the notification
            // action is broadcast and the window gets setTouchable(false).
            PreferenceUtils.putPreference(getContext(), "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", false);
            getContext().sendBroadcast(new Intent(PlayerActionSet.notificationAction));
            lyricHelper.setTouchable(getContext(), false);
        }
        // With no song, the no-lyrics layout shows at once and loadLyric returns early.
        if (music == null) {
            noLyricsLayout.setVisibility(View.VISIBLE);
        }
        lyricsLayout.setFloatEventCallBack(new LyricsLayoutListener(this));
        if (music != null && music != null) {
            titleText.setText(music.getTitle() + "");
        }
        loadLyric();

        updatePlayIcon();

    }

    private void initViews() {
        lyricView = findViewById(R.id.tv_lyrics);
        musicIcon = findViewById(R.id.iv_music);
        musicIcon.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        lyricButton = findViewById(R.id.iv_lyr);
        lyricButton.setOnClickListener(this);
        previousButton = findViewById(R.id.iv_previous);
        previousButton.setOnClickListener(this);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        nextButton = findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        settingButton = findViewById(R.id.iv_setting);
        settingButton.setOnClickListener(this);
        reduceButton = findViewById(R.id.iv_reduce);
        reduceButton.setOnClickListener(this);
        addButton = findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);
        settingLayout = findViewById(R.id.ll_lyrics_setting);
        topLayout = findViewById(R.id.rl_top);
        controlLayout = findViewById(R.id.ll_music_control);
        colorGroup = findViewById(R.id.rg_lyrics_color);
        colorGroup.setOnCheckedChangeListener(this);
        backgroundLayout = findViewById(R.id.rl_lyrics_bg);
        noLyricsLayout = findViewById(R.id.ll_no_find_lyrics);
        downloadText = findViewById(R.id.tv_download);
        downloadText.setOnClickListener(this);
        downloadText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces every paint flag, so antialiasing has to be set after it.
        downloadText.getPaint().setAntiAlias(true);
        promptText = findViewById(R.id.tv_prompt);
        lyricsLayout = findViewById(R.id.ll_lyrics);
        titleText = findViewById(R.id.tv_title);
    }

    /**
     * Playing shows desktop_lyrics_play, paused shows desktop_lyrics_play_on. isPlaying can throw
     * IllegalStateException in some MediaPlayer states, and then the icon stays as it was.
     */
    private void updatePlayIcon() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    playButton.setImageResource(R.drawable.desktop_lyrics_play);
                } else {
                    playButton.setImageResource(R.drawable.desktop_lyrics_play_on);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Run by the REFRESH message, so it reaches the views on the main looper after setMusic.
     */
    final void refresh() {
        if (music != null && music != null) {
            titleText.setText(music.getTitle() + "");
        }
        loadLyric();
        updatePlayIcon();
    }

    /**
     * Both branches reset the lyric view and queue a LyricLoadTask; lastMusicId only records the
     * newest id, so a second call for the same song reloads it. The task copies id, title, artist
     * and path now, so a later setMusic does not change what it loads.
     */
    public void loadLyric() {
        if (music == null) return;
        if (lyricView != null) {
            if (music != null && lastMusicId != music.getId()) {
                lastMusicId = music.getId();
                lyricView.reset();
                CacheManager.getInstance().execute(new LyricLoadTask(music.getId(), music.getTitle(), music.getArtist(), music.getSongPath()));
            } else {
                if (music == null) return;
                lyricView.reset();
                if (music == null) {
                    return;
                }
                CacheManager.getInstance().execute(new
                        LyricLoadTask(music.getId(), music.getTitle(), music.getArtist(), music.getSongPath()));

            }

        }
    }

    /**
     * With lock false: sets locked, hides the top bar, controls and settings, clears the
     * background, shows a toast and calls setTouchable(true). With lock true it only clears the
     * flag and restores no views. Both save the flag under LOCK_LYRICS and broadcast
     * UPDATE_NOTIFICATION.
     */
    private void setLocked(boolean lock) {
        if (!lock) {
            locked = true;
            topLayout.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

            ToastUtils.show(Toast.makeText(getContext(), getContext().getString(R.string.lyrics_lock), Toast.LENGTH_SHORT));
            if (lyricHelper != null) {
                lyricHelper.setTouchable(getContext(), true);
            }
        } else {
            locked = false;
        }
        PreferenceUtils.putPreference(getContext(), "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", locked);
        getContext().sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION"));
    }

    /**
     * REPLACE_LYRIC: a lyric file was bound to the song, so its lines are loaded again.
     */
    void replaceLyric() {
        loadLyric();
    }

    /**
     * UPDATE_MUSIC: playback changed state, so the play icon follows it and the line updates
     * resume while playing.
     */
    void updateMusic() {
        updatePlayIcon();
        if (handler != null) {
            handler.removeCallbacks(updateTask);
            handler.postDelayed(updateTask, 1000);
        }
    }

    /**
     * May be called from any thread: only fields change here, and the view work goes to refresh
     * through a REFRESH message. After detach the handler is null and nothing refreshes.
     */
    public void setMusic(Music music, MediaPlayer p) {
        this.music = music;
        this.currentMusic = this.music;
        this.player = p;
        if (handler != null) {
            handler.sendEmptyMessage(LyricsHandler.REFRESH);
        }
    }

    /**
     * No effect while locked. hide true hides title, top bar, controls and settings over a
     * transparent background; false shows title, top bar and controls, but not settings, over
     * desktop_bg_color.
     */
    void toggleLockImage(boolean hide) {
        if (!locked) {
            if (hide) {
                titleText.setVisibility(View.GONE);
                topLayout.setVisibility(View.INVISIBLE);
                controlLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                titleText.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.desktop_bg_color));
            }
        }
    }

    /**
     * Reverse of onCheckedChanged: compares against the six accents in order and returns the first
     * match's radio id, or 0 when none match.
     */
    private int colorToRadioId(int color) {
        int radioId = 0;
        if (color == ThemeResources.themeAccents[0]) {
            radioId = R.id.rb_green;
        } else if (color == ThemeResources.themeAccents[1]) {
            radioId = R.id.rb_blue;
        } else if (color == ThemeResources.themeAccents[2]) {
            radioId = R.id.rb_purple;
        } else if (color == ThemeResources.themeAccents[3]) {
            radioId = R.id.rb_red;
        } else if (color == ThemeResources.themeAccents[4]) {
            radioId = R.id.rb_yellow;
        } else if (color == ThemeResources.themeAccents[5]) {
            radioId = R.id.rb_sky_blue;
        }
        return radioId;
    }

    class LyricLoadTask implements Runnable {
        private long musicId;
        private String title;
        private String safeArtist;
        private String songPath;

        public LyricLoadTask(long musicId, String title, String artist, String songPath) {
            this.title = title;
            try {
                // A null artist throws here and becomes the empty string; otherwise each slash
                // becomes an underscore.
                this.safeArtist = artist.replace("/", "_");
            } catch (Exception e) {
                this.safeArtist = "";
            }
            this.musicId = musicId;
            this.songPath = songPath;
        }

        @Override
        public void run() {
            // Only hands off to loadLocalLyric, which starts another thread for the actual load.
            loadLocalLyric(title, songPath, musicId);
        }
    }

    /**
     * Starts a new thread for each request, so the thread that runs this does not wait for the
     * load.
     */
    private void loadLocalLyric(String title, String songPath, long musicId) {
        LocalLyricProvider provider = new LocalLyricProvider();
        // The task keeps the song's id, so the loaded lines can be matched against the song that
        // requested them.
        Thread thread = new Thread(new LyricTitleLoadTask(this, provider, title, songPath, musicId), "\u200bcom.fenvaro.musiclib.view.LyricsView2");
        thread.setName("\u200bcom.fenvaro.musiclib.view.LyricsView2");
        thread.start();
    }

    /**
     * A musicId of 0 skips the current-song check and is always shown. An accepted list becomes
     * lyricList, which getIndex reads. A null or empty list hides the lyric view and shows the
     * no-lyrics layout.
     */
    private void showLyrics(List<LrcLine> list, long musicId) {
        // Returns before storing anything when no song is set.
        if (music == null) return;
        // Ignore results that belong to a song other than the current one.
        if (music != null && musicId != 0 && music != null && musicId != music.getId()) {
            return;
        }
        // Stored before the null-view check, so getIndex can use the list even when the lyric view
        // is missing.
        lyricList = list;

        if (lyricView == null) {
            Logger.error(TAG, "no tvLyrics=" + lyricView);
            return;
        }

        // Visibility and text are reset before the branch, so an earlier no-lyrics state does not
        // carry over to a new result.
        lyricView.setVisibility(View.VISIBLE);
        noLyricsLayout.setVisibility(GONE);
        lyricView.reset();
        lyricView.setText("");

        if (list != null && list.size() > 0) {
            lyricView.setLyricList(list);
            // Starts the view at the line for the current position, which getIndex finds in the
            // list just stored.
            lyricView.setIndex(getIndex());
        } else {
            lyricView.setLyricList(null);
            lyricView.setText(getContext().getString(R.string.lyrics_no_find));
            lyricView.setText("");
            lyricView.setVisibility(View.GONE);
            noLyricsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to the main looper, so REFRESH and UPDATE_LYRICS run on the UI thread whatever thread
     * sends them. The view is held weakly, so a queued message does not keep it alive; once it is
     * collected, messages are dropped. Other what values are ignored.
     */
    static class LyricsHandler extends Handler {
        static final int REFRESH = 101;
        static final int UPDATE_LYRICS = 111;
        private WeakReference viewRef;

        public LyricsHandler(LyricsView2 view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LyricsView2 view = (LyricsView2) viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case REFRESH:
                        view.refresh();
                        break;
                    case UPDATE_LYRICS:
                        // The message carries the task, with the list it loaded and its song's id.
                        LyricTitleLoadTask task = (LyricTitleLoadTask) msg.obj;
                        view.showLyrics(task.lyricList, task.musicId);
                        break;
                }
            }
        }
    }

}
