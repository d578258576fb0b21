/*
 * Ties the visibility of ControllerCover's root layout to a fade animation. When showing, the
 * layout becomes VISIBLE as the animation starts, so the alpha rise can be seen. When hiding, it
 * goes GONE only after the fade ends, and the cover then sends event 1014 with "key_boolean" set
 * to false.
 */
package com.fenvaro.video.ui.widget.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import lib.video.player.BundleUtil;

class ControllerAnimListener extends AnimatorListenerAdapter {

    final ControllerCover controllerCover;
    Bundle bundle;
    final boolean show;

    ControllerAnimListener(ControllerCover controllerCover, boolean show) {
        this.controllerCover = controllerCover;
        this.bundle = BundleUtil.newBundle();
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!show) {
            controllerCover.rootLayout.setVisibility(View.GONE);
            bundle.putBoolean("key_boolean", false);
            controllerCover.sendEvent(1014, bundle);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (show) {
            controllerCover.rootLayout.setVisibility(View.VISIBLE);
        }
    }
}
