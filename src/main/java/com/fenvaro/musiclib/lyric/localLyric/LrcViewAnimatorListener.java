/*
 * Pushes each animation frame's value into a lyric view and asks it to redraw.
 */
package com.fenvaro.musiclib.lyric.localLyric;

import android.animation.ValueAnimator;

import com.fenvaro.musiclib.lyric.LyricView;

public class LrcViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final LyricView lrcView;

    public LrcViewAnimatorListener(LyricView lrcView) {
        this.lrcView = lrcView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects a float-valued animator, such as one made by ValueAnimator.ofFloat.
        float AnimatedValue = (float) animation.getAnimatedValue();
        lrcView.animatedValue = AnimatedValue;
        lrcView.invalidate();
    }
}
