/*
 * App widget provider for the 2x2 player widget, driven by the music service through the shared
 * object returned by getInstance. updateWidget fills title, artist, the play button icon and the
 * click intents, and pushes that. It then starts a thread running AlbumArtUpdater, which sets the
 * cover on the same views and pushes again. updateProgress sends only the progress bar as a
 * partial update. Both paths target the widget ids stored by onUpdate when this object has them,
 * and otherwise every widget of this provider class.
 */
package com.fenvaro.musiclib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

public class Widget2x2Transparent extends AppWidgetProvider {
    public static final String TAG = Widget2x2Transparent.class.getSimpleName();
    /**
     * Null until onUpdate runs on this object; while null, pushes go to every widget of this class
     * by component name.
     */
    private int[] appWidgetIds = null;


    private static Widget2x2Transparent instance = null;

    /**
     * Created lazily and synchronized, so two first callers still share one object.
     */
    public static synchronized Widget2x2Transparent getInstance() {
        if (instance == null)
            instance = new Widget2x2Transparent();

        return instance;
    }


    public Widget2x2Transparent() {

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Broadcasts the UPDATE_WIDGET_LISTVIEW action when the first widget of this provider is
        // placed.
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.appWidgetIds = appWidgetIds;
        AppWidgetHost host = new AppWidgetHost(context, 1024);
        int id = host.allocateAppWidgetId();
        Logger.error(TAG, "nsc onUpdate=" + id);
        host.deleteAppWidgetId(id);
        // The action is the simple class name, Widget2x2Transparent, and the flag limits delivery
        // to receivers registered at runtime.
        Intent intent = new Intent(TAG);
        //一个新加的widget不会收到广播
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);

    }


    public void updateWidget(MusicService musicService) {
        // Any exception, including a null service, skips the whole update and is printed.
        try {
            RemoteViews views = new RemoteViews(
                    musicService.getPackageName(), R.layout.widget_2x2);
            final Context applicationContext = musicService.getApplicationContext();
            Music music = musicService.getCurrentMusic();

            // With no current track nothing is pushed, and the widget keeps what it showed.
            if (music != null && applicationContext != null) {

                views.setTextViewText(R.id.widget_tv_small_music_title, music
                        .getTitle());
                views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
                if (musicService.isPlaying2()) {
                    views.setImageViewResource(R.id.btnPlay,
                            R.drawable.widget_button03_selector);
                } else {
                    views.setImageViewResource(R.id.btnPlay,
                            R.drawable.widget_button03_play_selector);
                }

                Intent playMusic = new Intent(applicationContext, MusicService.class);
                playMusic.setAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
                // All these intents use request code 0 with FLAG_UPDATE_CURRENT. They stay
                // separate because their actions differ, and an intent with the same action and
                // target replaces the earlier one's extras.
                PendingIntent appPendingIntent = PendingIntent.getService(
                        applicationContext, 0, playMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnPlay, appPendingIntent);


                Intent previousMusic = new Intent(applicationContext, MusicService.class);
                previousMusic.setAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
                PendingIntent previousPendingIntent = PendingIntent.getService(
                        applicationContext, 0, previousMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnPrevious,
                        previousPendingIntent);

                Intent nextMusic = new Intent(applicationContext, MusicService.class);
                nextMusic.setAction("musicplayer.theme.bass.equalizer.action.NEXT");
                PendingIntent nextPendingIntent = PendingIntent.getService(
                        applicationContext, 0, nextMusic,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);
                Intent focusIntent = new Intent(applicationContext, BaseActivity.class);
                PendingIntent focusPendingIntent = PendingIntent.getActivity(
                        applicationContext, 0, focusIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widgetLayout, focusPendingIntent);
                // Pushed before the cover lookup so that text and controls show without waiting
                // for it; the updater pushes the full views again once the image is set.
                pushViews(applicationContext, views);
                //更新专辑封面信息
                Thread thread = new Thread(new AlbumArtUpdater(this, applicationContext, music, views),
                        "\u200bcom.fenvaro.musiclib.widget.Widget2x2Transparent");
                thread.setName("\u200bcom.fenvaro.musiclib.widget.Widget2x2Transparent");
                // The cover lookup reads preferences and local art on this thread, not the
                // caller's.
                thread.start();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * A partial update: only the progress bar changes, and the rest of the layout stays as last
     * pushed. duration is the bar's maximum, so progress 30000 of 120000 fills a quarter; failures
     * are printed.
     */
    public void updateProgress(MusicService musicService, int progress, int duration) {
        RemoteViews views = new RemoteViews(musicService.getPackageName(), R.layout.widget_2x2);
        views.setProgressBar(R.id.widget_musicProgress_small, duration, progress, false);
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(musicService);
            int[] ids = appWidgetIds != null ? appWidgetIds
                    : appWidgetManager.getAppWidgetIds(new ComponentName(musicService, getClass()));
            appWidgetManager.partiallyUpdateAppWidget(ids, views);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A full update that replaces the whole layout of each targeted widget with views; failures
     * are printed.
     */
    public void pushViews(Context context, RemoteViews views) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {
                ComponentName componentName = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(componentName, views);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
