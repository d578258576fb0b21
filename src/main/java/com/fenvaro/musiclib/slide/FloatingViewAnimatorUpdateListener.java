/*
 * On each animation frame, shifts the play view's floating layout by the animated value and fades
 * its root view and background to match.
 */
package com.fenvaro.musiclib.slide;

import android.animation.ValueAnimator;

class FloatingViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingMusicPlayView playView;

    FloatingViewAnimatorUpdateListener(FloatingMusicPlayView pPlayView) {
        playView = pPlayView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float transX = (Float) valueAnimator.getAnimatedValue();
        // Offset 0 gives alpha 1 and offset 1000 gives 0; for example, an offset of 400 gives 0.6.
        float fraction = 1.0F - (transX / 1000.0F);
        playView.rootView.setAlpha(fraction);
        playView.viewBackground.setAlpha(fraction);
        playView.floatingLayout.setTranslationX(transX);
    }
}
