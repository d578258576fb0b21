/*
 * Supplies RemoteViews collection widgets with a MusicListFactory built from the application
 * context and the requesting intent.
 */
package com.fenvaro.musiclib.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.fenvaro.musiclib.widget.MusicListFactory;

public class CurrentPlaylistWidgetService extends RemoteViewsService {

    public CurrentPlaylistWidgetService() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MusicListFactory(this.getApplicationContext(), intent);
    }


}
