package com.fenvaro.musiclib.adapter.library;

import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.musiclib.CooApplication;
import com.fenvaro.musiclib.model.entity.Artist;
import com.fenvaro.musiclib.util.ResultCallback;

import musicplayer.theme.bass.equalizer.R;

/**
 * Receives the artist image as a path or a Uri and loads it into this holder's icon, unless the
 * holder has meanwhile been bound to another artist. Placeholders follow outer.gridMode as it is
 * when the result arrives, not as it was at bind time.
 */
class ArtistImageCallback implements ResultCallback
{
    final ArtistAdapter outer;
    
    final BaseViewHolder holder;
    
    final Artist artist;
    
    ArtistImageCallback(final ArtistAdapter artistAdapter, final BaseViewHolder holder, final Artist artist) {
        this.outer = artistAdapter;
        this.holder = holder;
        this.artist = artist;
    }
    
    @Override
    public void onPathSelected(final String s) {
        if (this.outer.getItem(this.holder.getLayoutPosition()) != this.artist) return;
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(CooApplication.getInstance())
            .load(s)
            .dontAnimate())
            .error(this.outer.gridMode ? R.drawable.library_ic06_artist_grid : R.drawable.library_ic06_artist))
            .placeholder(!this.outer.gridMode ? R.drawable.library_ic06_artist : R.drawable.library_ic06_artist_grid))
            .into((ImageView)this.holder.getView(R.id.iv_artist_icon));
    }
    
    /**
     * Same request as onPathSelected with only the source type changed. Keep the two in step.
     */
    @Override
    public void onUriSelected(final Uri uri) {
        if (this.outer.getItem(this.holder.getLayoutPosition()) != this.artist) return;
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(CooApplication.getInstance())
            .load(uri)
            .dontAnimate())
            .error(this.outer.gridMode ? R.drawable.library_ic06_artist_grid : R.drawable.library_ic06_artist))
            .placeholder(!this.outer.gridMode ? R.drawable.library_ic06_artist : R.drawable.library_ic06_artist_grid))
            .into((ImageView)this.holder.getView(R.id.iv_artist_icon));
    }
}
