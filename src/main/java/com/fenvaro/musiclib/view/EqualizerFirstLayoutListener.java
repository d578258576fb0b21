/*
 * Waits for the first layout pass that gives the EqualizerView's first bar a height. It then sets
 * the bar's vertical pivot to its bottom edge, so scaling on Y keeps the bottom fixed.
 */
package com.fenvaro.musiclib.view;

import android.os.Build;
import android.view.ViewTreeObserver;

class EqualizerFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final EqualizerView equalizerView;

    EqualizerFirstLayoutListener(EqualizerView equalizerView) {
        this.equalizerView = equalizerView;
    }

    @Override
    public void onGlobalLayout() {
        // A zero height means layout has not finished, so the listener stays registered and tries
        // again on the next pass.
        if (equalizerView.bar1.getHeight() > 0) {
            equalizerView.bar1.setPivotY(equalizerView.bar1.getHeight());
            // removeOnGlobalLayoutListener exists from API 16; on older releases the listener
            // stays attached and resets the pivot on each layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                equalizerView.bar1.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
        }
    }
}
