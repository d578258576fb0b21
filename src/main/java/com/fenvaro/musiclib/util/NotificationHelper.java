/*
 * Builds and shows the playback notification for the music service, using a small and an expanded
 * custom layout filled from the current song, its cover, and the play, favorite and lyrics state.
 * Each button is wired to broadcasts: media-button key events aimed at the app's receiver, and
 * plain action intents. The service is then moved to the foreground with that notification under
 * one fixed id. cancelNotification later undoes both steps, using the manager saved during the
 * last show.
 */
package com.fenvaro.musiclib.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenvaro.musiclib.model.FavoriteStore;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.MediaButtonIntentReceiver;
import com.fenvaro.musiclib.service.MusicService;

import musicplayer.theme.bass.equalizer.R;

public class NotificationHelper {

    /**
     * Created on the first getInstance call and reused after that. The public constructor still
     * allows separate instances, each with its own saved manager.
     */
    private static NotificationHelper instance;
    private final String logTag = "NotifyUtil";

    private Notification notification;
    private RemoteViews smallRemoteViews, bigRemoteViews;
    private NotificationManager notificationManager;
    /**
     * notify, startForeground and cancel all share this id, so every show replaces the same
     * notification instead of adding a new one.
     */
    private int notificationId = 11086;

    public NotificationHelper() {

    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }
    /**
     * Rebuilds both layouts from scratch on every call, so the caller must pass the complete
     * current state each time. action is a class name in the service's package, opened when the
     * notification body is tapped.
     */
    @SuppressLint("WrongConstant")
    public void showNotification(Service context, String defaultUriStr, String currUriStr, Music music, boolean playing, boolean lyricsWindowShow, boolean lock, String action) {
        // Reads the stored favorite flag for the song and writes it onto the passed Music object,
        // so the caller's object changes as a side effect.
        FavoriteStore mFavoriteStore = new FavoriteStore(context);
        if (music != null) {
            if (mFavoriteStore.isFavorite(music.getId())) {
                music.setFavorite(true);
            } else {
                music.setFavorite(false);
            }
        }
        Intent intent = new Intent().setComponent(new ComponentName(context, action));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Kept in a field because cancelNotification depends on it; until this has run once,
        // cancelNotification does nothing.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        smallRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_small_layout);
        bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notifaiction_big_layout);

        String albumArt;
        if (music != null) {
            // With a song, each view gets the title, the artist, and a filled or empty heart taken
            // from the favorite flag synced above.
            smallRemoteViews.setTextViewText(R.id.songName, music.getTitle());
            smallRemoteViews.setTextViewText(R.id.artistName, music.getArtist());
            smallRemoteViews.setImageViewResource(R.id.ivLove, music.isFavorite() ? R.drawable.notification_love_on : R.drawable.notification_love);

            // bigContentView exists only from API 16, so the expanded layout is filled only on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bigRemoteViews.setTextViewText(R.id.songName, music.getTitle());
                bigRemoteViews.setTextViewText(R.id.artistName, music.getArtist());
                bigRemoteViews.setTextViewText(R.id.albumName, music.getAlbum());
                bigRemoteViews.setImageViewResource(R.id.ivLove, music.isFavorite() ? R.drawable.notification_love_on : R.drawable.notification_love);
            }
            // defaultUriStr is only a fallback cover, used below when currUriStr is empty; with no
            // song there is no fallback.
            albumArt = defaultUriStr;
        } else {
            // With no song, the title shows the no-music string and the other text fields are set
            // to empty.
            smallRemoteViews.setTextViewText(R.id.songName, context.getResources().getString(R.string.no_musics));
            smallRemoteViews.setTextViewText(R.id.artistName, "");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bigRemoteViews.setTextViewText(R.id.songName, context.getResources().getString(R.string.no_musics));
                bigRemoteViews.setTextViewText(R.id.artistName, "");
                bigRemoteViews.setTextViewText(R.id.albumName, "");
            }
            albumArt = null;
        }

        // Cover precedence works in three steps. A non-empty currUriStr is decoded into a bitmap,
        // and the default icon is used if decoding fails. Otherwise the fallback URI is handed to
        // the views to load. With neither, the layout keeps its own image.
        if (!TextUtils.isEmpty(currUriStr)) {
            Bitmap bitmap = null;
            try {
                // Decodes the full image on the calling thread; any failure leaves bitmap null.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(currUriStr));
            } catch (Throwable throwable) {
                // Logger.debug writes only when logging is enabled, so these failures are
                // otherwise silent.
                Logger.debug("", "##" + "Error the bitmap cant loaded" + throwable.getMessage());
            }

            try {
                if (bitmap != null) {
                    smallRemoteViews.setImageViewBitmap(R.id.albumPic, bitmap);
                    bigRemoteViews.setImageViewBitmap(R.id.albumPic, bitmap);
                } else {
                    smallRemoteViews.setImageViewResource(R.id.albumPic, R.drawable.notification_default_icon);
                    bigRemoteViews.setImageViewResource(R.id.albumPic, R.drawable.notification_default_icon);
                }
            } catch (Throwable throwable) {
                Logger.debug("", "Error##" + throwable.getMessage());
            }
        } else if (!TextUtils.isEmpty(albumArt)) {
            try {
                smallRemoteViews.setImageViewUri(R.id.albumPic, Uri.parse(albumArt));
                bigRemoteViews.setImageViewUri(R.id.albumPic, Uri.parse(albumArt));
            } catch (Throwable throwable) {
                Logger.debug("", "Error##" + throwable.getMessage());
            }
        }

        //控制按钮响应事件
        ComponentName componentName = new ComponentName(context, MediaButtonIntentReceiver.class.getName());
        // One intent object is reused for four buttons, and only its extras change between them.
        // Intents that differ only in extras count as the same PendingIntent, so the distinct
        // request codes 1, 2, 4 and 3 keep each button's key event separate. FLAG_UPDATE_CURRENT
        // refreshes the stored extras on each show.
        Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        buttonIntent.putExtra("buttonId", 1);//when press the play/pause button
        buttonIntent.setComponent(componentName);
        buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        PendingIntent playButton = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The plain action broadcasts all use request code 0, but their action strings differ, so
        // each still resolves to its own PendingIntent.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"), 0);
        //small box play Button.
        smallRemoteViews.setOnClickPendingIntent(R.id.playBtn, playButton);
        smallRemoteViews.setOnClickPendingIntent(R.id.playBtn, playPendingIntent);
        // The play button icon is chosen from the playing flag on every show, so it must be passed
        // correctly even when only other state changed.
        smallRemoteViews.setImageViewResource(R.id.playBtn, playing ? R.drawable.notification_button01 : R.drawable.notification_button01_on);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //big box play Button.
            bigRemoteViews.setOnClickPendingIntent(R.id.playBtn, playButton);
            bigRemoteViews.setOnClickPendingIntent(R.id.playBtn, playPendingIntent);
            bigRemoteViews.setImageViewResource(R.id.playBtn, playing ? R.drawable.notification_button01 : R.drawable.notification_button01_on);
        }

        //love Button.
        PendingIntent ivLoveIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION"), 0);
        smallRemoteViews.setOnClickPendingIntent(R.id.ivLove, ivLoveIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.ivLove, ivLoveIntent);
        }

        //Lyric
        PendingIntent ivLrcIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW"), 0);
        smallRemoteViews.setOnClickPendingIntent(R.id.ivLyr, ivLrcIntent);
        // A locked lyrics window shows the lock icon, whatever lyricsWindowShow says.
        if (lock) {
            smallRemoteViews.setImageViewResource(R.id.ivLyr, R.drawable.notification_lock);
        } else {
            smallRemoteViews.setImageViewResource(R.id.ivLyr, lyricsWindowShow ? R.drawable.notification_lry_on : R.drawable.notification_lyr_off);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.ivLyr, ivLrcIntent);
            if (lock) {
                bigRemoteViews.setImageViewResource(R.id.ivLyr, R.drawable.notification_lock);
            } else {
                bigRemoteViews.setImageViewResource(R.id.ivLyr, lyricsWindowShow ? R.drawable.notification_lry_on : R.drawable.notification_lyr_off);
            }
        }

        //next Button.
        buttonIntent.putExtra("buttonId", 2);//when press the next button
        buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        playButton = PendingIntent.getBroadcast(context, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.NEXT"), 0);
        smallRemoteViews.setOnClickPendingIntent(R.id.nextBtn, playButton);
        smallRemoteViews.setOnClickPendingIntent(R.id.nextBtn, playPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.nextBtn, playButton);
            bigRemoteViews.setOnClickPendingIntent(R.id.nextBtn, playPendingIntent);
        }

        //previous Button.
        playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"), 0);
        smallRemoteViews.setOnClickPendingIntent(R.id.iv_previous, playButton);

        smallRemoteViews.setOnClickPendingIntent(R.id.iv_previous, playPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.iv_previous, playButton);
            bigRemoteViews.setOnClickPendingIntent(R.id.iv_previous, playPendingIntent);
        }

        //previous Button of the big layout.
        buttonIntent.putExtra("buttonId", 4);//when press the previous button
        buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        playButton = PendingIntent.getBroadcast(context, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.action.PREVIOUS"), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.preBtn, playButton);
            bigRemoteViews.setOnClickPendingIntent(R.id.preBtn, playPendingIntent);
        }

        //exit Button
        buttonIntent.putExtra("buttonId", 3);//when press the exit button
        buttonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
        playButton = PendingIntent.getBroadcast(context, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        playPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("musicplayer.theme.bass.equalizer.wakeup.exit"), 0);

        smallRemoteViews.setOnClickPendingIntent(R.id.exitBtn, playButton);
        smallRemoteViews.setOnClickPendingIntent(R.id.exitBtn, playPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bigRemoteViews.setOnClickPendingIntent(R.id.exitBtn, playButton);
            bigRemoteViews.setOnClickPendingIntent(R.id.exitBtn, playPendingIntent);
        }

        // Android 8 and later require a channel. Creating a channel again with the same id and
        // values does nothing, so this can run on every show. Low importance keeps updates from
        // making sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_1", "music player", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");
            builder.setSmallIcon(R.drawable.icon_white);
            builder.setContentIntent(contentIntent);
            builder.setOngoing(playing);
            builder.setAutoCancel(false);
            builder.setGroup("group");
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon_white);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(false);
            builder.setOngoing(playing);
            builder.setGroup("group");
            notification = builder.build();
        } else {
            Logger.debug("", "## go to leo isPlaying = " + playing);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon_white);
            builder.setContentIntent(contentIntent);
            builder.setOngoing(playing);
            notification = builder.build();
        }

        // The custom layouts are assigned to the built notification directly, replacing whatever
        // content the builder set.
        notification.contentView = smallRemoteViews;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigRemoteViews;
        }

        if (playing) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // If notify fails, the error is logged and not rethrown, so startForeground below still
        // runs.
        try {
            notificationManager.notify(notificationId, notification);
        } catch (RuntimeException e) {
            Log.e("show", "bad array lengths e=" + e.getMessage());
        }

        // Called on every show, whether playing or paused, so the service stays in the foreground
        // with this notification under the same id.
        context.startForeground(notificationId, notification);
    }

    /**
     * Removes the foreground state together with its notification, then also cancels the id.
     * Before the first show the manager is null, and nothing happens.
     */
    public void cancelNotification(MusicService service) {
        if (notificationManager != null) {
            service.stopForeground(true);
            notificationManager.cancel(notificationId);
        }
    }
}
