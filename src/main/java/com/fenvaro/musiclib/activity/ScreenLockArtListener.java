/*
 * When Last.fm returns an image URL, loads it as a bitmap through Glide at 200 by 200 dp in pixels
 * and passes it to a ScreenLockBitmapTarget for the album art.
 */
package com.fenvaro.musiclib.activity;

import com.bumptech.glide.Glide;

import com.fenvaro.musiclib.lastfm.LastFmImages;
import com.fenvaro.musiclib.util.DimensionUtil;

class ScreenLockArtListener implements LastFmImages.ImageUrlListener {
    final ScreenLockActivity activity;

    ScreenLockArtListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageUrl(String imageUrl) {
        com.bumptech.glide.RequestBuilder request = Glide.with(activity).asBitmap();
        request.load(imageUrl);
        ((com.bumptech.glide.RequestBuilder) request.override(DimensionUtil.dpToPx(activity, 200.0F), DimensionUtil.dpToPx(activity, 200.0F)))
                .into(new ScreenLockBitmapTarget(this));
    }
}
