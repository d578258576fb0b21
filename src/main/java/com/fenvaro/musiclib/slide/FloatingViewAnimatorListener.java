/*
 * At the end of an animation, hides the given view and detaches the play view through its
 * layoutHelper, but only when animate was set and a helper exists. In either case it then clears
 * the closing flag.
 */
package com.fenvaro.musiclib.slide;

import android.animation.Animator;
import android.view.View;

class FloatingViewAnimatorListener implements Animator.AnimatorListener {
    final FloatingMusicPlayView playView;
    final boolean animate;
    final View hiddenView;

    FloatingViewAnimatorListener(FloatingMusicPlayView pPlayView, boolean pAnimate, View pHiddenView) {
        playView = pPlayView;
        animate = pAnimate;
        hiddenView = pHiddenView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animate && playView.layoutHelper != null) {
            hiddenView.setVisibility(View.GONE);
            playView.layoutHelper.detachView(playView);
        }
        // Cleared whether or not anything was detached.
        playView.closing = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
