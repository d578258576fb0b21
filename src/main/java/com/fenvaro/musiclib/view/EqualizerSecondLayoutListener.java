/*
 * Does the same bottom-pivot setup for the EqualizerView's second bar, once a layout pass has
 * given it a height.
 */
package com.fenvaro.musiclib.view;

import android.os.Build;
import android.view.ViewTreeObserver;

class EqualizerSecondLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final EqualizerView equalizerView;

    EqualizerSecondLayoutListener(EqualizerView equalizerView) {
        this.equalizerView = equalizerView;
    }

    @Override
    public void onGlobalLayout() {
        // Until the bar has a height, nothing is set and the listener waits for a later layout.
        if (equalizerView.bar2.getHeight() > 0) {
            equalizerView.bar2.setPivotY(equalizerView.bar2.getHeight());
            // Below API 16 the listener cannot be removed this way and keeps running on every
            // layout pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                equalizerView.bar2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
