package com.fenvaro.musiclib.view;

import android.animation.AnimatorListenerAdapter;

/**
 * Keeps its EffectView, but takes no action on the animation's start, end or repeat.
 */
class EffectAnimationCallback extends AnimatorListenerAdapter {
    final EffectView effectView;

    EffectAnimationCallback(EffectView effectView) {
        this.effectView = effectView;
    }
}
