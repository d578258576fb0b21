package com.fenvaro.musiclib.service;

import android.animation.Animator;
import android.view.View;

/**
 * Finishes a floating player fade. Fading in sets the background to 1; fading out hides the view
 * and detaches it from its window.
 */
class FadeAnimatorListener implements Animator.AnimatorListener {
    private final MusicService service;

    private final boolean fadeIn;

    FadeAnimatorListener(MusicService service, boolean fadeIn) {
        this.service = service;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fadeIn) {
            service.floatingPlayView.setViewBackground(1f);
        } else {
            service.floatingPlayView.setVisibility(View.GONE);
            service.floatingPlayView.addHelperListener();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
