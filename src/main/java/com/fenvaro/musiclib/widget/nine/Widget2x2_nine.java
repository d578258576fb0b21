/*
 * Drives the 2x2 music widget, which shows title, artist, cover and play, previous and next
 * buttons. A system update broadcast reaches onReceive; super.onReceive passes it to onUpdate,
 * which records the widget ids. Then, if MusicService is running, updateViews reads the current
 * track from the service, builds the views and pushes them through pushViews. Clicks are sent as
 * pending intents to MusicService or to an activity. A static flag set by createRemoteViews makes
 * the next onUpdate show a one-time success toast.
 */
package com.fenvaro.musiclib.widget.nine;

import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.util.AlbumArtUtils;
import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.service.MusicService;

import java.lang.ref.SoftReference;

import musicplayer.theme.bass.equalizer.R;

/**
 * Extends AppWidgetProvider directly rather than BaseNineWidget, so it keeps its own push method
 * and its onEnabled broadcasts without a toast.
 */
public class Widget2x2_nine extends AppWidgetProvider {

    public static final String WIDGET_NAME = "Widget2x2_nine";

    private static Widget2x2_nine sInstance;
    /**
     * Set only by onUpdate on this instance; while it is null, pushViews updates every 2x2 widget
     * through its ComponentName.
     */
    private int[] widgetIds = null;
    // Set when views are created for a new widget; the next update shows the success toast.
    private static boolean createToastPending;

    /**
     * Synchronized, so concurrent first calls create just one shared instance; instances the
     * system creates for broadcasts are separate objects.
     */
    public synchronized static Widget2x2_nine getInstance() {
        if (sInstance == null) {
            sInstance = new Widget2x2_nine();
        }
        return sInstance;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Logger.debug(Widget2x2_nine.class.getSimpleName(), "## go to onAppWidgetOptionsChanged...");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.debug(Widget2x2_nine.class.getSimpleName(), "## go to onEnabled...");
        Intent mIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW");
        context.sendBroadcast(mIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first because, for an update broadcast carrying ids, it calls
        // onUpdate, which stores widgetIds before updateViews pushes to them.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Logger.error("nsc ==", "onReceive action=" + action);
        // The service must be running because updateViews reads the track and play state from
        // MusicService.getInstance().
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && SystemUiUtils.isServiceRunning(context, MusicService.class.getName())) {
            MusicService mService = MusicService.getInstance();
            CooApplication mApplication = CooApplication.getInstance();
            updateViews(mService, mApplication.getLyricArtist());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug(Widget2x2_nine.class.getSimpleName(), "## go to onUpdate...");
        widgetIds = appWidgetIds;
        new AppWidgetHost(context, 1024);
        // FLAG_RECEIVER_REGISTERED_ONLY limits this broadcast to receivers registered at runtime,
        // so only a running component that listens for the widget name hears it.
        Intent intent = new Intent(WIDGET_NAME);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
        // The flag is static and is cleared after one toast, so a widget created through
        // createRemoteViews gets exactly one success message at its next update.
        if (createToastPending) {
            Toast toast = Toast.makeText(context, context.getString(R.string.widget_create_success), Toast.LENGTH_SHORT);
            ToastUtils.show(toast);
            createToastPending = false;
        }
    }

    /**
     * Any exception, including a null service, is caught and logged with its message, and the
     * widget then keeps its previous views.
     */
    public void updateViews(MusicService mService, String lyricArtist) {
        try {
            RemoteViews views = new RemoteViews(mService.getPackageName(), R.layout.widget_2x2_nine);
            Context mContext = mService.getApplicationContext();
            Music music = mService.getCurrentMusic();

            // With a null application context nothing is set or pushed, so the widget keeps its
            // last views.
            if (null != mContext) {
                views.setTextViewText(R.id.tv_widget_nine_title,
                        music != null && music.getTitle() != null ? music.getTitle() : "");
                views.setTextViewText(R.id.tv_widget_nine_artist,
                        music != null && music.getArtist() != null ? music.getArtist() : "");

                if (music != null) {
                    // Covers are looked up by track id: for id 42 the key is "cover_thumbnail_42",
                    // and the default of "" sends the code to the album art loader.
                    String coverPath = (String) PreferenceUtils.getPreference(mContext,
                            "cover_thumbnail_" + String.valueOf(music.getId()), "");
                    if (!TextUtils.isEmpty(coverPath)) {
                        views.setImageViewUri(R.id.iv_widget_nine_icon, Uri.parse(coverPath));
                        // With a saved thumbnail the views are pushed here as well, with only text
                        // and cover set; the push at the end then replaces them with the complete
                        // views.
                        pushViews(mContext, views);
                    } else {
                        SoftReference<Bitmap> mAlbumArt = AlbumArtUtils.loadAlbumBitmap(mContext, music.getAlbumId());
                        // A soft reference can be cleared by the collector, so both a null
                        // reference and a cleared one fall back to the default icon.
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
                // The play button shows widget_play when isPlaying2() returns true and
                // widget_pause otherwise.
                views.setImageViewResource(R.id.ib_widget_nine_play,
                        mService.isPlaying2() ? R.drawable.widget_play : R.drawable.widget_pause);

                Intent intent1 = new Intent(mContext, MusicService.class);
                intent1.setAction("musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY");
                intent1.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // All three service intents use request code 0, yet they get separate pending
                // intents because their actions differ; FLAG_UPDATE_CURRENT refreshes the extras
                // of any existing match.
                PendingIntent mPendingIntent1 = PendingIntent.getService(mContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_play, mPendingIntent1);

                Intent intent2 = new Intent(mContext, MusicService.class);
                intent2.setAction("musicplayer.theme.bass.equalizer.action.PREVIOUS");
                intent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent mPendingIntent2 = PendingIntent.getService(mContext, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_previous, mPendingIntent2);

                Intent intent3 = new Intent(mContext, MusicService.class);
                intent3.setAction("musicplayer.theme.bass.equalizer.action.NEXT");
                intent3.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                PendingIntent mPendingIntent3 = PendingIntent.getService(mContext, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ib_widget_nine_next, mPendingIntent3);

                // lyricArtist is used as the class name of the activity opened by tapping the
                // widget body; a null or unknown name surfaces only when the intent is sent.
                Intent intent = new Intent().setComponent(new ComponentName(mContext, lyricArtist));
                PendingIntent mActivityPdIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.ll_widget_nine, mActivityPdIntent);

                // Full update: this replaces what any earlier push in this call set.
                pushViews(mContext, views);
            }

        } catch (Exception ex) {
            Logger.debug(Widget2x2_nine.class.getSimpleName(), "##error=" + ex.getMessage());
        }

    }

    /**
     * Same resolution as BaseNineWidget.pushUpdate: stored ids if onUpdate has run on this
     * instance, otherwise every widget of the runtime class.
     */
    public void pushViews(Context context, RemoteViews views) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            if (widgetIds != null) {
                mgr.updateAppWidget(widgetIds, views);
            } else {
                mgr.updateAppWidget(new ComponentName(context, this.getClass()), views);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RemoteViews createRemoteViews(Context context, int layout) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), layout);
        // Only marks that a toast is due; the toast appears when onUpdate next runs in this
        // process.
        createToastPending = true;
        return mRemoteViews;
    }
}
