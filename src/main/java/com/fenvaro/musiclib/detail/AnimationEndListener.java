package com.fenvaro.musiclib.detail;

import android.animation.Animator;

/**
 * Calls owner.dismiss() on both end and cancel, so a cancelled animation gets the same follow-up as a
 * finished one.
 */
class AnimationEndListener implements Animator.AnimatorListener {
    final LibraryFragment owner;

    AnimationEndListener(LibraryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.dismiss();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
