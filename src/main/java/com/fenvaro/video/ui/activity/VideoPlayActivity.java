package com.fenvaro.video.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.media.repository.MediaRepository;
import app.media.video.util.ScreenOrientationController;
import app.model.Record;
import app.viewmodel.FolderViewModel;

import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.cover.ControllerCover;
import com.fenvaro.video.ui.widget.cover.CoverController;
import com.fenvaro.video.ui.widget.cover.CoverErrorView;
import com.fenvaro.video.ui.widget.cover.GestureCover;
import com.fenvaro.video.ui.widget.cover.LoadingCover;
import com.fenvaro.video.ui.widget.dialog.EqualizerDialog;
import com.fenvaro.video.ui.widget.dialog.MoreOptionsDialog;
import com.fenvaro.video.ui.widget.dialog.PlaylistDialog;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import java.util.ArrayList;
import java.util.List;

import lib.video.player.VideoPlayer;

/**
 * The video player: plays the queue held by AudioEffectManager from its current index, with the
 * controller, gesture, loading and error covers over the video. Cover commands go to
 * ActivityCommandHandler, player events to PlaybackActionHandler. It can move the video into a
 * floating window or hand it to VideoPlayBackgroundService as audio.
 */
public class VideoPlayActivity extends AppCompatActivity implements MoreOptionsDialog.MoreOptionsListener,
        PlaylistDialog.PlaylistListener {
    public static String floatingWindowCloseAction;
    public static final String ACTION_FINISH = "musicplayer.theme.bass.equalizer.video.FINISH";
    public static final String ACTION_CLOSE = ACTION_FINISH;

    VideoPlayer player;
    FloatingWindow floatingWindow;
    ScreenOrientationController orientationHelper;
    int maxWidth;
    int maxHeight;
    int minWidth;
    int minHeight;
    boolean locked;
    PlaylistDialog playlistDialog;
    EqualizerDialog equalizerDialog;
    MoreOptionsDialog moreOptionsDialog;
    AudioManager audioManager;
    int savedVolume;
    ScreenshotHelper screenshotHelper;
    int sleepMinutes;
    FloatingWindowReceiver floatingWindowReceiver;
    AutoCloseTimer autoCloseTimer;
    long remainingMillis;
    int playbackMode;
    VideoPlayBackgroundService playbackService;
    boolean exitOnEnd;
    private boolean floating;
    private ServiceConnection serviceConnection;

    private final BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FINISH.equals(intent.getAction()) || VideoPlayBackgroundService.exitAction.equals(intent.getAction())) {
                finish();
            } else {
                AudioEffectManager.getInstance(context).updateCurrent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        // A queue playing as audio in the background comes back to the screen.
        int position = manager.getCurrentPosition();
        boolean fromBackground = manager.isPlayingInBackground();
        if (fromBackground) {
            manager.saveState();
            stopService(new Intent(this, VideoPlayBackgroundService.class));
        } else if (manager.getPlayer() != null) {
            // A player left in a floating window gives way to this screen.
            manager.saveState();
            manager.getPlayer().release();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        orientationHelper = new ScreenOrientationController(this);
        // The player opens in landscape, the state ScreenOrientationController starts from.
        setFullScreen(true);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        maxWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxHeight = maxWidth * 9 / 16;
        minWidth = maxWidth / 3;
        minHeight = minWidth * 9 / 16;

        player = new VideoPlayer(this, manager.getControllerEvents());
        player.addCover("loading_cover", new LoadingCover(this));
        player.addCover("gesture_cover", new GestureCover(this));
        player.addCover("controller_cover", new CoverController(this));
        player.addCover("error_cover", new CoverErrorView(this));
        player.setUiEventListener(new ActivityCommandHandler(this));
        player.setPlayerEventListener(new PlaybackActionHandler(this));
        setContentView(player);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ImmersiveLayoutListener(this));

        FolderViewModel viewModel = ViewModelProviders.of(this, new FolderViewModel.ViewModelFactory(getApplication()))
                .get(FolderViewModel.class);
        viewModel.getCover().observe(this, path -> { });
        screenshotHelper = new ScreenshotHelper(player, viewModel);

        IntentFilter filter = new IntentFilter();
        filter.addAction(VideoPlayBackgroundService.ACTION_PLAY_CHANGED);
        filter.addAction(VideoPlayBackgroundService.ACTION_PLAY_NEW);
        filter.addAction(VideoPlayBackgroundService.ACTION_PLAYLIST_CHANGED);
        filter.addAction(VideoPlayBackgroundService.ACTION_UPDATE_PLAYLIST);
        filter.addAction(ACTION_FINISH);
        filter.addAction(VideoPlayBackgroundService.exitAction);
        registerReceiver(queueReceiver, filter);

        manager.setPlayer(player, false);
        manager.setRatio(manager.getRatio());
        if (fromBackground && manager.getCurrentSource() != null) {
            player.setDataSource(manager.getCurrentSource());
            player.start(position);
        } else {
            manager.updateCurrent();
        }
    }

    /** Stores how far the current video was watched (ms and percent) in its row. */
    void setPlayPosition(long position) {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        List<Record> playlist = manager.getPlaylist();
        int index = manager.getCurrentIndex();
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        Record record = playlist.get(index);
        record.setLastWatchTime(position);
        long duration = record.getVideoDuration() > 0 ? record.getVideoDuration() : player.getDuration();
        record.setLastWatchProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        if (!record.isPrivate()) {
            MediaRepository.getInstance(getApplication()).updateVideos(record);
        }
    }

    void playPrevious() {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        if (manager.getCurrentIndex() > 0) {
            setPlayPosition(player.getCurrentPosition());
            manager.playAt(manager.getCurrentIndex() - 1);
        }
    }

    void playNext() {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        if (manager.getCurrentIndex() < manager.getPlaylist().size() - 1) {
            setPlayPosition(player.getCurrentPosition());
            manager.playAt(manager.getCurrentIndex() + 1);
        }
    }

    void setFullScreen(boolean fullScreen) {
        setRequestedOrientation(fullScreen ? 0 : 1);
    }

    FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    boolean isFloating() {
        return floating;
    }

    /** Moves the video with the window controller into a floating window over other apps. */
    void startFloating() {
        floating = true;
        player.removeCovers();
        player.addCover("controller_cover", new ControllerCover(getApplicationContext()));
        floatingWindow = new FloatingWindow(this, maxWidth * 2 / 3, maxWidth * 2 / 3 * 9 / 16);
        floatingWindow.show(player);
        AudioEffectManager.getInstance(this).setFloatingEnabled(true);
        if (floatingWindowCloseAction == null) {
            floatingWindowCloseAction = getPackageName() + ".FLOATING_WINDOW_CLOSE";
        }
        floatingWindowReceiver = new FloatingWindowReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(floatingWindowCloseAction);
        getApplicationContext().registerReceiver(floatingWindowReceiver, filter);
    }

    /** Binds the background service, which keeps playback alive while the screen is gone. */
    void startPlaybackService() {
        serviceConnection = new PlaybackServiceConnection(this);
        getApplicationContext().bindService(new Intent(this, VideoPlayBackgroundService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onRatioChanged(int ratio) {
        AudioEffectManager.getInstance(this).setRatio(ratio);
    }

    @Override
    public void onPlaySpeedChanged(float speed) {
        AudioEffectManager.getInstance(this).setPlaySpeed(speed);
    }

    @Override
    public void onSleepTimerSet(int minutes, boolean custom) {
        sleepMinutes = minutes;
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
        if (minutes > 0) {
            autoCloseTimer = new AutoCloseTimer(this, minutes * 60000L, 1000);
            autoCloseTimer.start();
        }
    }

    @Override
    public void onPlayModeChanged(int mode) {
        AudioEffectManager.getInstance(this).setPlayMode(mode);
        playbackMode = mode;
    }

    /** Play as audio: the background service takes the queue over at the current position. */
    @Override
    public void onPlayClicked() {
        int position = player.getCurrentPosition();
        setPlayPosition(position);
        player.pause();
        startService(new Intent(this, VideoPlayBackgroundService.class).putExtra("position", position));
        finish();
    }

    /** Switches to the next audio track of the video, if it has more than one. */
    @Override
    public void onTrackClicked() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        List<Integer> audio = new ArrayList<>();
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audio.add(i);
            }
        }
        if (audio.size() > 1) {
            AudioEffectManager manager = AudioEffectManager.getInstance(this);
            Record record = manager.getPlaylist().get(manager.getCurrentIndex());
            int next = (record.getAudioTrackIndex() + 1) % audio.size();
            record.setAudioTrackIndex(next);
            player.selectTrack(audio.get(next));
        }
    }

    /** Deletes the video playing now and goes on with the next one. */
    @Override
    public void onDeleteClicked() {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        int index = manager.getCurrentIndex();
        List<Record> deleted = new ArrayList<>(1);
        deleted.add(manager.getPlaylist().get(index));
        player.stop();
        MediaRepository.getInstance(getApplication()).deleteVideos(deleted);
        onPlaylistItemDeleted(index);
    }

    @Override
    public void onPlaylistItemSelected(int position) {
        setPlayPosition(player.getCurrentPosition());
        AudioEffectManager.getInstance(this).playAt(position);
    }

    @Override
    public void onPlaylistItemDeleted(int position) {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        List<Record> playlist = new ArrayList<>(manager.getPlaylist());
        playlist.remove(position);
        if (playlist.isEmpty()) {
            manager.setPlaylist(playlist);
            finish();
            return;
        }
        int current = manager.getCurrentIndex();
        manager.setPlaylist(playlist);
        if (position == current) {
            manager.playAt(Math.min(position, playlist.size() - 1));
        } else if (position < current) {
            manager.setCurrentIndex(current - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!floating && !isFinishing()) {
            player.pause();
        }
    }

    /** A floating window that has been closed ends its playback with it. */
    @Override
    public void finish() {
        super.finish();
        if (floating && floatingWindow == null && isDestroyed()) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        if (manager.getPlayer() == player) {
            manager.saveState();
            manager.setPlayer(null, false);
        }
        player.release();
        if (serviceConnection != null) {
            getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(queueReceiver);
        if (!floating || floatingWindow == null) {
            if (autoCloseTimer != null) {
                autoCloseTimer.cancel();
                autoCloseTimer = null;
            }
            releasePlayer();
        }
        super.onDestroy();
    }
}
