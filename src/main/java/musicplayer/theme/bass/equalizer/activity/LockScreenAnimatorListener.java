/*
 * Slides the lock screen's lockLayout sideways by applying each animated float value as its X
 * translation in pixels, once per animation frame.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.animation.ValueAnimator;

class LockScreenAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final LockScreenActivity activity;

    LockScreenAnimatorListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        activity.lockLayout.setTranslationX(animatedValue);
    }
}
