/*
 * On each animation frame, moves the play view's content layout sideways by the animated value and
 * fades its mask and background to match.
 */
package com.fenvaro.musiclib.slide;

import android.animation.ValueAnimator;

class FloatingView2AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingMusicPlayView2 playView;

    FloatingView2AnimatorUpdateListener(FloatingMusicPlayView2 pPlayView) {
        playView = pPlayView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float transX = (Float) valueAnimator.getAnimatedValue();
        // Alpha falls from 1 at offset 0 to 0 at offset 1000; for example, 250 gives 0.75.
        float fraction = 1.0F - (transX / 1000.0F);
        playView.maskView.setAlpha(fraction);
        playView.backgroundLayout.setAlpha(fraction);
        playView.contentLayout.setTranslationX(transX);
    }
}
