/*
 * Drives the 4x1 music widget, which shows title, artist, cover, favourite, play, lyric, previous
 * and next buttons, plus a progress bar. An update broadcast reaches onReceive; super.onReceive
 * calls onUpdate, which stores the ids, and then, if MusicService is running, updateViews rebuilds
 * every view and sends a full push. updateProgress sends only the progress bar as a partial push
 * onto those views. Play clicks return to this receiver as a "play_music" broadcast, which is
 * re-sent as the toggle-play action, while other buttons start MusicService directly.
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
 * Takes the favourite icon and both push methods from BaseNineWidget, along with its onEnabled
 * toast and list-refresh broadcast.
 */
public class Widget4x1_nine extends BaseNineWidget {

    public static final String WIDGET_NAME = "Widget4x1_nine";
    private static Widget4x1_nine sInstance;
    // Set when views are created for a new widget; the next update shows the success toast.
    private static boolean createToastPending;
    /**
     * The views, context and music fields are overwritten on every updateViews call and hold the
     * last build; nothing else shown reads them back.
     */
    private RemoteViews views;
    private Context context;
    /**
     * A private final String set to a literal is a compile-time constant, which lets onReceive use
     * it as a switch case label.
     */
    private final String playAction = "play_music";
    private Music music;
    /**
     * Set by onUpdate; null means pushes reach every 4x1 widget through the class's ComponentName.
     */
    private int[] widgetIds = null;

    public synchronized static Widget4x1_nine getInstance() {
        if (sInstance == null) {
            sInstance = new Widget4x1_nine();
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so an intent without an action
        // returns here after super.onReceive has run.
        if (action == null) {
            return;
        }
        switch (action) {
            // super.onReceive has already called onUpdate for this action when ids are present, so
            // widgetIds is current before updateViews.
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                if (SystemUiUtils.isServiceRunning(context, MusicService.class.getName())) {
                    MusicService mService = MusicService.getInstance();
                    CooApplication mApplication = CooApplication.getInstance();
                    updateViews(mService, mApplication.getLyricArtist(), false);
                }
                break;
            // Reached from the play button, whose pending intent is an explicit broadcast to this
            // class with this action.
            case playAction:
                if (SystemUiUtils.isServiceRunning(context, MusicService.class.getName())) {
                    // The toggle is sent as a plain action broadcast, and only while MusicService
                    // runs; with the service stopped the tap does nothing.
                    context.sendBroadcast(new Intent("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY"));
                }
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // The ids are recorded before anything else, so a later updateViews or updateProgress
            // on this instance targets exactly these widgets.
            widgetIds = appWidgetIds;
            Intent intent = new Intent(WIDGET_NAME);
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);
            if (createToastPending) {
                Toast toast = Toast.makeText(context, context.getString(R.string.widget_create_success), Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
                createToastPending = false;
            }

        } catch (Exception e) {
        }
    }

    /**
     * isShowLRC only picks the lyric button image, widget_lyric_on when true; the lyric window is
     * opened by the service when the button is tapped.
     */
    public void updateViews(MusicService mService, String lyricArtist, boolean isShowLRC) {
        try {
            context = mService.getApplicationContext();
            // A fresh RemoteViews for each call means no state from the previous build carries
            // over; every view the widget needs is set again below.
            this.views = new RemoteViews(mService.getPackageName(), R.layout.widget_4x1_nine);
            this.music = mService.getCurrentMusic();
            if (null != context && this.views != null) {
                views.setTextViewText(R.id.tv_widget_nine_title,
                        music != null && music.getTitle() != null ? music.getTitle() : "");
                views.setTextViewText(R.id.tv_widget_nine_artist,
                        music != null && music.getArtist() != null ? music.getArtist() : "");

                if (music != null) {
                    String coverPath = (String) PreferenceUtils.getPreference(context,
                            "cover_thumbnail_" + String.valueOf(music.getId()), "");
                    if (!TextUtils.isEmpty(coverPath)) {
                        views.setImageViewUri(R.id.iv_widget_nine_icon, Uri.parse(coverPath));
                    } else {
                        SoftReference<Bitmap> mAlbumArt = AlbumArtUtils.loadAlbumBitmap(mService, music.getAlbumId());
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
                // Null music leaves the favourite image to the layout's own choice.
                updateFavoriteIcon(views, music);
                views.setImageViewResource(R.id.ib_widget_nine_play,
                        mService.isPlaying2() ? R.drawable.widget_play : R.drawable.widget_pause);

                // onReceive passes false, so after a system update the lyric button shows its off
                // image whatever the lyric window's actual state.
                views.setImageViewResource(R.id.ib_widget_nine_lyric,
                        isShowLRC ? R.drawable.widget_lyric_on : R.drawable.widget_lyric);

                // An explicit component intent reaches this provider even though its action is not
                // a widget broadcast, and onReceive then turns it into the toggle.
                Intent playIntent = new Intent(context, Widget4x1_nine.class);
                playIntent.setAction(playAction);
                playIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 0,
                        playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_play, playPendingIntent);

                Intent previousIntent = new Intent(context, MusicService.class);
                previousIntent.setAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
                previousIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent previousPendingIntent = PendingIntent.getService(context, 0,
                        previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_previous, previousPendingIntent);

                Intent nextIntent = new Intent(context, MusicService.class);
                nextIntent.setAction("musicplayer.theme.bass.equalizer.action.NEXT");
                nextIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent nextPendingIntent = PendingIntent.getService(context, 0,
                        nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_next, nextPendingIntent);

                // Service intents share request code 0 but differ in action, so each button keeps
                // its own pending intent.
                Intent lyricIntent = new Intent(context, MusicService.class);
                lyricIntent.setAction("musicplayer.theme.bass.equalizer.action.CREATE_LYRICS_WINDOW");
                lyricIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent lyricPendingIntent = PendingIntent.getService(context, 0,
                        lyricIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_lyric, lyricPendingIntent);

                Intent favoriteIntent = new Intent(context, MusicService.class);
                favoriteIntent.setAction("musicplayer.theme.bass.equalizer.action.ADD_FAVORITE_ACTION");
                favoriteIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent favoritePendingIntent = PendingIntent.getService(context, 0,
                        favoriteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_favorite, favoritePendingIntent);

                // lyricArtist is taken as the activity class name opened by tapping the widget
                // body.
                Intent activityIntent = new Intent().setComponent(new ComponentName(context, lyricArtist));
                activityIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent activityPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ll_widget_nine, activityPendingIntent);

                // Full update, so every view and handler set above replaces the widgets' previous
                // state.
                pushUpdate(context, views, widgetIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: progress 30000 and duration 180000 fill one sixth of the bar; any other views keep
     * what the last full update set.
     */
    public void updateProgress(MusicService mService, int progress, int duration) {
        RemoteViews mViews = new RemoteViews(mService.getPackageName(), R.layout.widget_4x1_nine);
        mViews.setProgressBar(R.id.pb_widget_nine, duration, progress, false);
        pushPartialUpdate(mService, mViews, widgetIds);
    }

    public RemoteViews createRemoteViews(Context context, int layout) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), layout);
        // Sets the static flag that the next onUpdate uses to show one success toast.
        createToastPending = true;
        return mRemoteViews;
    }
}
