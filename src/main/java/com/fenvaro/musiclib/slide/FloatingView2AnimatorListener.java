/*
 * When an animation ends and animate was set, hides the given view and tells the play view's
 * panelCallback that the panel is hidden. Start, cancel and repeat events are ignored.
 */
package com.fenvaro.musiclib.slide;

import android.animation.Animator;
import android.view.View;

class FloatingView2AnimatorListener implements Animator.AnimatorListener {
    final FloatingMusicPlayView2 playView;
    final boolean animate;
    final View hiddenView;

    FloatingView2AnimatorListener(FloatingMusicPlayView2 pPlayView, boolean pAnimate, View pHiddenView) {
        playView = pPlayView;
        animate = pAnimate;
        hiddenView = pHiddenView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animate) {
            // With animate false or no callback set, the view stays visible and no callback runs.
            if (animate && playView.panelCallback != null) {
                hiddenView.setVisibility(View.GONE);
                playView.panelCallback.onPanelHidden(playView);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
