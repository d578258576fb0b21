/*
 * Slides the lock screen's main layout sideways, setting its translationX to each animated value;
 * the animator must produce Float values or the cast fails.
 */
package com.fenvaro.musiclib.activity;

import android.animation.ValueAnimator;

class ScreenLockAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ScreenLockActivity activity;

    ScreenLockAnimatorListener(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = (float) animation.getAnimatedValue();
        activity.mainLayout.setTranslationX(offset);
    }
}
