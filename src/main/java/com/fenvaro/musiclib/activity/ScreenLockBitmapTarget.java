/*
 * Glide target that puts a loaded bitmap into the lock screen's albumArt view, reaching the
 * activity through the art listener that created it; null bitmaps are ignored.
 */
package com.fenvaro.musiclib.activity;

import android.graphics.Bitmap;

class ScreenLockBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final ScreenLockArtListener parent;

    ScreenLockBitmapTarget(ScreenLockArtListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        if (resource != null) {
            parent.activity.albumArt.setImageBitmap(resource);
        }
    }

}
