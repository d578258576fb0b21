package com.fenvaro.musiclib.activity;

import android.graphics.drawable.Drawable;

/**
 * Puts the drawable it receives into backgroundImage. The onLoadFailed override only defers to the
 * superclass.
 */
class ScreenLockDrawableTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    final ScreenLockActivity activity;

    ScreenLockDrawableTarget(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        activity.backgroundImage.setImageDrawable(resource);
    }
}
