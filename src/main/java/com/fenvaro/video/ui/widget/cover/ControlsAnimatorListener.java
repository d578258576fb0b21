/*
 * Listens to the overlay fade built in CoverController.animateControls. A fade-in makes the
 * container visible as it starts, and a fade-out hides it once finished. Each reports the new
 * visibility as event 1014 under key_boolean.
 */
package com.fenvaro.video.ui.widget.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;

import lib.video.player.BundleUtil;

class ControlsAnimatorListener extends AnimatorListenerAdapter {
    ControlsAnimatorListener(CoverController controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!visible) {
            controller.controlsContainer.setVisibility(View.GONE);
            extras.putBoolean("key_boolean", false);
            controller.sendEvent(1014, extras);
        }
    }

    final CoverController controller;
    final boolean visible;
    Bundle extras = BundleUtil.newBundle();

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (visible) {
            controller.controlsContainer.setVisibility(View.VISIBLE);
            // While the lock button is selected the container still appears, but event 1014 is not
            // sent.
            if (!controller.lockButton.isSelected()) {
                extras.putBoolean("key_boolean", true);
                controller.sendEvent(1014, extras);
            }
        }
    }
}
