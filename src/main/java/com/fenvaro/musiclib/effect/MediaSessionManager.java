/*
 * Connects remote media controls to the player. When a Bluetooth A2DP device is connected at
 * construction time, it creates a MediaSessionCompat, gives its token to the browser service, and
 * routes the session's play, pause, next and previous commands to a PlaybackControlListener.
 * Otherwise no session exists, and every update method does nothing, because each one checks
 * mediaSession for null. Callers push track data through updateMetadata or updateNowPlaying, and
 * the latter also publishes a playing or paused state. release ends the session. Bluetooth and car
 * use are each reported as an analytics event.
 */
package com.fenvaro.musiclib.effect;

import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.fenvaro.musiclib.util.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * MediaSession 管理
 */
public class MediaSessionManager {
    /**
     * Set only when a session is created. SessionCallback checks it for null before forwarding.
     */
    private PlaybackControlListener callback;

    private MediaSessionCompat mediaSession;

    public MediaSessionManager(MediaBrowserServiceCompat mediaBrowserService, PlaybackControlListener callback) {

        // On API 20 and below the constructor returns early, leaving no session and no callback.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            Logger.debug("MediaBrowserServiceManager", "#抱歉，这里是20以下的手机#");
            return;
        }

        // Bluetooth is checked first, so car mode is only tested and reported when no A2DP device
        // is connected. In car mode without Bluetooth, no session is created.
        if (isBluetoothConnected()) {
            reportBluetoothMode(mediaBrowserService);
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }

            this.callback = callback;
            mediaSession = new MediaSessionCompat(mediaBrowserService, "MusicService");

            sessionCallback = new SessionCallback();
            mediaSession.setCallback(sessionCallback);
            // A failure while setting flags, publishing the token or activating is logged and
            // swallowed. The session stays assigned, so later updates still reach it.
            try {
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
                mediaBrowserService.setSessionToken(mediaSession.getSessionToken());

                mediaSession.setActive(true);
            } catch (Throwable e) {
                Logger.debug("MediaBrowserServiceManager", "e =" + e.getMessage());
            }
        }else if (isCarMode(mediaBrowserService)){
            reportCarMode(mediaBrowserService);
        }

    }

    public void updateMetadata(String title, String artist, String album, long duration) {
        if (mediaSession != null) {
            // Uses the album overload, so the artist field shows artist and album joined by " - ".
            mediaSession.setMetadata(buildMetadata(title, artist,album, duration));
        }
    }

    public void updateNowPlaying(String title, String artist, long duration, boolean playing) {
        if (mediaSession != null) {
            // The three-argument overload stores no album.
            mediaSession.setMetadata(buildMetadata(title, artist, duration));
            updatePlaybackState(playing);
            // Ensures the session is active whenever now-playing state is pushed, even if
            // activation in the constructor threw.
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        }
    }

    public void release() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }


    private void updatePlaybackState(boolean playing) {
        if (mediaSession != null) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(
                    PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
            // Position -1 marks it as unknown. Speed is 1.0, and the current elapsed-realtime
            // clock is the update time.
            if (playing) {
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, -1, 1.0f, SystemClock.elapsedRealtime());
            } else {
                stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, -1, 1.0f, SystemClock.elapsedRealtime());
            }
            mediaSession.setPlaybackState(stateBuilder.build());
        }
    }


    /**
     * True only when the default adapter exists, is enabled and reports an A2DP connection. A
     * missing adapter or any thrown error yields false.
     */
    public static boolean isBluetoothConnected() {
        boolean states = false;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                states = bluetoothAdapter.isEnabled()
                        && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) ==
                        BluetoothProfile.STATE_CONNECTED;
            }
        } catch (Throwable e) {
            Logger.debug("", "Error##" + e.getMessage());
        }
        return states;
    }

    public static void reportBluetoothMode(Context context) {
        MobclickAgent.onEvent(context, "bluetooth_mode");
    }

    public static void reportCarMode(Context context) {
        MobclickAgent.onEvent(context, "car_mode");
    }

    /**
     * Compares the current UI mode type with the car type and logs when they match.
     */
    public static boolean isCarMode(Context context) {
        boolean isCarMode = false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
            Logger.debug("MediaBrowserServiceManager", "Running in Car mode");
            isCarMode = true;
        }
        return isCarMode;
    }

    public static MediaMetadataCompat buildMetadata(String title, String artist, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        return builder.build();
    }
    /**
     * Example: artist "A" and album "B" give artist text "A - B". Because of string concatenation,
     * a null album gives "A - null".
     */
    public static MediaMetadataCompat buildMetadata(String title, String artist,String album, long duration) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist + " - " + album);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        return builder.build();
    }

    /**
     * Assigned only in the constructor's Bluetooth branch, together with the session.
     */
    private MediaSessionManager.SessionCallback sessionCallback;

    /**
     * Each override logs the command and forwards it when a listener is set. onSkipToNext maps to
     * onNext and onSkipToPrevious to onPrevious.
     */
    public class SessionCallback extends MediaSessionCompat.Callback {
        /**
         * 暂停
         */
        @Override
        public void onPause() {
            Logger.debug("MediaBrowserServiceManager", "设备选择了暂停");
            if (callback != null) {
                callback.onPause();
            }
        }

        /**
         * 播放
         */
        @Override
        public void onPlay() {
            Logger.debug("MediaBrowserServiceManager", "设备选择了播放");
            if (callback != null) {
                callback.onPlay();
            }
        }

        /**
         * 下一首
         */
        @Override
        public void onSkipToNext() {
            Logger.debug("MediaBrowserServiceManager", "设备选择了下一首");

            if (callback != null) {
                callback.onNext();
            }
        }

        /**
         * 上一首
         */
        @Override
        public void onSkipToPrevious() {
            Logger.debug("MediaBrowserServiceManager", "设备选择了上一首");
            if (callback != null) {
                callback.onPrevious();
            }
        }

    }


    /**
     * Receives the four transport commands that SessionCallback forwards from the session.
     */
    public interface PlaybackControlListener {
        /**
         * 播放
         */
        void onPlay();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 下一首
         */
        void onNext();

        /**
         * 上一首
         */
        void onPrevious();

    }
}
