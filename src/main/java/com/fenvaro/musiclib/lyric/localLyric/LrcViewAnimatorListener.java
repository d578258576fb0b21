package com.fenvaro.musiclib.lyric.localLyric;

import android.animation.ValueAnimator;

class LrcViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LrcView lrcView;

    LrcViewAnimatorListener(LrcView lrcView) {
        this.lrcView = lrcView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Float values. Each update stores the value on the
        // view and redraws it.
        float AnimatedValue = (float) animation.getAnimatedValue();
        lrcView.animatedValue = AnimatedValue;
        lrcView.invalidate();
    }
}
