package com.fenvaro.musiclib.activity;

import android.graphics.drawable.Drawable;

/**
 * Puts the drawable it receives into backgroundImage. The other a override only defers to the
 * superclass.
 */
class ScreenLockDrawableTarget extends com.bumptech.glide.request.a.g<Drawable> {
    final ScreenLockActivity activity;

    ScreenLockDrawableTarget(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Drawable errorDrawable) {
        super.a(errorDrawable);
    }

    @Override
    public void a(Drawable resource, com.bumptech.glide.request.b.d_2<? super Drawable> transition) {
        activity.backgroundImage.setImageDrawable(resource);
    }
}
