/*
 * App widget provider for the 4x1 player widget, showing track text, album art, and favorite and
 * play-mode buttons. The music service calls updateWidget on the shared getInstance object to
 * rebuild and push the whole layout, and calls updateProgress to send only the progress bar as a
 * partial update. The album image comes as a bitmap from AlbumArtUtils in the same call, with the
 * default icon when none is loaded. Context, current track and views of the last update are kept
 * in fields. Updates go to the ids stored by onUpdate, or else to every widget of this class.
 */
package com.fenvaro.musiclib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;

import java.lang.ref.SoftReference;

import musicplayer.theme.bass.equalizer.R;

public class Widget4x1Transparent extends AppWidgetProvider {
    public static final String TAG = Widget4x1Transparent.class.getSimpleName();
    /**
     * These three are overwritten at the start of each updateWidget, before the null check, so
     * they hold the last attempt even when nothing was pushed.
     */
    private Context context;
    private int[] appWidgetIds = null;
    private Music currentMusic;
    private RemoteViews views;
    /**
     * One-based mode used for negative modes, giving the first icon in bindMode's array.
     */
    private final int defaultMode = 1;

    private static Widget4x1Transparent instance = null;

    public static synchronized Widget4x1Transparent getInstance() {
        if (instance == null)
            instance = new Widget4x1Transparent();

        return instance;
    }


    public Widget4x1Transparent() {

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.appWidgetIds = appWidgetIds;
        // Same broadcast as the 2x2 provider, here with action Widget4x1Transparent, sent only to
        // receivers registered at runtime.
        Intent intent = new Intent(TAG);
        //一个新加的widget不会收到广播
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);


    }

    /**
     * mode must be negative or 1 to 4, as required by bindMode. Any exception, including a bad
     * mode, is printed by the catch below, and nothing further is pushed.
     */
    public void updateWidget(MusicService musicService, int mode) {

        try {
            this.context = musicService.getApplicationContext();
            currentMusic = musicService.getCurrentMusic();
            views = new RemoteViews(
                    musicService.getPackageName(), R.layout.widget_four_transparent);

            // With no current track or context, the method ends without pushing.
            if (currentMusic != null && context != null) {

                // A null title or artist is shown as empty text.
                views.setTextViewText(R.id.widget_tv_small_music_title, currentMusic.getTitle() == null ? "" : currentMusic.getTitle());
                views.setTextViewText(R.id.widget_tv_small_music_artist, currentMusic.getArtist() == null ? "" : currentMusic.getArtist());
                //       修改专辑封面信息
                SoftReference<Bitmap> softReference = AlbumArtUtils.loadAlbumBitmap(musicService, currentMusic.getAlbumId());
                // A soft reference may already be cleared, so both the reference and its target
                // are checked.
                if (softReference != null && softReference.get() != null) {
                    views.setImageViewBitmap(R.id.widget_iv_album_pic, softReference.get());
                } else {
                    views.setImageViewResource(R.id.widget_iv_album_pic, R.drawable.all_default_icon);
                    // Only in this branch does an early push show the text and default cover
                    // before the buttons are bound; the full views are pushed again at the end.
                    pushViews(context, views);
                }

                bindFavorite(views, currentMusic);
                bindMode(views, mode);
                Logger.error(TAG, "nsc =" + musicService.isPlaying2());
                // isPlaying2 true selects widget_button03_selector, otherwise the play_selector
                // variant.
                if (musicService.isPlaying2()) {
                    views.setImageViewResource(R.id.btnPlay,
                            R.drawable.widget_button03_selector);
                } else {
                    views.setImageViewResource(R.id.btnPlay,
                            R.drawable.widget_button03_play_selector);
                }

                // Request code 0 is shared by the service intents, and their different actions
                // keep the five pending intents apart.
                Intent playMusic = new Intent(context, MusicService.class);
                playMusic.setAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
                PendingIntent appPendingIntent = PendingIntent.getService(
                        context, 0, playMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnPlay, appPendingIntent);


                Intent previousMusic = new Intent(context, MusicService.class);
                previousMusic.setAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
                PendingIntent previousPendingIntent = PendingIntent.getService(
                        context, 0, previousMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnPrevious,
                        previousPendingIntent);

                Intent nextMusic = new Intent(context, MusicService.class);
                nextMusic.setAction("musicplayer.theme.bass.equalizer.action.NEXT");
                PendingIntent nextPendingIntent = PendingIntent.getService(
                        context, 0, nextMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);

                // The mode button only sends CHANGE_MODE to the service; the icon shown is
                // whatever mode the caller passed to this update.
                Intent mCaseIntent = new Intent(context, MusicService.class);
                mCaseIntent.setAction("musicplayer.theme.bass.equalizer.action.CHANGE_MODE");
                PendingIntent modePending = PendingIntent.getService(context, 0, mCaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnMode, modePending);

                //添加歌曲到歌单
                Intent addFavorite = new Intent(context, MusicService.class);
                addFavorite.setAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
                PendingIntent addFavoritePending = PendingIntent.getService(context, 0, addFavorite, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnFavorite, addFavoritePending);

                Intent focusIntent = new Intent(context, BaseActivity.class);
                PendingIntent focusPendingIntent = PendingIntent.getActivity(
                        context, 0, focusIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widgetLayout, focusPendingIntent);
                pushViews(context, views);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * There is no catch here; in updateWidget the surrounding try prints any failure. Stored ids
     * are used when present, otherwise the component name reaches every widget of this class.
     */
    public void pushViews(Context context, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetIds != null && appWidgetManager != null) {
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } else {
            ComponentName componentName = new ComponentName(context, Widget4x1Transparent.class);
            appWidgetManager.updateAppWidget(componentName, views);
        }

    }

    /**
     * Unlike updateWidget, exceptions here reach the caller. The bar's maximum is duration, so
     * progress 45000 of 180000 fills a quarter, and the rest of the layout is left as last pushed.
     */
    public void updateProgress(MusicService musicService, int progress, int duration) {
        RemoteViews views = new RemoteViews(musicService.getPackageName(), R.layout.widget_four_transparent);
        views.setProgressBar(R.id.widget_musicProgress_small, duration, progress, false);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(musicService);
        int[] ids = appWidgetIds != null ? appWidgetIds
                : appWidgetManager.getAppWidgetIds(new ComponentName(musicService, Widget4x1Transparent.class));
        appWidgetManager.partiallyUpdateAppWidget(ids, views);
    }


    /**
     * A null track leaves the favorite icon as it is in the views; otherwise isFavorite chooses
     * the on or off drawable.
     */
    private void bindFavorite(RemoteViews remoteViews, Music music) {
        if (music != null) {
            int favorite;
            if (music.isFavorite()) {
                favorite = R.drawable.widget_button05_on;
            } else {
                favorite = R.drawable.widget_button05;
            }
            remoteViews.setImageViewResource(R.id.btnFavorite,
                    favorite);
        }
    }

    /**
     * Maps one-based modes 1 to 4 onto array indexes 0 to 3, so mode 3 shows
     * widget_button01_5_selector, and any negative mode shows the first icon via defaultMode. Mode
     * 0, or any mode above 4, goes out of the array's bounds.
     */
    private void bindMode(RemoteViews remoteViews, int modeType) {
        int resCase;
        int[] mCaseArray = new int[]{
                R.drawable.widget_button01_2_selector,
                R.drawable.widget_button01_3_selector,
                R.drawable.widget_button01_5_selector,
                R.drawable.widget_button01_6_selector
        };
        if (modeType < 0) {
            resCase = mCaseArray[defaultMode - 1];
        } else {
            resCase = mCaseArray[modeType - 1];
        }
        remoteViews.setImageViewResource(R.id.btnMode,
                resCase);

    }
}
