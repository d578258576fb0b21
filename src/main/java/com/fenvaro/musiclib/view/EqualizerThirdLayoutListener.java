/*
 * Does the same bottom-pivot setup for the EqualizerView's third bar, on the first layout that
 * gives it a height.
 */
package com.fenvaro.musiclib.view;

import android.os.Build;
import android.view.ViewTreeObserver;

class EqualizerThirdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final EqualizerView equalizerView;

    EqualizerThirdLayoutListener(EqualizerView equalizerView) {
        this.equalizerView = equalizerView;
    }

    @Override
    public void onGlobalLayout() {
        // A height of zero skips the work, and the listener stays for the next pass.
        if (equalizerView.bar3.getHeight() > 0) {
            equalizerView.bar3.setPivotY(equalizerView.bar3.getHeight());
            // Removal needs API 16; earlier releases keep calling this listener, which harmlessly
            // sets the same pivot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                equalizerView.bar3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
