package com.fenvaro.video.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal of a view from the centre of an icon, and the reverse.
 */
public class RevealAnimator {
    public interface AnimationListener {
        void onShowAnimationEnd();

        void onHideAnimationEnd();
    }

    private AnimationListener listener;

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startShowAnimation(View icon, View root) {
        animate(icon, root, true);
    }

    public void startHideAnimation(View icon, View root) {
        animate(icon, root, false);
    }

    private void animate(View icon, View root, boolean show) {
        int cx = icon.getLeft() + icon.getWidth() / 2;
        int cy = icon.getTop() + icon.getHeight() / 2;
        float radius = (float) Math.hypot(Math.max(cx, root.getWidth() - cx), Math.max(cy, root.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(root, cx, cy, show ? 0 : radius, show ? radius : 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    if (show) {
                        listener.onShowAnimationEnd();
                    } else {
                        listener.onHideAnimationEnd();
                    }
                }
            }
        });
        animator.start();
    }
}
