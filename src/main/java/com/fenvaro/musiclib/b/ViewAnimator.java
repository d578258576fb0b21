/*
 * Plays entrance effects on a view, chosen by the numbers 0 to 14. animate first moves the view's
 * pivot to its centre, then calls the builder for that number. Each builder adds ObjectAnimators
 * whose lengths come from duration. In effects that both move and fade, the motion lasts duration
 * and the fade lasts duration * 3 / 2, so the view stops moving before it is fully opaque.
 */
package com.fenvaro.musiclib.b;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds entrance animations on one shared AnimatorSet. Each effect adds its animators with
 * playTogether and animate() starts the set. After each start a new set with the same listeners
 * takes its place, so animators added by earlier calls do not replay.
 */
public class ViewAnimator {
    /**
     * In milliseconds; fades use duration * 3 / 2 in long arithmetic, so 700 gives 1050 and 701
     * gives 1051.
     */
    protected long duration = 700L;

    /**
     * Replaced after each start in animate, so a reference fetched earlier through getAnimatorSet
     * points to the set already started, not the one later effects fill.
     */
    private AnimatorSet animatorSet;

    public ViewAnimator() {
        this.animatorSet = new AnimatorSet();
    }


    private void fadeIn(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration));
    }


    private void zoomIn(View view) {
        // Scale keyframes 2, 1.5, 1 are evenly spaced in time, so the view shrinks at a steady
        // rate to its normal size.
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f).setDuration(this.duration), ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f).setDuration(this.duration), ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }


    private void rotateY(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationY", -90.0f, 0.0f).setDuration(this.duration));
    }


    private void rotateX(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90.0f, 0.0f).setDuration(this.duration));
    }

    /**
     * Rotation falls from 1080 to 0, three full turns ending upright, while the view grows from a
     * tenth of its size.
     */
    private void spinZoomIn(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 1080.0f, 720.0f, 360.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(this.duration));
    }

    /**
     * Uses measured size, so a view not yet measured reports 0 and gets its pivot at the top-left
     * corner.
     */
    private void resetPivot(View view) {
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    /**
     * Starts 300 pixels below its place and tilted 90 degrees around the X axis, then rises and
     * unfolds.
     */
    private void flipXSlideUp(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationX", 90.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "translationY", 300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    private void flipYSlideLeft(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "translationX", -300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    /**
     * Keyframes are evenly spaced in time; the view swings between -25 and 25 pixels, passes near
     * 0 between swings and ends at 0.
     */
    private void shake(View view) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "translationX", 0.0f, 0.1f, -25.0f, 0.26f, 25.0f, 0.42f, -25.0f, 0.58f, 25.0f, 0.74f, -25.0f, 0.9f, 1.0f, 0.0f).setDuration(this.duration));
    }

    /**
     * Starts twice as large, turned 25 degrees and 80 pixels to the right, then settles in its
     * place.
     */
    private void zoomRotateSlide(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 2.0f, 1.5f, 1.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "scaleY", 2.0f, 1.5f, 1.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "rotation", 25.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "translationX", 80.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    /**
     * Starts 300 pixels below its place; the slide functions below differ only in the start
     * offset's axis and sign.
     */
    private void slideUpFade(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    private void slideLeftFade(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", -300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    private void slideRightFade(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    private void slideDownFade(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -300.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(this.duration * 3 / 2));
    }

    /**
     * Rotation holds near 88 degrees for the first half, so the view stays nearly edge-on before
     * swinging flat; scale pauses at 0.9 before reaching 1.
     */
    private void flipYBounce(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90.0f, 88.0f, 88.0f, 45.0f, 0.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.4f, 0.8f, 1.0f).setDuration(this.duration * 3 / 2),
                ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(this.duration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 0.5f, 0.9f, 0.9f, 1.0f).setDuration(this.duration));
    }


    /**
     * Cases 5 and 9 build the same effect; an effectType outside 0 to 14 adds nothing, so only
     * animators a caller added through getAnimatorSet would play.
     */
    public void animate(View view, int effectType) {
        // Every effect then rotates and scales about the middle, whatever pivot the view had
        // before.
        resetPivot(view);
        switch (effectType) {
            case 0:
                fadeIn(view);
                break;
            case 1:
                zoomIn(view);
                break;
            case 2:
                rotateY(view);
                break;
            case 3:
                rotateX(view);
                break;
            case 4:
                spinZoomIn(view);
                break;
            case 5:
                flipXSlideUp(view);
                break;
            case 6:
                flipYSlideLeft(view);
                break;
            case 7:
                shake(view);
                break;
            case 8:
                zoomRotateSlide(view);
                break;
            case 9:
                flipXSlideUp(view);
                break;
            case 10:
                slideUpFade(view);
                break;
            case 11:
                slideRightFade(view);
                break;
            case 12:
                slideLeftFade(view);
                break;
            case 13:
                slideDownFade(view);
                break;
            case 14:
                flipYBounce(view);
                break;
        }
        // Starts the animators added since the last start, then gives later calls a fresh set
        // that keeps the same listeners.
        AnimatorSet started = this.animatorSet;
        started.start();
        this.animatorSet = new AnimatorSet();
        // getListeners returns null for a set with no listeners, hence the check before copying.
        if (started.getListeners() != null) {
            for (Animator.AnimatorListener listener : started.getListeners()) {
                this.animatorSet.addListener(listener);
            }
        }
    }


    /**
     * Listeners added here carry over to every later set, so one registration keeps firing across
     * animate calls.
     */
    public AnimatorSet getAnimatorSet() {
        return this.animatorSet;
    }

    /**
     * Affects only effects built after this call; animators already added keep their length.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }


}
