/*
 * Runnable that sets the album image on a widget's views and pushes them through the given
 * Widget2x2Transparent. It tries a stored thumbnail path from preferences, keyed by track id, then
 * a local album art path by album id, and finally the default icon. Each of the three branches
 * pushes the same views object that the caller passed in.
 */
package com.fenvaro.musiclib.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;

import musicplayer.theme.bass.equalizer.R;

class AlbumArtUpdater implements Runnable {
    final Widget2x2Transparent widget;
    final Context context;
    final Music music;
    final RemoteViews views;

    AlbumArtUpdater(Widget2x2Transparent widget, Context context, Music music,
                    RemoteViews views) {
        this.widget = widget;
        this.context = context;
        this.music = music;
        this.views = views;
    }

    @Override
    public void run() {
        // 更新音乐封面
        String path = (String) PreferenceUtils.getPreference(context,
                "cover_thumbnail_" + String.valueOf(music.getId()), "");
        // For a track with id 42 the key read above is cover_thumbnail_42, and a missing or empty
        // value falls through to the album lookup.
        if (!TextUtils.isEmpty(path)) {
            views.setImageViewUri(R.id.widget_iv_album_pic, Uri.parse(path));
            widget.pushViews(context, views);
        } else {
            path = LastFmImages.getLocalAlbumArt(context, music.getAlbumId());
            if (!TextUtils.isEmpty(path)) {
                views.setImageViewUri(R.id.widget_iv_album_pic,
                        Uri.parse(path));
                widget.pushViews(context, views);
            } else {
                views.setImageViewResource(R.id.widget_iv_album_pic,
                        R.drawable.all_default_icon);
                widget.pushViews(context, views);
            }
        }
    }
}
