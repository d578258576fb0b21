/*
 * Base class for RecyclerView adapters that show song covers; it keeps the application object and
 * loads a cover into an ImageView with Glide. loadCover first tries the thumbnail saved in
 * preferences under "cover_thumbnail_" plus the song id. Next it tries the local album art for the
 * song's album id. Last it uses the given drawable itself, which also serves as placeholder and
 * error image.
 */
package com.fenvaro.musiclib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.model.Music;
import com.fenvaro.musiclib.model.PreferenceUtils;
import com.fenvaro.musiclib.sort.CircleTransformation;
import com.fenvaro.musiclib.util.DimensionUtil;

public abstract class CoverAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    CooApplication app;
    /**
     * Worked out once, when the class first loads, from 25 dp in the application's context, so
     * getInstance must already be set by then.
     */
    private static final int coverRadius;

    static {
        coverRadius = DimensionUtil.dpToPx(CooApplication.getInstance(), 25.0F);
    }

    public CoverAdapter() {
        this.app = CooApplication.getInstance();
    }

    public void loadCover(Context context, ImageView poster, Music music, int drawable) {
        // A null song leaves the ImageView untouched, so a recycled view keeps its previous image.
        if (music != null) {
            // Cover style 110 draws real artwork through CircleTransformation; the fallback
            // drawable is never cropped to a circle in either style.
            if (app.getCoverStyle() == 110) {
                String thumb = (String) PreferenceUtils.getPreference(context, "cover_thumbnail_" + music.getId(), "");
                if (!TextUtils.isEmpty(thumb)) {
                    Glide.with(context).load(thumb)
                            .placeholder(drawable)
                            .dontAnimate().error(drawable)
                            .transform(new CircleTransformation())
                            .into(poster);
                } else {
                    thumb = LastFmImages.getLocalAlbumArt(context, music.getAlbumId());
                    if (!TextUtils.isEmpty(thumb)) {
                        Glide.with(context).load(thumb)
                                .placeholder(drawable)
                                .dontAnimate().error(drawable)
                                .transform(new CircleTransformation())
                                .into(poster);
                    } else {
                        Glide.with(context).load(Integer.valueOf(drawable))
                                .error(drawable)
                                .into(poster);
                    }
                }
            } else {
                String thumb = (String) PreferenceUtils.getPreference(context, "cover_thumbnail_" + music.getId(), "");
                if (!TextUtils.isEmpty(thumb)) {
                    Glide.with(context).load(thumb)
                            .placeholder(drawable)
                            .dontAnimate().error(drawable)
                            .into(poster);
                } else {
                    thumb = LastFmImages.getLocalAlbumArt(context, music.getAlbumId());
                    if (!TextUtils.isEmpty(thumb)) {
                        Glide.with(context).load(thumb)
                                .placeholder(drawable)
                                .dontAnimate().error(drawable)
                                .into(poster);
                    } else {
                        Glide.with(context).load(Integer.valueOf(drawable))
                                .placeholder(drawable)
                                .error(drawable)
                                .into(poster);
                    }
                }
            }
        }
    }
}
