/*
 * On each animation frame, moves the floating player and fades the given view in step with it.
 */
package com.fenvaro.musiclib.service;

import android.animation.ValueAnimator;
import android.view.View;

class FloatingTranslationUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final MusicService service;

    FloatingTranslationUpdater(MusicService service, View view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translation = (float) animation.getAnimatedValue();
        service.floatingPlayView.setFloatingTranslation(translation);
        // The animated value must be a Float. Alpha falls linearly: 0 gives opaque, 500 gives 0.5,
        // 1000 gives transparent.
        view.setAlpha(1f - translation/ 1000f);
    }
}
