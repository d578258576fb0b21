/*
 * App widget provider for the 4x4 widget, with player controls above the current playlist.
 * updateWidget binds the list adapter and row click template into new views, fills the controls
 * through fillViews and pushes a full update; updateProgress sends only the progress bar. A tapped
 * row arrives as an itemClick broadcast to onReceive, whose LIST_POSITION extra comes from the
 * row's fill-in intent. If that row is not the current track, it becomes the application's
 * currentIndex and TOGGLE_PLAY is broadcast. The service reaches this code through the shared
 * getInstance object.
 */
package com.fenvaro.musiclib.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.activity.BaseActivity;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.service.CurrentPlaylistWidgetService;
import com.fenvaro.musiclib.service.MusicService;
import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

/**
 * Provider for the 4x4 widget with the current playlist. It builds a fresh RemoteViews on each
 * update and binds the list adapter and click template into it every time.
 */
public class Widget4x4List extends AppWidgetProvider {
    public static final String TAG = Widget4x4List.class.getSimpleName();
    /**
     * Set by onUpdate on this object; while null, pushes and progress updates target every widget
     * of this class.
     */
    private int[] appWidgetIds = null;
    /**
     * Set once the adapter is bound and never reset. Until then, each updateWidget also asks the
     * list to reload its data.
     */
    private boolean listBound = false;

    /**
     * Replaced at the start of each updateWidget. fillViews writes into it, so fillViews must run
     * after that assignment.
     */
    RemoteViews views;
    private static Widget4x4List instance = null;
    private Context context;

    /**
     * Lazily created and synchronized, so the first concurrent callers share one object.
     */
    public static synchronized Widget4x4List getInstance() {
        if (instance == null)
            instance = new Widget4x4List();

        return instance;
    }

    private void bindRemoteAdapter(Context context, RemoteViews views) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Looks up the ids afresh rather than using the stored field, and binds with the first id
        // only. With no widget placed, nothing is bound and listBound stays false.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), Widget4x4List.class.getName()));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            // The template is a broadcast back to this provider; on a tap, the row's fill-in
            // intent carrying LIST_POSITION is merged into it.
            Intent clickIntent = new Intent(context, Widget4x4List.class);
            clickIntent.setAction("musicplayer.theme.bass.equalizer.itemClick");
            clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
            final PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0,
                    clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.listView, clickPendingIntent);
            //为listView设置适配器，给widget的listView设置数据来源
            Intent serviceIntent = new Intent(context, CurrentPlaylistWidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
            // setRemoteAdapter makes the host fetch rows from CurrentPlaylistWidgetService, a
            // RemoteViewsService, with the widget id as an extra.
            views.setRemoteAdapter(R.id.listView, serviceIntent);
            listBound = true;
        }

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.error(TAG, "nsc onEnabled=");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW"));
        Logger.error(TAG, "nsc onEnabled=");
    }


    public Widget4x4List() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first routes the standard widget broadcasts to onUpdate, onEnabled and
        // the rest.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Logger.error(TAG, "nsc =" + action);
        if (action.equals("musicplayer.theme.bass.equalizer.itemClick")) {
            // A missing extra reads as 0, the first row.
            int position = intent.getIntExtra("LIST_POSITION", 0);
            CooApplication application = (CooApplication) context.getApplicationContext();
            if (application.musicList != null && application.musicList.size() > 0 && position >= 0) {
                // Compared by track id, so tapping the row of the current track changes nothing.
                // Otherwise the position becomes the current index and the application broadcasts
                // TOGGLE_PLAY.
                if (application.currentMusic().getId() != application.musicList.get(position).getId()) {
                    application.currentIndex = position;
                    application.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Unlike the other providers, this does not call the base onUpdate. It only stores the
            // ids and sends the TAG-named broadcast to receivers registered at runtime, printing
            // any failure.
            this.appWidgetIds = appWidgetIds;
            Intent intent = new Intent(TAG);
            //一个新加的widget不会收到广播
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateWidget(MusicService musicService, int mode) {
        Context applicationContext = musicService.getApplicationContext();
        this.context = applicationContext;
        // Created fresh on every update, so the controls and the adapter binding are set anew
        // on each object.
        views = new RemoteViews(
                musicService.getPackageName(), R.layout.widget_4x4_list);

        // Both branches bind, since otherwise the new views would carry no adapter. Only while
        // listBound is false does it also ask the list to reload its data.
        if (!listBound) {
            bindRemoteAdapter(applicationContext, views);
            notifyDataChanged(musicService);
        } else {
            bindRemoteAdapter(applicationContext, views);
        }

        // Controls are filled before the push, so one full update carries text, icons, intents and
        // the adapter together.
        fillViews(musicService, applicationContext, mode);
        pushViews(applicationContext, views);
        MusicListFactory listFactory = new MusicListFactory(applicationContext, null);
        if (listFactory.musicList.size() <= 0) {
            listFactory.onDataSetChanged();
        }
    }

    /**
     * Writes into the views built for this update. With a null track, title, artist and the
     * favorite icon keep the layout's defaults.
     */
    private void fillViews(MusicService musicService, Context context, int mode) {
        Music music = musicService.getCurrentMusic();
        //title artist
        if (music != null) {

            views.setTextViewText(R.id.widget_tv_small_music_title, music
                    .getTitle());
            views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
        }
        //更新播放模式
        bindMode(views, mode);
        //收藏歌曲
        bindFavorite(views, music);

        // isPlaying2 true picks widget_button03_selector, otherwise the play_selector variant.
        if (musicService.isPlaying2()) {
            views.setImageViewResource(R.id.btnPlay,
                    R.drawable.widget_button03_selector);
        } else {
            views.setImageViewResource(R.id.btnPlay,
                    R.drawable.widget_button03_play_selector);
        }

        // All service intents share request code 0, and their actions keep them apart.
        // FLAG_UPDATE_CURRENT refreshes an existing match instead of making a new one.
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

        Intent mCaseIntent = new Intent(context, MusicService.class);
        mCaseIntent.setAction("musicplayer.theme.bass.equalizer.action.CHANGE_MODE");
        PendingIntent modePending = PendingIntent.getService(context, 0, mCaseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnMode, modePending);

        //添加歌曲到歌单
        Intent addFavorite = new Intent(context, MusicService.class);
        addFavorite.setAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
        PendingIntent addFavoritePending = PendingIntent.getService(context, 0, addFavorite, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.btnFavorite, addFavoritePending);

        // A click on widgetLayout starts BaseActivity.
        Intent focusIntent = new Intent(context, BaseActivity.class);
        PendingIntent focusPendingIntent = PendingIntent.getActivity(
                context, 0, focusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetLayout, focusPendingIntent);
    }


    /**
     * Uses a separate views object with only the progress bar set. The views field is not
     * touched.
     */
    public void updateProgress(MusicService musicService, int progress, int duration) {
        RemoteViews views = new RemoteViews(musicService.getPackageName(), R.layout.widget_4x4_list);
        // duration is the maximum, so progress 60000 of 240000 fills a quarter; failures are
        // logged, not thrown.
        views.setProgressBar(R.id.widget_musicProgress_small, duration, progress, false);
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(musicService);
            int[] ids = appWidgetIds != null ? appWidgetIds
                    : appWidgetManager.getAppWidgetIds(new ComponentName(musicService, getClass()));
            appWidgetManager.partiallyUpdateAppWidget(ids, views);
        } catch (Exception e) {
            Logger.error(TAG, "updateProgress failed: " + e);
        }
    }

    /**
     * Exceptions are logged.
     */
    public void pushViews(Context context, RemoteViews views) {
        // A full update that replaces each targeted widget's whole layout, sent to the stored ids
        // when present, or else to every widget of this class.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                appWidgetManager.updateAppWidget(appWidgetIds, views);
            } else {

                ComponentName componentName = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(componentName, views);
            }
        } catch (Exception e) {
            Logger.error(TAG, "pushViews failed: " + e);
        }

    }

    /**
     * Unlike the 4x1 version, zero also maps to the first icon. Modes 1 to 4 map to indexes 0 to
     * 3, so mode 2 shows widget_button01_3_selector. A mode above 4 is out of the array's bounds,
     * and updateWidget does not catch that.
     */
    private void bindMode(RemoteViews remoteViews, int modeType) {
        int resCase;
        int[] mCaseArray = new int[]{
                R.drawable.widget_button01_2_selector,
                R.drawable.widget_button01_3_selector,
                R.drawable.widget_button01_5_selector,
                R.drawable.widget_button01_6_selector
        };
        if (modeType <= 0) {
            resCase = mCaseArray[0];
        } else {
            resCase = mCaseArray[modeType - 1];
        }
        remoteViews.setImageViewResource(R.id.btnMode,
                resCase);

    }

    /**
     * With a null track nothing is set; otherwise isFavorite picks the on or off drawable.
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
     * Notifies only the first widget id, which makes the host call onDataSetChanged on that list's
     * factory and reload its rows.
     */
    public void notifyDataChanged(MusicService musicService) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(musicService.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(musicService.getApplicationContext().getPackageName(), Widget4x4List.class.getName()));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[0], R.id.listView);
        }
    }
}
