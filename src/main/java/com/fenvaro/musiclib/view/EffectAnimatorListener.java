package com.fenvaro.musiclib.view;

import android.animation.ValueAnimator;

/**
 * Receives per-frame updates from a ValueAnimator for an EffectView, which it keeps in a final
 * field.
 */
class EffectAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final EffectView effectView;

    EffectAnimatorListener(EffectView effectView) {
        this.effectView = effectView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

    }
}
