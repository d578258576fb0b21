/*
 * Drives the 4x2 music widget: title, artist, elapsed and total time, cover, favourite, play,
 * lyric, previous and next buttons, and a progress bar. An update broadcast reaches onReceive;
 * super.onReceive calls onUpdate, which stores the widget ids, and if MusicService is running
 * updateViews rebuilds every view and pushes it through BaseNineWidget.pushUpdate. updateProgress
 * sends only the bar and elapsed time as a partial update on top of that full build. Both build
 * from layout(), so the layout is chosen in one place.
 */
package com.fenvaro.musiclib.widget.nine;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;

import java.lang.ref.SoftReference;

import musicplayer.theme.bass.equalizer.R;

/**
 * Inherits the favourite icon, both push methods and the onEnabled toast with its list-refresh
 * broadcast from BaseNineWidget.
 */
public class Widget4x2_nine extends BaseNineWidget {

    public static final String WIDGET_NAME = "Widget4x2_nine";

    private static Widget4x2_nine sInstance;
    /**
     * Written only by onUpdate; while null, pushes fall back to every widget of the runtime class.
     */
    private int[] widgetIds = null;
    // Set when views are created for a new widget; the next update shows the success toast.
    private static boolean createToastPending;

    public synchronized static Widget4x2_nine getInstance() {
        if (sInstance == null) {
            sInstance = new Widget4x2_nine();
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Run first so that, for an update carrying ids, onUpdate stores widgetIds before
        // updateViews pushes.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && SystemUiUtils.isServiceRunning(context, MusicService.class.getName())) {
            MusicService mService = MusicService.getInstance();
            CooApplication mApplication = CooApplication.getInstance();
            updateViews(mService, mApplication.getLyricArtist(), false);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Ids are kept for later pushes from updateViews and updateProgress on this instance.
        widgetIds = appWidgetIds;
        Intent intent = new Intent(WIDGET_NAME);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
        // Static and cleared after use, so one createRemoteViews call yields a single toast on the
        // next update.
        if (createToastPending) {
            Toast toast = Toast.makeText(context, context.getString(R.string.widget_create_success), Toast.LENGTH_SHORT);
            ToastUtils.show(toast);
            createToastPending = false;
        }
    }

    /**
     * Builds the whole widget from the service. Any exception is printed, and nothing is pushed
     * when the application context is null.
     */
    public void updateViews(MusicService mService, String lyricArtist, boolean isShowLRC) {
        try {
            // The layout comes from layout() rather than a fixed id, so this build and
            // updateProgress always target the same layout.
            RemoteViews views = new RemoteViews(mService.getPackageName(), layout());
            Context mContext = mService.getApplicationContext();
            Music music = mService.getCurrentMusic();

            if (null != mContext) {
                views.setTextViewText(R.id.tv_widget_nine_title,
                        music != null && music.getTitle() != null ? music.getTitle() : "");
                views.setTextViewText(R.id.tv_widget_nine_artist,
                        music != null && music.getArtist() != null ? music.getArtist() : "");

                // Elapsed time comes from the service position; the total comes from the track and
                // is "0:00" when there is no track.
                views.setTextViewText(R.id.tv_widget_nine_progress,
                        SystemUiUtils.formatDuration(mService.getPosition()));
                views.setTextViewText(R.id.tv_widget_nine_duration,
                        music == null ? "0:00" : SystemUiUtils.formatDuration(music.getDuration()));

                if (music != null) {
                    String coverPath = (String) PreferenceUtils.getPreference(mContext,
                            "cover_thumbnail_" + String.valueOf(music.getId()), "");
                    if (!TextUtils.isEmpty(coverPath)) {
                        views.setImageViewUri(R.id.iv_widget_nine_icon, Uri.parse(coverPath));
                        // This push sends views with only text and cover set; the full push at the
                        // end replaces them with the complete views.
                        pushUpdate(mContext, views, widgetIds);
                    } else {
                        SoftReference<Bitmap> mAlbumArt = AlbumArtUtils.loadAlbumBitmap(mContext, music.getAlbumId());
                        // A null soft reference or one already cleared counts as no art, and the
                        // default icon is set instead.
                        boolean isDefaultCover = mAlbumArt == null || mAlbumArt.get() == null;
                        if (!isDefaultCover) {
                            views.setImageViewBitmap(R.id.iv_widget_nine_icon, mAlbumArt.get());
                        } else {
                            views.setImageViewResource(R.id.iv_widget_nine_icon, R.drawable.widget_default_icon);
                        }
                    }
                } else {
                    views.setImageViewResource(R.id.iv_widget_nine_icon, R.drawable.widget_default_icon);
                }
                updateFavoriteIcon(views, music);

                // The widget_play image is chosen when isPlaying2() returns true.
                views.setImageViewResource(R.id.ib_widget_nine_play,
                        mService.isPlaying2() ? R.drawable.widget_play : R.drawable.widget_pause);

                // onReceive passes false, so a system update always shows the lyric button's off
                // image.
                views.setImageViewResource(R.id.ib_widget_nine_lyric,
                        isShowLRC ? R.drawable.widget_lyric_on : R.drawable.widget_lyric);

                // All five service intents use request code 0; their different actions keep them
                // apart as separate pending intents.
                Intent playIntent = new Intent(mContext, MusicService.class);
                playIntent.setAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
                PendingIntent playPendingIntent = PendingIntent.getService(mContext, 0,
                        playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_play, playPendingIntent);

                Intent previousIntent = new Intent(mContext, MusicService.class);
                previousIntent.setAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
                PendingIntent previousPendingIntent = PendingIntent.getService(mContext, 0,
                        previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_previous, previousPendingIntent);

                Intent nextIntent = new Intent(mContext, MusicService.class);
                nextIntent.setAction("musicplayer.theme.bass.equalizer.action.NEXT");
                PendingIntent nextPendingIntent = PendingIntent.getService(mContext, 0,
                        nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_next, nextPendingIntent);

                Intent favoriteIntent = new Intent(mContext, MusicService.class);
                favoriteIntent.setAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
                PendingIntent favoritePendingIntent = PendingIntent.getService(mContext, 0,
                        favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_favorite, favoritePendingIntent);

                Intent lyricIntent = new Intent(mContext, MusicService.class);
                lyricIntent.setAction("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW");
                PendingIntent lyricPendingIntent = PendingIntent.getService(mContext, 0,
                        lyricIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_lyric, lyricPendingIntent);

                // lyricArtist names the activity class opened by tapping the widget body.
                Intent activityIntent = new Intent().setComponent(new ComponentName(mContext, lyricArtist));
                activityIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent activityPendingIntent = PendingIntent.getActivity(mContext, 0,
                        activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ll_widget_nine, activityPendingIntent);

                // The final full push replaces what the widgets showed, including the earlier push
                // in this call.
                pushUpdate(mContext, views, widgetIds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called with positions in the units formatDuration expects, the same units used for
     * getPosition above.
     */
    public void updateProgress(MusicService mService, int progress, int duration) {
        RemoteViews mViews = new RemoteViews(mService.getPackageName(), layout());

        // Example: progress 45000 and duration 180000 fill a quarter of the bar.
        mViews.setProgressBar(R.id.pb_widget_nine, duration, progress, false);
        mViews.setTextViewText(R.id.tv_widget_nine_progress,
                SystemUiUtils.formatDuration(progress));
        // Partial update, so title, cover and buttons keep what the last full updateViews push
        // set.
        pushPartialUpdate(mService, mViews, widgetIds);
    }

    /** The widget's layout; the 4x4 widget shows the same views in a larger one. */
    int layout() {
        return R.layout.widget_4x2_nine;
    }

    public RemoteViews createRemoteViews(Context context, int layout) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), layout);
        // Marks that a success toast is due; onUpdate shows it once and clears the flag.
        createToastPending = true;
        return mRemoteViews;
    }
}
