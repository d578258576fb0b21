/*
 * Gives the 4x1 and 4x2 music widgets, Widget4x1_nine and Widget4x2_nine, the behaviour they
 * share: the favourite icon, the push methods that send built RemoteViews to the home screen, and
 * the reactions to options changes and first placement. Subclasses build RemoteViews and hand them
 * to pushUpdate for a full replacement, or to pushPartialUpdate when only a few views change, such
 * as progress. Both push methods resolve null ids through getClass(), so each subclass reaches
 * only its own widgets. No state is held here.
 */
package com.fenvaro.musiclib.widget.nine;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import common.ui.toast.util.ToastUtils;

import com.fenvaro.musiclib.model.Music;

import musicplayer.theme.bass.equalizer.R;

public class BaseNineWidget extends AppWidgetProvider {

    /**
     * Null music leaves the favourite button with whatever image the layout itself declares, since
     * the fresh RemoteViews gets no action for that view.
     */
    public void updateFavoriteIcon(RemoteViews views, Music music) {
        if (music == null) {
            return;
        }
        views.setImageViewResource(R.id.ib_widget_nine_favorite,
                music.isFavorite() ? R.drawable.widget_favorite_on: R.drawable.widget_favorite);
    }

    /**
     * A size or options change on any widget only sends the list-refresh action broadcast; no
     * views are rebuilt here.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Intent mIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW");
        context.sendBroadcast(mIntent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs once, when the first widget of a subclass is placed, so the success toast
        // shows on that first placement and not for later copies.
        Toast toast = Toast.makeText(context, context.getString(R.string.widget_create_success), Toast.LENGTH_SHORT);
        ToastUtils.show(toast);
        Intent mIntent = new Intent("musicplayer.theme.bass.equalizer.action.UPDATE_WIDGET_LISTVIEW");
        context.sendBroadcast(mIntent);
    }

    /**
     * Full update: the given views replace each target widget's views entirely, so callers must
     * set every view and click handler they need.
     */
    public void pushUpdate(Context context, RemoteViews remoteViews, int[] appWidgetIds) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetIds != null) {
                widgetManager.updateAppWidget(appWidgetIds, remoteViews);
            } else {
                // getClass() is the runtime subclass, so a null array updates every widget of, for
                // example, Widget4x1_nine and leaves the 4x2 widgets alone.
                widgetManager.updateAppWidget(new ComponentName(context, getClass()), remoteViews);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so a caller never learns that a push did not
            // reach the widgets.
            e.printStackTrace();
        }

    }

    /**
     * Applies only the given views' settings to the placed widgets, which keep the rest of what
     * the last pushUpdate gave them. Null ids means every widget of the calling subclass.
     */
    public void pushPartialUpdate(Context context, RemoteViews remoteViews, int[] appWidgetIds) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // partiallyUpdateAppWidget takes ids rather than a ComponentName, so the ids of this
            // subclass's widgets are looked up first.
            if (appWidgetIds == null) {
                appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            }
            widgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
