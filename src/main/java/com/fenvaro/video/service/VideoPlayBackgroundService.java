/*
 * Runs a VideoPlayer in a foreground service so the current video queue keeps playing as audio.
 * onStartCommand creates the player once, hands it to the shared AudioEffectManager and starts the
 * current source at the requested position. The manager holds the queue, index and play mode,
 * which the service reads to advance after a track and to title the notification. A receiver
 * registered in onCreate stops the service or refreshes the notification on broadcasts, and
 * onDestroy clears the manager's player only if it is still this one.
 */
package com.fenvaro.video.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.AudioEffectManager;

import lib.video.player.MediaSource;
import lib.video.player.VideoPlayer;
import musicplayer.theme.bass.equalizer.R;

/**
 * Plays the video queue as audio after the player screen has switched to "play as audio", with a
 * notification that reopens the player or stops. Queue changes arrive as broadcasts.
 */
public class VideoPlayBackgroundService extends Service {
    public static String exitAction = "musicplayer.theme.bass.equalizer.VIDEO_EXIT";
    public static final String ACTION_PLAY_CHANGED = "musicplayer.theme.bass.equalizer.video.PLAY_CHANGED";
    public static final String ACTION_PLAYLIST_CHANGED = "musicplayer.theme.bass.equalizer.video.PLAYLIST_CHANGED";
    public static final String ACTION_UPDATE_PLAYLIST = "musicplayer.theme.bass.equalizer.video.UPDATE_PLAYLIST";
    public static final String ACTION_PLAY_NEW = "musicplayer.theme.bass.equalizer.video.PLAY_NEW";
    public static final String ACTION_STOP = "musicplayer.theme.bass.equalizer.video.STOP";
    public static final String ACTION_CLOSE = "musicplayer.theme.bass.equalizer.video.CLOSE";
    private static final String CHANNEL_ID = "video_background";
    /**
     * Every startForeground call uses this id, so each call replaces the same notification rather
     * than adding one.
     */
    private static final int NOTIFICATION_ID = 0x7669;

    private final LocalBinder binder = new LocalBinder();
    private VideoPlayer player;
    private boolean notificationShown;

    public class LocalBinder extends Binder {
        public VideoPlayBackgroundService getService() {
            return VideoPlayBackgroundService.this;
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioEffectManager manager = AudioEffectManager.getInstance(context);
            // Stop, close and exit broadcasts end the service from anywhere. The other four
            // actions only refresh the current entry and the notification, and only while the
            // manager's player is this service's player, so broadcasts meant for another player
            // are ignored.
            if (ACTION_STOP.equals(intent.getAction()) || ACTION_CLOSE.equals(intent.getAction())
                    || exitAction.equals(intent.getAction())) {
                stopSelf();
            } else if (manager.getPlayer() == player) {
                manager.updateCurrent();
                setNotificationShown(true);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY_CHANGED);
        filter.addAction(ACTION_PLAYLIST_CHANGED);
        filter.addAction(ACTION_UPDATE_PLAYLIST);
        filter.addAction(ACTION_PLAY_NEW);
        filter.addAction(ACTION_STOP);
        filter.addAction(ACTION_CLOSE);
        filter.addAction(exitAction);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        if (player == null) {
            // Created once per service instance; later start commands reuse it and only change the
            // source and position.
            player = new VideoPlayer(this, manager.getControllerEvents());
            player.setPlayerEventListener((code, bundle) -> {
                // On event code -512 the queue advances. Example: 3 entries at index 2 give next
                // 3, past the end; play mode 1 wraps to index 0, and any other mode stops the
                // service.
                if (code == -512) {
                    int next = manager.getCurrentIndex() + 1;
                    if (next < manager.getPlaylist().size() || manager.getPlayMode() == 1) {
                        manager.playAt(next < manager.getPlaylist().size() ? next : 0);
                        setNotificationShown(true);
                    } else {
                        stopSelf();
                    }
                }
            });
        }
        // A null intent, or one without the extra, starts from position 0.
        int position = intent == null ? 0 : intent.getIntExtra("position", 0);
        manager.setPlayer(player, true);
        MediaSource source = manager.getCurrentSource();
        // With no current source nothing plays, but the notification is still posted, which keeps
        // the service in the foreground.
        if (source != null) {
            player.setDataSource(source);
            player.start(position);
        }
        setNotificationShown(true);
        // The system does not restart the service if its process is killed.
        return START_NOT_STICKY;
    }

    /** Shows or removes the "playing as audio" notification. */
    public void setNotificationShown(boolean shown) {
        notificationShown = shown;
        if (!shown) {
            // Passing true also removes the notification.
            stopForeground(true);
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this can run on every call;
            // below Android O no channel is used.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.video), NotificationManager.IMPORTANCE_LOW));
        }
        MediaSource source = AudioEffectManager.getInstance(this).getCurrentSource();
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, VideoPlayActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Distinct request codes keep the two PendingIntents apart; ACTION_STOP goes out as a
        // broadcast that this service's own receiver answers by stopping.
        PendingIntent stop = PendingIntent.getBroadcast(this, 1, new Intent(ACTION_STOP), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_arrow_black_24dp)
                .setContentTitle(source == null ? getString(R.string.video) : source.getTitle())
                .setContentIntent(open)
                .addAction(R.drawable.ic_no_file, getString(R.string.cancel), stop)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
        AudioEffectManager manager = AudioEffectManager.getInstance(this);
        // The state is saved and the player cleared only while the manager still uses this player,
        // so a player set by another component is not detached.
        if (manager.getPlayer() == player) {
            manager.saveState();
            manager.setPlayer(null, false);
        }
        if (player != null) {
            player.release();
        }
        // Removes the foreground notification whether or not it is currently shown.
        stopForeground(true);
        super.onDestroy();
    }
}
