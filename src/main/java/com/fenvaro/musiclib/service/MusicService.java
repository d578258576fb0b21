/*
 * Runs music playback around one MediaPlayer, taking the queue, current index and play mode from
 * the shared CooApplication object. It keeps the notification, home-screen widgets, desktop
 * lyrics, the edge-slide floating player and a media session in step with playback. Commands
 * arrive three ways: start intents in onStartCommand, broadcasts caught by MusicActionReceiver,
 * and the binder and media-session callbacks. Most of them end in play, playNext, playPrevious or
 * pausePlayback. play pauses or resumes when the loaded track is still the selected one; otherwise
 * it loads the selected track and then refreshes every surface. Message 1 on the main-thread
 * handler restores the last track before widgets and notification are first drawn, and onDestroy
 * writes the queue, index and position back to preferences.
 */
package com.fenvaro.musiclib.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.media.MediaBrowserServiceCompat;

import common.ui.toast.util.ToastUtils;
import lib.player.aidl.MediaService;
import app.media.video.util.VideoUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.SuspensionPermissionActivity;
import com.fenvaro.musiclib.callback.ChangeDispatcher;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.lyric.LyricParser;
import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.effect.CompatEqManager;
import com.fenvaro.musiclib.effect.LyricsWindowManager;
import com.fenvaro.musiclib.effect.MediaSessionManager;
import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.model.RecentPlayDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerDao;
import com.fenvaro.musiclib.model.equalizer.EqualizerPreset;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.util.NotificationHelper;
import com.fenvaro.musiclib.util.DeviceUtils;
import com.fenvaro.musiclib.util.AppConfig;
import com.fenvaro.musiclib.util.CacheManager;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.MusicLibraryUtils;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.slide.FloatingMusicPlayView;
import com.fenvaro.musiclib.slide.SlideView;
import com.fenvaro.musiclib.widget.Widget2x2Transparent;
import com.fenvaro.musiclib.widget.Widget4x1Transparent;
import com.fenvaro.musiclib.widget.Widget4x4List;
import com.fenvaro.musiclib.widget.nine.Widget2x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x1_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x2_nine;
import com.fenvaro.musiclib.widget.nine.Widget4x4_nine;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,SlideView.EdgeSlidingListener, FloatingMusicPlayView.FloatingMusicListener, MediaSessionManager.PlaybackControlListener {
    /**
     * Assigned in onCreate; getInstance returns it so other components can reach the running
     * service without binding.
     */
    public static MusicService instance;
    /**
     * Every onBind call returns this one AIDL binder; it reaches the service only through a weak
     * reference.
     */
    private final IBinder binder = new PlaybackBinder(this);
    /**
     * Built in loadPlaylist around the player; play re-enables it and re-attaches the player each
     * time playback starts with the equalizer switched on.
     */
    public CompatEqManager equalizer;
    /**
     * Index in the app's list of the track currently loaded in the player. play compares it with
     * app.currentIndex to choose between toggling and loading, and playNext and playPrevious use
     * it in mode 1 to avoid landing on the track that is already loaded.
     */
    public int playingIndex;
    /**
     * Refreshed from the player on every onStartCommand, so it reflects the player created in
     * onCreate.
     */
    public static int audioSessionId = 0;
    /**
     * Preset rows read from EqualizerDao in loadPlaylist and handed to CompatEqManager.
     */
    List<EqualizerPreset> playlistRecords;
    long lastSensorTime;
    private SensorManager sensorManager;
    private Widget4x1Transparent widget4x1Transparent;
    private Widget2x2Transparent widget2x2Transparent;
    private Widget4x4List widget4x4List;
    private Widget4x1_nine widget4x1Nine;
    private Widget2x2_nine widget2x2Nine;
    private Widget4x2_nine widget4x2Nine;
    private Widget4x4_nine widget4x4Nine;
    private MediaSessionManager mediaSessionManager;
    /**
     * Self-rescheduling runnable: each run refreshes widget progress and posts itself again 2000
     * ms later, until something removes it from serviceHandler.
     */
    private LyricUpdateTask progressTask;
    boolean isLyricsEnabled = false;
    /**
     * Parsed lines for the song whose id is in lastLyricMusicId; they are reloaded only when that
     * id changes.
     */
    private List<LrcLine> lyricLines;
    /**
     * Last lyric text pushed to the media session, kept so the same line is not pushed again on
     * every tick.
     */
    private String currentLyricText;

    /**
     * Main-looper handler for notification debouncing, the progress task and messages 1 and 1001.
     * onDestroy sets it to null, which is why callers check it first.
     */
    ServiceHandler serviceHandler;
    private EqualizerDao musicDatabase;
    CooApplication app;
    MediaPlayer player;
    private AudioManager audioManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; a single receiver handles every action
     * in registerActionReceiver's filter.
     */
    private MusicActionReceiver actionReceiver;
    // 当前正在播放的歌曲
    private Music currentMusic;

    // 歌词
    private LyricsWindowManager lyricWindowController;
    // 是否显示歌词
    private boolean isShowLyrics = false;
    /**
     * Mirrors the LOCK_LYRICS preference, which is re-read in showNotification and
     * handleCreateLyrics before use.
     */
    private boolean lockLyrics = false;
    /**
     * True while the application reports started activities. refreshLyricWindow hides the desktop
     * lyrics in that state and shows them otherwise.
     */
    private boolean isFrontBack = false;
    /**
     * Set by createLyricsWindow to record whether overlay permission was available when the lyric
     * window was last requested.
     */
    public boolean isPermissionWindow = false;

    private SlideView slideView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams slideLayoutParams;
    FloatingMusicPlayView floatingPlayView;
    /**
     * Last clamped slide position from onSlideMove; onSlideRelease uses it as the start value of
     * the closing animation.
     */
    private float slidePosition = 0;
    /**
     * Starts at 0.8 and is reloaded from the key_sensitivity_adjustment preference on
     * SENSITIVITY_ADJUST.
     */
    float mEffectiveShake = 0.8f;

    /**
     * Both flags start false and change only when their preference-change broadcasts arrive. Until
     * LOCK_SCREEN_CHANGE is received, screen-off never launches the lock-screen activity.
     */
    boolean cutSongs = false;
    boolean lockScreen = false;
    // 权限申请标识
    boolean permissionApplication = false;

    // 音乐失败重连次数
    private int playFailNum = 0;


    /**
     * -1 means no lyrics loaded yet, so the first song seen by LyricUpdateTask triggers a load.
     */
    private long lastLyricMusicId = -1;


    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    /**
     * Posted by scheduleNotificationUpdate. It is kept as one instance so removeCallbacks can
     * cancel a pending run.
     */
    Runnable notificationUpdater = new MusicServiceTask(this);


    private SensorEventListener sensorListener = new ShakeSensorListener(this);

    /**
     * Collects playback, lyric, widget, floating-window, system and cross-app actions into one
     * filter. MusicActionReceiver switches on the action; the two video actions, which are
     * computed at run time, are checked after that switch.
     */
    private void registerActionReceiver() {
        actionReceiver = new MusicActionReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
        filter.addAction("musicplayer.theme.bass.equalizer.action.NEXT");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
        filter.addAction("musicplayer.theme.bass.equalizer.action.STOP");
        filter.addAction("musicplayer.theme.bass.equalizer.action.PAUSE");
        filter.addAction("app_back_or_front_running");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.REMOVE_LYRICS_WINDOW");
        filter.addAction("musicplayer.theme.bass.equalizer.wakeup.exit");
        filter.addAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET");

        filter.addAction("musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION");

        filter.addAction("musicplayer.theme.bass.equalizer.action.create_floating");
        filter.addAction("musicplayer.theme.bass.equalizer.action.remove_floating");
        //屏幕熄灭
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("musicplayer.theme.bass.equalizer.action.CHANGE_MODE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_COVER");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW");
        filter.addAction("musicplayer.theme.bass.equalizer.action.SENSITIVITY_ADJUST");
        filter.addAction("musicplayer.theme.bass.equalizer.action.CUT_SONG");
        filter.addAction("musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE");
        filter.addAction("musicplayer.theme.bass.equalizer.action.LOCK_SCREEN_CHANGE");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // These two action strings come from VideoUtils at run time, so they cannot be switch
        // cases; onReceive compares them with equals after the switch.
        filter.addAction(VideoUtils.getPauseAction(this));
        filter.addAction(VideoUtils.getStopAction(this));
        //一键播放
        filter.addAction("musicplayer.theme.bass.equalizer.shortcuts_shuffle_all");
        //一键继续播放
        filter.addAction("musicplayer.theme.bass.equalizer.continue_play");
        //监听音量变化的广播
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // The receiver lives as long as the service; onDestroy unregisters it.
        registerReceiver(actionReceiver, filter);
    }

    /**
     * The null check makes registration happen once, even if this is called again. onDestroy
     * unregisters the listener while sensorManager is set.
     */
    private void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Debounces notification refreshes: any pending update is cancelled before a new one is posted
     * 300 ms ahead. For example, play can call this and then reach pausePlayback, which calls it
     * again; only the last request runs showNotification.
     */
    private void scheduleNotificationUpdate() {
        Logger.debug("","##want to showNotification");
        serviceHandler.removeCallbacks(notificationUpdater);
        serviceHandler.postDelayed(notificationUpdater, 300);
    }

    /**
     * Chooses the cover for the notification in this order: the cached thumbnail path stored under
     * cover_thumbnail_<song id> if that file exists, then the album-art URI from LastFmImages,
     * then no image. Any Throwable is logged, so a notification failure never reaches the caller.
     */
    final void showNotification() {
        Logger.debug("","##real show showNotification");
        try {
            // Re-read on every refresh so the notification shows the current lock state even when
            // it was changed elsewhere.
            lockLyrics = (boolean) PreferenceUtils.getPreference(MusicService.this, "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", false);
            if (app==null){
                return;
            }
            Music song = app.currentMusic();
            // With no current song or no player, a notification without song data is still posted,
            // as long as the app object exists.
            if (song == null || player == null || app == null) {
                if ( app != null) {
                    NotificationHelper.getInstance().showNotification(this, null, null, null,
                            false, isShowLyrics, lockLyrics, app.getLyricArtist());
                }
                return;
            }
            // The cached path is only trusted when the preference is non-empty and the file is
            // still on disk; otherwise the album-art lookup below is used.
            String path = (String) PreferenceUtils.getPreference(MusicService.this, "cover_thumbnail_" + song.getId(), "");
            File mFile = new File(path);
            if (TextUtils.isEmpty(path) || !mFile.exists()) {
                Uri uri;
                uri = LastFmImages.getAlbumArtUri(song.getAlbumId());
                Logger.debug("", "##path" + uri);
                // An empty URI string falls through to a notification with song text but no
                // artwork.
                if (!TextUtils.isEmpty(uri.toString())) {
                    NotificationHelper.getInstance().showNotification(this, null, uri.toString(),
                            song, player.isPlaying(), isShowLyrics, lockLyrics, app.getLyricArtist());
                } else {
                    if (player != null && app != null) {
                        Logger.debug("", "TEST##go to this");
                        NotificationHelper.getInstance().showNotification(this, null, null, song,
                                player.isPlaying(), isShowLyrics, lockLyrics,  app.getLyricArtist());
                    }
                }
            } else {
                NotificationHelper.getInstance().showNotification(this, path,
                        null, song, player.isPlaying(), isShowLyrics, lockLyrics,  app.getLyricArtist());
            }
        } catch (Throwable e) {
            Logger.error("M9L_MusicService","e=" + e.getMessage());
        }
    }

    /**
     * Stops progress updates, then stops and resets the player only if it is actually playing; a
     * paused player stays prepared and keeps currentMusic. UPDATE_MUSIC is broadcast in every case
     * so listeners refresh their state.
     */
    private void stopPlayback() {
        // 停止音乐播放
        if (serviceHandler!=null){
            serviceHandler.removeCallbacks(progressTask);
        }
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
            // Clearing this makes the next play reload the track from its file instead of
            // toggling.
            currentMusic=null;
        }
        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
    }

    /**
     * Two widget families exist. The nine-theme set is used when app.getLyricTitle equals
     * AppConfig.nineThemeName, and the transparent set is used otherwise. Widgets not yet fetched
     * by initWidgets are null and are skipped.
     */
    private void updateWidgets() {
        Logger.debug("M9L_MusicService","updateWidget isShowLyrics=" + isShowLyrics);
        if (AppConfig.nineThemeName.equals(app.getLyricTitle())) {
            if (widget4x1Nine != null) {
                widget4x1Nine.updateViews(this, app.getLyricArtist(),
                        isShowLyrics);
            }
            if (widget2x2Nine != null) {
                widget2x2Nine.updateViews(this, app.getLyricArtist());
            }
            if (widget4x2Nine != null) {
                widget4x2Nine.updateViews(this,  app.getLyricArtist(),
                        isShowLyrics);
            }
            if (widget4x4Nine != null) {
                widget4x4Nine.updateViews(this, app.getLyricArtist(), isShowLyrics);
            }
        } else {
            if (widget4x1Transparent != null) {
                widget4x1Transparent.updateWidget(this, app.playMode);
            }
            if (widget2x2Transparent != null) {
                widget2x2Transparent.updateWidget(this);
            }
            if (widget4x4List != null) {
                widget4x4List.updateWidget(this, app.playMode);
            }
        }
    }

    /**
     * Called by the progress task every 2 s. With no player it removes the task, which stops the
     * loop. The nine-theme 2x2 widget gets no progress update here.
     */
    private void updateWidgetProgress() {
        if (player == null) {
            // Unlike the other methods that touch serviceHandler, this one has no null check; it
            // relies on being reached only from the progress task, which returns early when the
            // handler is gone.
            serviceHandler.removeCallbacks(progressTask);
            return;
        }
        if (AppConfig.nineThemeName.equals(app.getLyricTitle())) {
            if (widget4x1Nine != null) {
                widget4x1Nine.updateProgress(this, player.getCurrentPosition(),
                        player.getDuration());
            }
            if (widget4x2Nine != null) {
                widget4x2Nine.updateProgress(this, player.getCurrentPosition(),
                        player.getDuration());
            }
            if (widget4x4Nine != null) {
                widget4x4Nine.updateProgress(this, player.getCurrentPosition(), player.getDuration());
            }
        } else {
            if (widget2x2Transparent != null) {
                widget2x2Transparent.updateProgress(this, player.getCurrentPosition(),
                        player.getDuration());
            }
            if (widget4x1Transparent != null) {
                widget4x1Transparent.updateProgress(this, player.getCurrentPosition(),
                        player.getDuration());
            }
            if (widget4x4List != null) {
                widget4x4List.updateProgress(this, player.getCurrentPosition(),
                        player.getDuration());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        currentMusic=null;
        // An empty list ends here, leaving the player stopped at the end of the track.
        if (app.getMusicCount() <= 0) {
            return;
        }
        int playMode = app.playMode;
        switch (playMode) {
            // Mode 1 plays through once. With 5 songs, finishing index 4 moves the index to 5,
            // which is past the end, so the index is pinned to the last song, playback pauses, and
            // the notification and widgets are refreshed instead of starting another track.
            case 1: {
                app.currentIndex++;
                if (app.currentIndex >= app.getMusicCount()) {
                    // 说明列表循环完毕
                    app.currentIndex = app.musicList.size() - 1;
                    pausePlayback();
                    scheduleNotificationUpdate();
                    Logger.debug(MusicService.class.getSimpleName(), "## list_once_onpause");
                    updateWidgets();
                } else {
                    play();
                }
                break;
            }
            // Mode 2 wraps around: finishing index 4 of 5 goes to 0.
            case 2: {
                app.currentIndex++;
                app.currentIndex = app.currentIndex < app.getMusicCount() ? app.currentIndex : 0;
                play();
            }
            break;
            // Mode 3 keeps the same index and only clamps it to 0 if the list shrank below it, so
            // the finished track plays again.
            case 3:
                app.currentIndex = app.currentIndex < app.getMusicCount() ? app.currentIndex : 0;
                play();
                break;
            // Mode 4 uses the current song's position in app.shuffledList. If that equals
            // currentIndex, a new index is drawn by randomIndex; otherwise currentIndex jumps to
            // that position. For example, if the song sits at shuffled position 3 and currentIndex
            // is 7, currentIndex becomes 3.
            case 4: {
                int oldIndex = findCurrentIndex();
                if (oldIndex == app.currentIndex) {
                    app.currentIndex = randomIndex();
                } else {
                    app.currentIndex = oldIndex;
                }
                play();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26 exactly, the service enters the foreground at once with a blank
            // notification, id 12222.
            startForeground(12222, new Notification());
        }
        instance = this;
        app = (CooApplication) getApplication();
        serviceHandler = new ServiceHandler(this);
        progressTask = new LyricUpdateTask(this);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        // The shared play list starts empty on each service creation; restoreLastPlayback and the
        // loader are what fill the app state afterwards.
        app.musicList = new ArrayList<>();
        CooApplication.dataLoaded = true;
        // Consecutive-failure counter used by play to limit automatic skipping; it is reset here
        // and after each successful start.
        playFailNum = 0;

        // 初始化数据库
        musicDatabase = new EqualizerDao(getApplicationContext());

        // 加载均衡器预设并初始化均衡器
        loadPlaylist();
        // 获取AudioManager
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        registerSensor();
        // 焦点申请
        requestAudioFocus();
        // 注册广播接收器
        registerActionReceiver();

        // The service acts as the session's playback listener, so onPlay, onPause, onNext and
        // onPrevious come back to this class.
        mediaSessionManager = new MediaSessionManager(this, this);

        // 开启数据加载线程
        startLyricThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error("M9L_MusicService","onDestroy");
        stopForeground(true);
        if (equalizer != null) {
            equalizer.releaseAllEffects();
        }

        // 清理广播接收器
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        // 清理Handler
        if (serviceHandler != null) {
            // Drops every pending notification update, progress tick and delayed message before
            // the handler reference is cleared.
            serviceHandler.removeCallbacksAndMessages(null);
            serviceHandler = null;
        }

        // 释放音频焦点
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        // 清理歌词控制器
        if (lyricWindowController != null) {
            lyricWindowController.hide(this);
        }

        // Saves the queue as comma-joined ids with a trailing comma, such as "12,7,30,". The index
        // and position are saved before the player is released, because they are read from it.
        try {
            StringBuilder sb = new StringBuilder();
            for (Music song : app.musicList) {
                sb.append(song.getId()).append(",");
            }
            PreferenceUtils.putPreference(MusicService.this, "key_music_list", sb.toString());
            // 存放播放进度及索引
            if (player != null) {
                Logger.debug("","##保存位置：" + app.currentIndex + " " + "保存进度：" + player.getCurrentPosition());
                PreferenceUtils.putPreference(MusicService.this, "key_current_music_position", app.currentIndex);
                PreferenceUtils.putPreference(MusicService.this, "key_last_play_progress", player.getCurrentPosition());
                // 释放播放器资源
                player.release();
                // Methods guarding on player == null treat the service as stopped from here on.
                player = null;
            }

            // 清理缓存
            CacheManager.clear();

            app.clearAll();
        } catch (Exception e) {
            Logger.debug("","Error##" + e.getMessage());
        }

        // Removes the edge-slide overlay only when it was shown through showSlideView.
        if (windowManager != null && slideView != null) {
            windowManager.removeView(slideView);
        }
        if (floatingPlayView != null) {
            floatingPlayView.release();
            floatingPlayView.addHelperListener();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (mediaSessionManager != null) {
            mediaSessionManager.release();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.player.reset();
        if (serviceHandler!=null){
            serviceHandler.removeCallbacks(progressTask);
        }
        // After reset the player is not playing, so this mainly broadcasts UPDATE_MUSIC.
        stopPlayback();
        // In mode 1 on the last track, playNext only shows a toast, so playback stays stopped.
        playNext();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.player != null && !this.player.isPlaying()) {
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.MEDIAPLAYER_PREPARED_FINISH"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        audioSessionId = player.getAudioSessionId();
        if (intent != null) {
            String action = intent.getAction();
            handleShortcut(intent);
            if (action != null) {
                switch (action) {
                    case "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY":
                        play();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.NEXT":
                        playNext();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW":
                        handleCreateLyrics(intent);
                        updateWidgets();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.PREVIOUS":
                        playPrevious();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.CHANGE_MODE":
                        if (app != null) {
                            app.switchPlayMode();
                            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                        }

                        updateWidgets();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION":
                        if (app != null) {
                            FavoriteStore.toggleFavorite(this, app.songLists, app.currentMusic(), app);
                            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                        }

                        updateWidgets();
                        scheduleNotificationUpdate();
                        break;
                    case "musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW":
                        updateWidgets();
                        break;
                    // Widget list taps. The position is range-checked, and a tap on the song
                    // already current does nothing. Otherwise the index is set and TOGGLE_PLAY is
                    // broadcast; the receiver turns that into play, which loads the new song
                    // because the index no longer matches playingIndex.
                    case "musicplayer.theme.bass.equalizer.itemClick":
                        int clickPosition = intent.getIntExtra("LIST_POSITION", 0);
                        CooApplication mInstance = CooApplication.getInstance();
                        List<Music> musicList = mInstance.musicList;
                        if (musicList != null && musicList.size() > 0 && clickPosition >= 0
                                && clickPosition < musicList.size()) {
                            if (mInstance.currentMusic().getId() != mInstance.musicList.get(clickPosition).getId()) {
                                mInstance.currentIndex = clickPosition;
                                Intent intent1 = new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
                                mInstance.sendBroadcast(intent1);
                            }
                        }
                        break;
                    // Pauses if playing, leaves the foreground, removes the notification and asks
                    // the UI to finish via FINISH_APP_ACTION.
                    case "musicplayer.theme.bass.equalizer.wakeup.exit":
                        if (player != null && player.isPlaying()) {
                            player.pause();
                            updateWidgets();
                        }
                        stopForeground(true);
                        // 取消通知
                        NotificationHelper.getInstance().cancelNotification(this);
                        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION"));
                        break;
                    default:
                        break;
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Loads the current track and seeks to the saved progress without starting it. Setting
     * currentMusic and playingIndex means the next play call sees the same track at the same index
     * and simply resumes from the saved position. Errors are ignored and leave those fields
     * unchanged.
     */
    private void restoreLastPlayback() {
        // Progress is in milliseconds, as written by onDestroy from getCurrentPosition.
        int lastProgress = (int) PreferenceUtils.getPreference(MusicService.this, "key_last_play_progress", 0);

        Music song = app.currentMusic();
        if (song != null && song.getData() != null) {
            try {
                player.reset();
                player.setDataSource(song.getData());
                player.prepare();
                player.seekTo(lastProgress);
                currentMusic = song;
                playingIndex = app.currentIndex;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Advances app.currentIndex according to the play mode and starts that track. Nothing happens
     * with no app or an empty list.
     */
    final void playNext() {
        if (app == null) {
            return;
        }
        int size = app.getMusicCount();
        if (size <= 0) {
            return;
        }
        int playMode = app.playMode;
        switch (playMode) {
            // Mode 1 never wraps: past the last song the index is pinned and only a toast is
            // shown. If the new index equals the loaded track's index, it steps once more. For
            // example, with 5 songs, currentIndex 1 and playingIndex 2, the index goes to 2, then
            // to 3, clamped to 4 at most.
            case 1:
                app.currentIndex++;
                if (app.currentIndex >= size) {
                    app.currentIndex = size - 1;
                    ToastUtils.show(Toast.makeText(this, getResources().getString(R.string.last_music), Toast.LENGTH_SHORT));
                } else {
                    if (app.currentIndex == playingIndex) {
                        app.currentIndex = app.currentIndex + 1;
                        if (app.currentIndex >= size) {
                            app.currentIndex = size - 1;
                        }
                    }
                    play();
                }
                break;
            // Modes 2 and 3 both wrap on next: index 4 of 5 becomes 0.
            case 2:
            case 3:
                app.currentIndex++;
                app.currentIndex = app.currentIndex < size ? app.currentIndex : 0;
                play();
                break;
            // Same shuffled-position rule as onCompletion's mode 4.
            case 4: {
                int oldIndex = findCurrentIndex();
                if (oldIndex == app.currentIndex) {
                    app.currentIndex = randomIndex();
                } else {
                    app.currentIndex = oldIndex;
                }
                // as at a song's end: a draw of the playing song starts it again, it does not pause it
                currentMusic = null;
                play();
            }
        }
    }

    /**
     * Cancels progress ticks and pauses only if playing. UPDATE_MUSIC, the STOP_ACTION_EQ
     * broadcast and the media-session state are sent in every case. Because the player is no
     * longer playing, sendPlayerBroadcast reports session id 0.
     */
    final void pausePlayback() {
        Logger.debug(MusicService.class.getSimpleName(), "##go to pause");
        if (serviceHandler != null) {
            serviceHandler.removeCallbacks(progressTask);
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            updateWidgets();

            Logger.debug(MusicService.class.getSimpleName(), "##show Notification");
            scheduleNotificationUpdate();
        }
        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
        if (app!= null && app.currentMusic()!=null) {
            sendPlayerBroadcast(app.currentMusic(), "musicplayer.theme.bass.equalizer.action.STOP_ACTION_EQ");
        }

        if (mediaSessionManager != null) {
            if (app != null && app.currentMusic() != null) {
                mediaSessionManager.updateNowPlaying(
                        app.currentMusic().getTitle(),
                        app.currentMusic().getArtist(),
                        app.currentMusic().getDuration(),
                        false
                );
            }
        }
    }

    /**
     * 播放音乐
     */
    final void play() {
        // Any video playback is closed first so the two do not play at once; this happens even
        // when the guards below return.
        VideoUtils.closeVideoPlayback(this);
        if (app == null || serviceHandler == null || player == null) {
            return;
        }
        // When the application reports the queue was restored, the loaded track is forgotten so
        // the current one is loaded fresh.
        if (app.restoreQueue()) {
            currentMusic = null;
            playingIndex = 0;
        }
        // Playback needs a non-empty backupMusicList or, failing that, a non-empty musicList; with
        // both empty nothing happens.
        List<Music> musicList = app.backupMusicList;
        if (musicList != null && musicList.size() > 0) {
        } else {
            musicList = app.musicList;
            if (musicList == null || musicList.size() == 0) {
                return;
            }
        }
        requestAudioFocus();
        // 获取当前歌曲
        Music song = app.currentMusic();
        if (song != null && song.getData() != null) {
            serviceHandler.removeCallbacks(progressTask);
            // Same selected song at the same index: toggle. Pause if playing; otherwise resume
            // without reloading, restart progress ticks and tell equalizer listeners the session.
            if (app.isCurrent(currentMusic) && playingIndex == app.currentIndex) {
                if (player.isPlaying()) {
                    pausePlayback(); // 如果已经在播放，则暂停
                } else {
                    this.player.start();
                    sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                    serviceHandler.post(progressTask);
                    sendPlayerBroadcast(song, "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY_ACTION_EQ");
                }
            } else {
                // 播放新歌曲
                player.reset();
                File tempFile = new File(song.getData());
                // The track's file is gone. Each miss counts as a failure: misses 1 to 5 skip to
                // the next track, and the sixth consecutive miss pauses instead. Recursion through
                // playNext is bounded by this counter, and by mode 1 stopping at the last song.
                if (!tempFile.exists()) {
                    // 说明播放当歌曲已经不再此路径下
                    ToastUtils.show(Toast.makeText(this, getResources().getString(R.string.play_no_found_error), Toast.LENGTH_SHORT));

                    playFailNum++;
                    if (playFailNum < 6) {
                        playNext();
                    } else {
                        pausePlayback();
                    }
                    return;
                }
                try {
                    Logger.debug("","##data=" + song.getData());
                    player.setDataSource(song.getData());
                    // prepare is synchronous, so start can follow immediately and getDuration is
                    // valid by the time the widgets read it.
                    player.prepare();
                    player.start();
                    // A song is recorded as recently played only after it has actually started.
                    RecentPlayDao recentPlayDao = new RecentPlayDao(getApplicationContext());
                    recentPlayDao.addRecent(song.getId());
                    serviceHandler.post(progressTask);

                    // 更新当前歌曲
                    currentMusic = song;
                    playingIndex = app.currentIndex;
                    // A successful start clears the failure streak: three missing files followed
                    // by a good one give counts 1, 2, 3, then 0.
                    playFailNum = 0;
                    // Persisted at once so a restart can restore the index even if onDestroy never
                    // runs.
                    PreferenceUtils.putPreference(MusicService.this, "key_current_music_position", app.currentIndex);
                } catch (Exception e) {
                    // 播放失败，重置状态
                    currentMusic = null;
                    playingIndex = 0;
                    serviceHandler.removeCallbacks(progressTask);
                    // Load errors use a lower limit than missing files: failures 1 to 4 skip, and
                    // the fifth pauses.
                    playFailNum++;
                    if (playFailNum < 5) {
                        playNext();
                    } else {
                        pausePlayback();
                    }

                }
                // Reached after both success and caught failure, so listeners are refreshed either
                // way; the equalizer broadcast reports session 0 if nothing is playing.
                sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                sendPlayerBroadcast(song, "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY_ACTION_EQ");
            }
        }

        // 更新歌词（如果启用）
        if (lyricWindowController != null) {
            // The lyric window is told about the song and player after any load or toggle.
            lyricWindowController.updateLyrics(song, player);
        }
        // One of MUSIC_PLAYING or MUSIC_STOP is sent on every pass that gets this far, based on
        // the player's state after the steps above.
        if (player.isPlaying()) {
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_PLAYING"));
        } else {
            sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.MUSIC_STOP"));

        }

        scheduleNotificationUpdate();
        updateWidgets();
        // While playing with the equalizer on, the equalizer is disabled, re-enabled and bound to
        // the player again, so a newly loaded track is processed. A non-zero room index also
        // applies that reverb preset.
        boolean eqOpen = CooApplication.getInstance().eqEnabled;
        int roomIndex = CooApplication.getInstance().eqRoom;
        if (equalizer != null) {
            if (player.isPlaying()) {
                if (eqOpen) {
                    equalizer.disableEqualizer();
                    equalizer.setEqualizerEnable(true);
                    equalizer.setMediaPlayer(player);
                }
                if (roomIndex != 0) {
                    equalizer.setReverbPreset((short) roomIndex);
                }
            }
        }

        // The media session gets the song text, duration and actual playing state.
        if (mediaSessionManager != null && song != null) {
            mediaSessionManager.updateNowPlaying(
                    song.getTitle(),
                    song.getArtist(),
                    song.getDuration(),
                    player.isPlaying()
            );
        }
    }

    /**
     * Moves app.currentIndex backwards according to the play mode and plays it. Nothing happens
     * with no app or an empty list.
     */
    private void playPrevious() {
        if (app == null) {
            return;
        }
        int size = app.getMusicCount();
        if (size <= 0) {
            return;
        }
        int playMode = app.playMode;
        switch (playMode) {
            // Mode 1 stops at the first song with a toast. Like playNext, it steps once more if it
            // lands on the loaded track's index, never going below 0.
            case 1: {
                // 更新当前播放序列
                app.currentIndex--;
                if (app.currentIndex < 0) {
                    app.currentIndex = 0;
                    ToastUtils.show(Toast.makeText(this, getResources().getString(R.string.first_music), Toast.LENGTH_SHORT));
                } else {
                    //切歌时，判断当前播放的歌曲不应该再播放一次
                    if (app.currentIndex == playingIndex) {
                        app.currentIndex = app.currentIndex - 1;
                        app.currentIndex = app.currentIndex < 0 ? 0 : app.currentIndex;
                    }
                    play();
                }
                break;
            }
            // Mode 2 wraps backwards: index 0 of 5 becomes 4.
            case 2:
                // 更新当前播放序列
                app.currentIndex--;
                if (app.currentIndex < 0) {
                    app.currentIndex = size - 1;
                }
                play();
                break;
            // Mode 3 goes forward when AppConfig.sequentialShuffle is set and backward otherwise.
            // It wraps both ways, so -1 becomes size-1 and size becomes 0.
            case 3:
                if (AppConfig.sequentialShuffle) {
                    app.currentIndex++;
                } else {
                    app.currentIndex--;
                }
                if (app.currentIndex < 0) {
                    app.currentIndex = size - 1;
                } else if (app.currentIndex >= size) {
                    app.currentIndex = 0;
                }
                play();
                break;
            // Same shuffled-position rule as playNext. currentMusic is cleared so that a draw of
            // the same index restarts the song instead of pausing it.
            case 4: {
                // 更新当前播放序列
                int oldIndex = findCurrentIndex();
                if (oldIndex == app.currentIndex) {
                    app.currentIndex = randomIndex();
                } else {
                    app.currentIndex = oldIndex;
                }
                currentMusic = null;
                play();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns the instance set in onCreate; it is null before the service is first created.
     */
    public static synchronized MusicService getInstance() {
        return instance;
    }

    /**
     * Called from onCreate and again at the start of each play. It requests permanent music-stream
     * focus and registers MediaButtonIntentReceiver for hardware media buttons.
     */
    private void requestAudioFocus() {
        ComponentName componentName = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audioManager.registerMediaButtonEventReceiver(componentName);
    }

    /**
     * Precondition: lyricWindowController is non-null, as createLyricsWindow sets it just before
     * calling. With activities in front, a showing window is hidden; in the background, a hidden
     * window is shown for the current song.
     */
    private void refreshLyricWindow() {
        Logger.debug("","##isFrontBack=" + isFrontBack);
        if (isFrontBack) {
            if (lyricWindowController.isShowing()) {
                isShowLyrics = false;
                lyricWindowController.hide(getApplication());
            }
        } else {
            if (!lyricWindowController.isShowing()) {
                isShowLyrics = true;
                lyricWindowController.show(this, app.currentMusic(), player, "musicPlayer_9");
            }
        }
    }

    /**
     * Acts only when the open_floating preference is on. From API 23, the overlay needs
     * permission, so without it the permission activity is started with type 100; older versions
     * show the view directly.
     */
    private void checkFloatingWindow() {
        boolean openFloating = (boolean) PreferenceUtils.getPreference(MusicService.this, "open_floating", false);
        if (openFloating) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    showSlideView(this);
                } else {
                    startPermissionActivity(100);
                }
            } else {
                showSlideView(MusicService.this);
            }
        }
    }

    /**
     * 继续播放上一次播放列表歌曲
     */
    private void playContinueLastPlaylist() {
        // Needs storage permission. With a musicList present, it just calls play, which can pause
        // a song that is already playing. Otherwise the list comes from backupMusicList, or is
        // built from the folder lookup and copied into backupMusicList. setPlaylist already calls
        // play, so the later play only runs when that first attempt left nothing playing.
        Logger.debug(MusicService.class.getSimpleName(), "##go to doShortCutsContinuePlay");
        if (SystemUiUtils.hasStoragePermission(MusicService.this)) {
            if (CooApplication.getInstance().musicList == null) {
                if (CooApplication.getInstance().backupMusicList == null) {
                    MusicLibraryUtils mLibraryUtils = new MusicLibraryUtils();
                    FavoriteStore mFavoriteStore = new FavoriteStore(MusicService.this);
                    String songIds = mFavoriteStore.getFavoriteIds();
                    ArrayList<Music> songList = mLibraryUtils.getMusicsByFolder(MusicService.this, songIds);
                    if (songList == null) {
                        return;
                    }
                    CooApplication.getInstance().backupMusicList = new ArrayList<>();
                    CooApplication.getInstance().backupMusicList.addAll(songList);
                    setPlaylist(songList);
                    if (!isPlaying2()) {
                        play();
                    }
                } else {
                    setPlaylist(CooApplication.getInstance().backupMusicList);
                    if (!isPlaying2()) {
                        play();
                    }
                }
            } else {
                play();
            }
        }
    }

    /**
     * 随机播放全部歌曲
     */
    private void playShuffleAll() {
        // Same as playContinueLastPlaylist without the musicList shortcut: the cached backup list
        // is reused when present, and setPlaylist starts playback at a random index in shuffle
        // mode.
        Logger.debug(MusicService.class.getSimpleName(), "##go to doShortCutsShuffleAll");
        if (SystemUiUtils.hasStoragePermission(MusicService.this)) {
            if (CooApplication.getInstance().backupMusicList == null) {
                MusicLibraryUtils mLibraryUtils = new MusicLibraryUtils();
                FavoriteStore mFavoriteStore = new FavoriteStore(MusicService.this);
                String songIds = mFavoriteStore.getFavoriteIds();
                ArrayList<Music> songList = mLibraryUtils.getMusicsByFolder(MusicService.this, songIds);
                if (songList == null) {
                    return;
                }
                CooApplication.getInstance().backupMusicList = new ArrayList<>();
                CooApplication.getInstance().backupMusicList.addAll(songList);
                setPlaylist(songList);
                if (!isPlaying2()) {
                    play();
                }
            } else {
                setPlaylist(CooApplication.getInstance().backupMusicList);
                if (!isPlaying2()) {
                    play();
                }
            }
        }
    }

    /**
     * Find the current song in the shuffled list.
     *
     * @return index of the current song
     */
    private int findCurrentIndex() {
        // Linear search of app.shuffledList by song id. It returns 0 for an empty library, no
        // current song, a missing shuffled list or no match, so those cases look like position 0
        // to the mode-4 callers.
        if (app.isEmpty()) {
            return 0;
        }
        Music current = getCurrentMusic();
        if (current != null && app != null && app.shuffledList != null) {
            for (int i = 0; i < app.shuffledList.size(); i++) {
                if (app.shuffledList.get(i) != null) {
                    if (app.shuffledList.get(i).getId() == current.getId()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 随机获取一下索引
     */
    private int randomIndex() {
        // With AppConfig.sequentialShuffle, it returns the next index with wrap-around, so index 4
        // of 5 gives 0. Otherwise it draws uniformly from 0 to count-1, which can return the
        // current index again.
        if (app.isEmpty()) {
            return 0;
        }
        if (AppConfig.sequentialShuffle) {
            return app.currentIndex + 1 < app.getMusicCount() ? app.currentIndex + 1 : 0;
        } else
            return new Random().nextInt(app.getMusicCount());
    }

    private void startLyricThread() {
        // Runs MusicLoadTask off the main thread; the floating-window check then runs on the
        // caller's thread without waiting for it.
        Thread thread = new Thread(new MusicLoadTask(this), "\u200bcom.fenvaro.musiclib.service.MusicService");
        thread.setName("\u200bcom.fenvaro.musiclib.service.MusicService");
        thread.start();
        checkFloatingWindow();
    }

    private void loadPlaylist() {
        // On API 28 and above, when app.changed is set, the ten-band presets are used. Otherwise
        // the standard presets are used, and an empty (non-null) result resets the table and reads
        // it again once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && app.changed) {
            playlistRecords = musicDatabase.getAllTenBandPresets();
        } else {
            playlistRecords = musicDatabase.getAllPresets();
            if (playlistRecords != null && playlistRecords.size() == 0) {
                musicDatabase.resetTenBandTable();
                playlistRecords = musicDatabase.getAllPresets();
            }
        }
        // Needs the player created in onCreate before this call.
        equalizer = new CompatEqManager(this, player, playlistRecords);
    }

    public Music getCurrentMusic() {
        return this.app.currentMusic();
    }

    /**
     * getDuration2, getPosition and getPlayerDuration all return 0 once onDestroy has released the
     * player and set it to null.
     */
    public int getDuration2() {
        if (player != null)
            return player.getDuration();
        else return 0;

    }

    public int getPosition() {
        if (player != null)
            return player.getCurrentPosition();
        else return 0;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * 获取歌曲时长
     */
    public int getPlayerDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Returns the audio session ID.
     *
     * @return the audio session ID.
     */
    public int getSessionId() {
        // 0 stands for "no player" here, matching the binder's fallback.
        if (player == null) {
            return 0;
        }
        return player.getAudioSessionId();
    }

    /**
     * Fetches the widget singletons for the active theme and draws each once. It runs from handler
     * message 1, after restoreLastPlayback, so the first draw shows the restored song. The 4x4
     * list widget is only fetched here and gets drawn on the next updateWidgets.
     */
    public void initWidgets() {
        if (AppConfig.nineThemeName.equals(app.getLyricTitle())) {
            widget4x1Nine = Widget4x1_nine.getInstance();
            widget4x1Nine.updateViews(this, app.getLyricArtist(),
                    isShowLyrics);

            widget2x2Nine = Widget2x2_nine.getInstance();
            widget2x2Nine.updateViews(this, app.getLyricArtist());

            widget4x2Nine = Widget4x2_nine.getInstance();
            widget4x2Nine.updateViews(this, app.getLyricArtist(),
                    isShowLyrics);

            widget4x4Nine = Widget4x4_nine.getInstance();
            widget4x4Nine.updateViews(this, app.getLyricArtist(), isShowLyrics);
        } else {
            Logger.debug(MusicService.class.getSimpleName(), "##go to initWidget");
            widget4x1Transparent = Widget4x1Transparent.getInstance();
            widget4x1Transparent.updateWidget(this, app.playMode);

            widget2x2Transparent = Widget2x2Transparent.getInstance();
            widget2x2Transparent.updateWidget(this);

            widget4x4List = Widget4x4List.getInstance();
        }
    }

    public boolean isPlaying2() {
        if (player != null) {
            // Each query also pushes the playing state to ChangeDispatcher listeners, so binder
            // polling of isPlaying notifies them too.
            ChangeDispatcher.getInstance().notifyListeners(player != null ? player.isPlaying() : false);
            return player.isPlaying();
        }
        return false;
    }

    public void removeSlideView() {
        if (slideView != null && windowManager != null) {
            try {
                windowManager.removeView(slideView);
                // The preference is cleared only after a successful removal. If removal throws,
                // slideView is kept and open_floating stays on.
                PreferenceUtils.putPreference(MusicService.this, "open_floating", false);
                slideView = null;
            } catch (Exception e) {
                Logger.error("M9L_MusicService","removeSlideMusic error =" + e.getMessage());
            }
        }
    }

    /**
     * With a reverb room selected and music playing, sets the send level to the volume ratio
     * doubled and capped at 1. Volume 6 of 15 gives 0.4, which becomes 0.8; 9 of 15 gives 0.6,
     * which becomes 1.2 and is capped to 1.
     */
    public void updateAuxEffect() {
        try {
            if (player != null && player.isPlaying()) {
                int roomIndex = CooApplication.getInstance().eqRoom;
                if (roomIndex != 0) {
                    float currentVoice = getVoiceLevel(this);
                    float floatValue = currentVoice * 2;
                    if (floatValue > 1) {
                        floatValue = 1;
                    }
                    player.setAuxEffectSendLevel(floatValue);
                }
            }
        } catch (Exception e) {
            Logger.error("Error","##" + e.getMessage());
        }
    }

    @Override
    public void onNext() {
        playNext();
    }

    @Override
    public void onPlay() {
        play();
    }

    @Override
    public void onPause() {
        pausePlayback();
    }

    @Override
    public void onPrevious() {
        playPrevious();
    }

    @Override
    public void onPlayModeChanged(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Creates a new LyricsWindowManager and takes the on/off state from the app's
     * showDesktopLyrics. When on, the window is shown or hidden through refreshLyricWindow if
     * overlays are allowed; otherwise the permission activity is opened with type 101. When off,
     * the window is hidden and the setting is cleared.
     */
    public void createLyricsWindow() {
        try {
            Logger.debug("","##处理创建歌词逻辑");
            lyricWindowController = new LyricsWindowManager();
            isShowLyrics = CooApplication.getInstance().showDesktopLyrics;
            if (isShowLyrics) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        isPermissionWindow = true;
                        refreshLyricWindow();
                    } else {
                        // 没有悬浮窗权限时申请权限
                        isPermissionWindow = false;
                        startPermissionActivity(101);
                    }
                } else {
                    refreshLyricWindow();
                    isPermissionWindow = true;
                }
            } else {
                if (lyricWindowController != null) {
                    lyricWindowController.hide(this);
                    CooApplication.getInstance().setShowDesktopLyrics(false);
                }
            }
            // The notification is refreshed in every branch because it shows the lyric and lock
            // state.
            scheduleNotificationUpdate();
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Applies the speed only from API 23 and only while playing. An IllegalStateException from the
     * player skips to the next track.
     */
    public void setPlaybackSpeed(float effect) {
        if (player == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (player.isPlaying()) {
                    this.player.setPlaybackParams(this.player.getPlaybackParams().setSpeed(effect));
                }
            } catch (IllegalStateException e) {
                playNext();
            }

        }
    }

    /**
     * Handler on the main looper. It holds the service weakly, so delayed messages do not keep a
     * destroyed service alive; once the service is collected, messages are dropped.
     */
    static class ServiceHandler extends Handler {
        private WeakReference serviceRef;

        public ServiceHandler(MusicService playbackService) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference(playbackService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicService playbackService = (MusicService) serviceRef.get();
            if (playbackService == null) {
                return;
            }

            // Message 1 completes startup: restore the last track, draw widgets, post the
            // notification, then announce SERVICE_LOAD_DATA_FINISH. Message 1001 is the delayed
            // start that handleShortcut posts 400 ms after a shortcut.
            switch (msg.what) {
                // 完成播放服务初始化
                case 1: {
                    playbackService.restoreLastPlayback();
                    playbackService.initWidgets();
                    // 显示通知
                    playbackService.scheduleNotificationUpdate();
                    // 发送广播
                    playbackService.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.SERVICE_LOAD_DATA_FINISH"));
                    break;
                }
                case 1001: {
                    Logger.debug(ServiceHandler.class.getSimpleName(), "##goto delayed played");
                    // The shortcut has usually started playback already: only start it, never toggle it off.
                    if (!playbackService.isPlaying2()) {
                        playbackService.play();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 定时刷新小组件进度，并在蓝牙连接时更新歌词元数据
     */
    private static final class LyricUpdateTask implements Runnable {
        /**
         * Weak reference, so a pending tick does not keep the service alive.
         */
        private WeakReference serviceRef;

        public LyricUpdateTask(MusicService playbackService) {
            serviceRef = new WeakReference(playbackService);
        }

        @Override
        public void run() {
            MusicService mService = (MusicService) serviceRef.get();
            if (mService != null) {

                // 更新小组件进度
                mService.updateWidgetProgress();
                // The next tick is scheduled before any lyric work, so the early returns below for
                // no song or no Bluetooth never stop the 2 s loop.
                if (mService.serviceHandler == null) return; // 防止空指针
                mService.serviceHandler.removeCallbacks(mService.progressTask);
                mService.serviceHandler.postDelayed(mService.progressTask, 2000);

                // 获取当前播放的音乐
                Music currentMusic = mService.getCurrentMusic();
                if (currentMusic == null) return;

                // 检查蓝牙是否连接
                if (!MediaSessionManager.isBluetoothConnected()) {
                    // Lyric lines are only pushed to the media session while a Bluetooth device is
                    // connected.
                    return;
                }

                // 检查是否需要重新加载歌词
                if (currentMusic.getId() != mService.lastLyricMusicId) {
                    // Loaded from the title and song path only when the song id differs from the
                    // last loaded one, so a song is parsed once, not every 2 s.
                    mService.lyricLines = LyricParser.loadLyrics(
                            mService,
                            currentMusic.getTitle(),
                            currentMusic.getSongPath()
                    );
                    mService.lastLyricMusicId = currentMusic.getId();
                }
                if (mService.lyricLines != null && mService.lyricLines.size() > 0) {
                    // 匹配当前歌词
                    int index = LyricParser.findLineIndex(
                            mService.getPosition(),
                            mService.getPlayerDuration(),
                            mService.lyricLines
                    );
                    // findLineIndex maps the current position and duration to a line; its result
                    // is used directly as an index into the loaded lines.
                    String newText = mService.lyricLines.get(index).getContent();

                    // 更新MediaSession元数据
                    if (mService.currentLyricText != newText) {
                        // The lyric line goes into the session metadata alongside the title and
                        // artist, so a connected Bluetooth display shows the current lyric.
                        mService.currentLyricText = newText;
                        mService.mediaSessionManager.updateMetadata(
                                newText,
                                currentMusic.getTitle(),
                                currentMusic.getArtist(),
                                currentMusic.getDuration()
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onSlideMove(float slideDistance) {
        if (windowManager == null) {
            return;
        }
        float mPosition = slideDistance + windowManager.getDefaultDisplay().getWidth() * 0.75f;
        if (mPosition > windowManager.getDefaultDisplay().getWidth()) {
            mPosition = windowManager.getDefaultDisplay().getWidth();
        } else if (mPosition < 0) {
            mPosition = 0;
        }
        slidePosition = mPosition;
        if (floatingPlayView != null) {
            float mAlpha = 1 - (mPosition / 1000);
            floatingPlayView.setAlpha(mAlpha);
            floatingPlayView.setFloatingBackground(mAlpha);
            floatingPlayView.setFloatingTranslation(mPosition);
        }
    }

    @Override
    public void onEdgeSlideStart() {
        MobclickAgent.onEvent(this, "slide_open");
        floatingPlayView = new FloatingMusicPlayView(this, app, player);
        floatingPlayView.setFloatingMusicListener(this);
        floatingPlayView.resetHelperListeners();
    }

    @Override
    public void onSlideRelease(float rawX) {
        if (windowManager == null || floatingPlayView == null) {
            return;
        }
        // A release more than one eighth of the width away from the right edge animates from
        // slidePosition to 0 with isDestroy true. Closer to the edge, it animates from rawX minus
        // a quarter width to rawX without destroy. On 1080 px the threshold is 135: rawX 900 gives
        // 180 and takes the first path, while rawX 1000 gives 80 and animates from 730 to 1000.
        if (windowManager.getDefaultDisplay().getWidth() - rawX > windowManager.getDefaultDisplay().getWidth() / 8) {
            animateFloatingView(floatingPlayView, slidePosition, 0, true);
        } else {
            animateFloatingView(floatingPlayView, rawX - windowManager.getDefaultDisplay().getWidth() * 0.25f, rawX, false);
        }
        floatingPlayView.setViewBackground(1.00f);
    }

    /**
     * Runs a 500 ms decelerating animation from start to end. FloatingTranslationUpdater receives
     * each value for the view, and FadeAnimatorListener receives the isDestroy flag. It does
     * nothing once floatingPlayView is null.
     */
    public void animateFloatingView(View floatingFrame, float start, final float end, final boolean isDestroy) {
        if (floatingPlayView == null) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new FloatingTranslationUpdater(this, floatingFrame));
        valueAnimator.addListener(new FadeAnimatorListener(this, isDestroy));
        valueAnimator.start();
    }

    @Override
    public void onSlideEnd(View view, boolean exitApp) {

    }

    /**
     * Toggles the desktop lyrics, unless the intent marks the first creation, in which case the
     * current state is kept. A locked window is hidden, then unlocked and forced on. For example,
     * unlocked with lyrics off and not first creation, they turn on; locked, they end on whatever
     * the toggle gave, and are then forced on. The result is saved before createLyricsWindow reads
     * it.
     */
    private void handleCreateLyrics(Intent intent) {
        boolean isFirstCreateLyrics = intent.getBooleanExtra("key_first_create", false);
        lockLyrics = (boolean) PreferenceUtils.getPreference(MusicService.this, "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", false);
        if (lockLyrics) {
            if (lyricWindowController != null) {
                lyricWindowController.hide(this);
            }
        }

        // Activity visibility is captured here so refreshLyricWindow knows whether to hide or
        // show.
        if (app.startedActivityCount == 0) {
            isFrontBack = false;
        } else {
            isFrontBack = true;
        }
        if (!isFirstCreateLyrics) {
            isShowLyrics = !isShowLyrics;
        }
        if (lockLyrics) {
            lockLyrics = false;
            isShowLyrics = true;
            PreferenceUtils.putPreference(MusicService.this, "musicplayer.theme.bass.equalizer.action.LOCK_LYRICS", lockLyrics);
        }
        CooApplication.getInstance().setShowDesktopLyrics(isShowLyrics);

        createLyricsWindow();
    }

    /**
     * Handles launcher-shortcut extras. The shortcut's action runs now, and message 1001 is posted
     * 400 ms later as a follow-up that starts playback only if nothing is playing yet.
     */
    private void handleShortcut(Intent intent) {
        if (intent == null) {
            return;
        }
        String shortcutFlag = intent.getStringExtra("shortcutFlag");
        if (shortcutFlag != null) {
            switch (shortcutFlag) {
                case "musicplayer.theme.bass.equalizer.shuffle_play":
                    playShuffleAll();
                    serviceHandler.sendEmptyMessageDelayed(1001, 400);
                    break;
                case "musicplayer.theme.bass.equalizer.continue_last_playlist":
                    playContinueLastPlaylist();
                    serviceHandler.sendEmptyMessageDelayed(1001, 400);
                    break;
            }
        }
    }

    /**
     * Marks a permission request as in progress; the receiver clears it on CREATE_LYRICS_WINDOW
     * and on first floating creation. FLAG_ACTIVITY_NEW_TASK is required to start an activity from
     * a service context. Type 100 is used for the floating window and 101 for lyrics.
     */
    private void startPermissionActivity(int type) {
        permissionApplication = true;
        Intent mIntent = new Intent(this, SuspensionPermissionActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("permissionType", type);
        startActivity(mIntent);
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every browsing client gets the same root id, "root", with no extras.
        return new MediaBrowserServiceCompat.BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * AIDL stub for bound clients. Each call reaches the service through a weak reference and
     * falls back to 0 or false once the service is gone. setEffectLevel is routed to the playback
     * speed.
     */
    class PlaybackBinder extends MediaService.Stub {
        WeakReference<MusicService> serviceRef;

        PlaybackBinder(MusicService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public int getCurrentPosition() {
            if (serviceRef != null && serviceRef.get() != null) {
                return serviceRef.get().getPosition();
            }
            return 0;
        }

        @Override
        public void seekTo(int position) {
            if (serviceRef != null && serviceRef.get() != null) {
                // seekTo and getAudioSessionId call the player field directly rather than going
                // through the service's null-checked getters.
                serviceRef.get().player.seekTo(position);
            }
        }

        @Override
        public boolean isPlaying() {
            if (serviceRef != null && serviceRef.get() != null) {
                return serviceRef.get().isPlaying2();
            }
            return false;
        }

        @Override
        public int getDuration() {
            if (serviceRef != null && serviceRef.get() != null) {
                return serviceRef.get().getDuration2();
            }
            return 0;
        }

        @Override
        public int getAudioSessionId() {
            if (serviceRef != null && serviceRef.get() != null) {
                return serviceRef.get().player.getAudioSessionId();
            }
            return 0;
        }

        @Override
        public void setEffectLevel(float effect) {
            if (serviceRef != null && serviceRef.get() != null) {
                serviceRef.get().setPlaybackSpeed(effect);
            }
        }
    }

    /**
     * 通知其他模块当前歌曲及音频会话
     */
    private void sendPlayerBroadcast(Music song, String action) {
        // Sends artist, track and the audio session id. The id is the real session only while
        // playing and 0 otherwise, which lets receivers tell an active session from a paused or
        // stopped one.
        if (song == null || player == null) {
            return;
        }
        Intent audioEffectsIntent = new Intent(action);
        audioEffectsIntent.putExtra("artist", song.getArtist());//歌手名
        audioEffectsIntent.putExtra("track", song.getTitle());//歌曲名称
        int sessionIntId;
        int tempId = player.getAudioSessionId();
        if (!player.isPlaying()) {
            sessionIntId = 0;
        } else {
            sessionIntId = tempId;
        }
        audioEffectsIntent.putExtra("id", sessionIntId);
        sendBroadcast(audioEffectsIntent);
    }

    /**
     * 获取当前媒体音量占最大音量的比例，出错时返回 0.3
     */
    public float getVoiceLevel(Context context) {
        // Returns current music volume divided by its maximum, for example 7 of 15 gives about
        // 0.467. The audio manager is fetched lazily if needed, and any error leaves the 0.3
        // default.
        float voice = 0.3f;
        try {
            if (audioManager == null && context != null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            int maxVoice = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            voice = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVoice;
        } catch (Throwable mE) {
            Logger.debug("测试","异常##" + MusicService.class.getSimpleName() + "#getVoiceLevel#" + mE.getMessage());
        }
        Logger.debug("测试", MusicService.class.getSimpleName() + " 当前系统音量百分比为：" + voice);
        return voice;
    }

    /**
     * 设置当前播放的列表
     */
    private void setPlaylist(List<Music> songList) {
        // Copies the songs into both musicList and playQueue, clearing existing contents or
        // creating new lists. With a non-empty list it picks a random start, so 20 songs give an
        // index from 0 to 19, switches to mode 4 and calls play.
        CooApplication mApplication = CooApplication.getInstance();
        if (mApplication.musicList != null) {
            mApplication.musicList.clear();
            mApplication.musicList.addAll(songList);
        } else {
            mApplication.musicList = new ArrayList<>();
            mApplication.musicList.addAll(songList);

        }
        if (mApplication.playQueue != null) {
            mApplication.playQueue.clear();
            mApplication.playQueue.addAll(songList);
        } else {
            mApplication.playQueue = new ArrayList<>();
            mApplication.playQueue.addAll(songList);
        }
        if (mApplication.musicList.size() > 0) {
            int position = new Random().nextInt(mApplication.musicList.size() - 0);
            mApplication.currentIndex = position;
            Logger.debug(MusicService.class.getSimpleName(), "##shuffle play ,position=" + position);
            mApplication.playMode = 4;
            play();
        }
    }


    /**
     * Adds the edge-slide overlay once; later calls only refresh windowManager. The layout is
     * built once and reused: an overlay window type chosen by API level, not focusable and not
     * touch-modal so touches outside pass through, left-aligned and vertically centred, with x set
     * to the screen width.
     */
    public void showSlideView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int height = (int) context.getResources().getDimension(R.dimen.slide_height);
        int width = (int) context.getResources().getDimension(R.dimen.slide_width);
        if (slideView == null) {
            slideView = new SlideView(context);
            slideView.setOnEdgeSlidingListener(this);
            if (this.slideLayoutParams == null) {
                this.slideLayoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    slideLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    slideLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                }
                this.slideLayoutParams.format = PixelFormat.RGBA_8888;
                this.slideLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                this.slideLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                this.slideLayoutParams.width = width;
                this.slideLayoutParams.height = height;
                this.slideLayoutParams.x = screenWidth;
            }
            slideView.setLayoutParams(slideLayoutParams);
            slideView.setRect(0, 0, width, height);
            slideView.attachWindow(slideLayoutParams, windowManager);
            windowManager.addView(slideView, slideLayoutParams);
        }
    }

    /**
     * Dispatches the actions registered in registerActionReceiver. The video pause and stop
     * actions are matched after the switch because they are not constants.
     */
    private class MusicActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY":
                    play();
                    break;
                case "musicplayer.theme.bass.equalizer.action.NEXT":
                    playNext();
                    break;
                case "musicplayer.theme.bass.equalizer.action.PREVIOUS":
                    playPrevious();
                    break;
                case "musicplayer.theme.bass.equalizer.action.PAUSE":
                    pausePlayback();
                    break;
                case "musicplayer.theme.bass.equalizer.action.STOP":
                    stopPlayback();
                    break;
                //创建桌面歌词窗口
                case "musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW":
                    // A lyric-window request ends any permission flow in progress before the
                    // window is built.
                    permissionApplication = false;
                    Logger.debug(MusicActionReceiver.class.getSimpleName(), "##receive create lyrics window");
                    handleCreateLyrics(intent);
                    updateWidgets();
                    break;
                case "musicplayer.theme.bass.equalizer.action.REMOVE_LYRICS_WINDOW":
                    isShowLyrics = false;
                    if (lyricWindowController != null) {
                        lyricWindowController.hide(MusicService.this);
                        CooApplication.getInstance().setShowDesktopLyrics(false);
                    }
                    scheduleNotificationUpdate();
                    updateWidgets();
                    break;
                // Activity visibility changed. isFrontBack is recalculated, and the lyric window
                // is rebuilt only where overlays are allowed.
                case "app_back_or_front_running":
                    if (app == null) {
                        return;
                    }
                    if (app.startedActivityCount == 0) {
                        isFrontBack = false;
                    } else {
                        isFrontBack = true;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(MusicService.this)) {
                            createLyricsWindow();
                        }
                    } else {
                        createLyricsWindow();
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION":
                    if (app != null && app.songLists != null) {
                        FavoriteStore.toggleFavorite(MusicService.this, app.songLists, app.currentMusic(), app);
                        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                    }
                    scheduleNotificationUpdate();
                    updateWidgets();
                    break;
                // The same pause, notification removal and finish broadcast as the start-command
                // path, but without leaving the foreground.
                case "musicplayer.theme.bass.equalizer.wakeup.exit":
                    Logger.error("M9L_MusicService","nsc  ");
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        updateWidgets();
                    }
                    NotificationHelper.getInstance().cancelNotification(MusicService.this);
                    sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.FINISH_APP_ACTION"));
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_NOTIFICATION":
                    // UPDATE_NOTIFICATION, UPDATE_WIDGET and CANCEL_REQUEST_PERMISSION resync
                    // isShowLyrics from the app before redrawing.
                    isShowLyrics = CooApplication.getInstance().showDesktopLyrics;
                    scheduleNotificationUpdate();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET":
                    isShowLyrics = CooApplication.getInstance().showDesktopLyrics;
                    updateWidgets();
                    break;
                case "musicplayer.theme.bass.equalizer.action.CANCEL_REQUEST_PERMISSION":
                    isShowLyrics = CooApplication.getInstance().showDesktopLyrics;
                    scheduleNotificationUpdate();
                    break;
                // Shows the overlay if enabled. On the first creation it also opens the floating
                // player at once and clears the permission flag.
                case "musicplayer.theme.bass.equalizer.action.create_floating":
                    boolean isFirstCreateFloating = intent.getBooleanExtra("key_first_create", false);
                    checkFloatingWindow();
                    if (isFirstCreateFloating) {
                        permissionApplication = false;
                        onEdgeSlideStart();
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.remove_floating":
                    removeSlideView();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW":
                    updateWidgets();
                    break;
                // Shows the lock-screen activity only when the lockScreen flag,
                // AppConfig.lockScreenEnabled and active playback all hold. On devices matched by
                // DeviceUtils it is started directly; elsewhere it is launched through a
                // PendingIntent.
                case Intent.ACTION_SCREEN_OFF:
                    if (lockScreen && AppConfig.lockScreenEnabled && player.isPlaying()) {
                        try {
                            if (DeviceUtils.isXiaomiDevice()) {
                                Intent mIntent = new Intent();
                                ComponentName cName = new ComponentName(context, CooApplication.getScreenLockActivity());
                                mIntent.setComponent(cName);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mIntent);
                            } else {
                                Intent mIntentApp = new Intent();
                                ComponentName cNameApp = new ComponentName(CooApplication.getInstance(), CooApplication.getScreenLockActivity());
                                mIntentApp.setComponent(cNameApp);
                                mIntentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PendingIntent mPendingIntent = PendingIntent.getActivity(MusicService.this, 0, mIntentApp,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                                try {
                                    mPendingIntent.send();
                                } catch (PendingIntent.CanceledException mE) {
                                    mE.printStackTrace();
                                }
                            }
                        } catch (ActivityNotFoundException e) {
                            Logger.error("M9L_MusicService"," e=" + e.getMessage());
                        }
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.CHANGE_MODE":
                    if (app != null) {
                        app.switchPlayMode();
                        updateWidgets();
                        sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC"));
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_COVER":
                    scheduleNotificationUpdate();
                    updateWidgets();
                    break;
                case "musicplayer.theme.bass.equalizer.action.UPDATE_MESSAGE":
                    scheduleNotificationUpdate();
                    updateWidgets();
                    break;
                // These three cases reload a single setting from preferences, each with its own
                // default (0.8, false, true).
                case "musicplayer.theme.bass.equalizer.action.SENSITIVITY_ADJUST":
                    mEffectiveShake = (float) PreferenceUtils.getPreference(MusicService.this, "key_sensitivity_adjustment", 0.8f);
                    break;
                case "musicplayer.theme.bass.equalizer.action.CUT_SONG":
                    cutSongs = (boolean) PreferenceUtils.getPreference(MusicService.this, "key_cut_songs", false);
                    break;
                case "musicplayer.theme.bass.equalizer.action.LOCK_SCREEN_CHANGE":
                    lockScreen = (boolean) PreferenceUtils.getPreference(MusicService.this, "key_lock_screen", true);
                    break;
                // Headset plug is a sticky broadcast, so it is also delivered on registration.
                // Plugged in, with key_insert_play on and nothing playing, it plays; unplugged,
                // with key_pullout_pause on and playing, it pauses. Both preferences default to
                // true.
                case Intent.ACTION_HEADSET_PLUG:
                    if (audioManager == null) {
                        audioManager = (AudioManager) MusicService.this.getSystemService(Context.AUDIO_SERVICE);
                    }
                    boolean isInsert = audioManager.isWiredHeadsetOn();
                    //是否在插入状态自动播放
                    boolean insertPlay = (boolean) PreferenceUtils.getPreference(MusicService.this, "key_insert_play", true);
                    //是否在拔出状态下暂停播放
                    boolean pulloutPause = (boolean) PreferenceUtils.getPreference(MusicService.this, "key_pullout_pause", true);
                    if (player != null) {
                        if (isInsert && insertPlay && !player.isPlaying()) {
                            play();
                        } else {
                            if (!isInsert && pulloutPause && player.isPlaying()) {
                                pausePlayback();
                                updateWidgets();
                                scheduleNotificationUpdate();
                            }
                        }
                    }
                    break;
                // Only adjusts the reverb send level while the equalizer is enabled.
                case "android.media.VOLUME_CHANGED_ACTION" :
                    if(CooApplication.getInstance().eqEnabled){
                        updateAuxEffect();
                    }
                    break;
                //同类APP均衡器联动
                case "com.kuxun.equalizer.or.musicplayer.eq.status":
                    boolean isOpenEq = intent.getBooleanExtra("isOpenEq", false);
                    Logger.error("M9L_MusicService","nsc KUXUN_EQ_STATUS==" + isOpenEq);
                    boolean eqOpen = CooApplication.getInstance().eqEnabled;
                    if (eqOpen && isOpenEq) {
                        CooApplication.getInstance().initialized = true;
                        CooApplication.getInstance().setEqEnabled(false);
                        if (equalizer != null) {
                            equalizer.setEqualizerEnable(false);
                        }
                    } else if (eqOpen) {
                        CooApplication.getInstance().initialized = false;
                        if (equalizer != null) {
                            Logger.debug("Test##", "#ok# receiver Examplesoft app's close .restart my eq.");
                            equalizer.setEqualizerEnable(true);
                        }
                    }

                    if (app != null && app.currentMusic() != null) {
                        sendPlayerBroadcast(app.currentMusic(), "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY_ACTION_EQ");
                    }
                    break;
                // Landscape at 90° makes the slide handle transparent and portrait makes it white;
                // 180° and 270° leave the colour as it is.
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int rotation = manager.getDefaultDisplay().getRotation();
                    if (slideView != null) {
                        if (rotation == Surface.ROTATION_90) {
                            slideView.setColor(Color.TRANSPARENT);
                        } else if (rotation == Surface.ROTATION_0) {
                            slideView.setColor(Color.WHITE);
                        }
                    }
                    break;
                // A new Bluetooth link gets a freshly built media session; on disconnect the
                // session is only released.
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    if (mediaSessionManager != null) {
                        mediaSessionManager.release();
                    }
                    mediaSessionManager = new MediaSessionManager(MusicService.this, MusicService.this);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    if (mediaSessionManager != null) {
                        mediaSessionManager.release();
                    }
                    break;
                case "musicplayer.theme.bass.equalizer.continue_play":
                    playContinueLastPlaylist();
                    break;
                case "musicplayer.theme.bass.equalizer.shortcuts_shuffle_all":
                    playShuffleAll();
                    break;

                default:
                    break;
            }
            // The video pause action pauses music; the stop action also drops the foreground
            // state.
            if (VideoUtils.getPauseAction(MusicService.this).equals(action)) {
                pausePlayback();
            } else if (VideoUtils.getStopAction(MusicService.this).equals(action)) {
                pausePlayback();
                stopForeground(true);
            }
        }
    }
}
