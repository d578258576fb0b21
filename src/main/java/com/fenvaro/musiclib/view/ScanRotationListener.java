/*
 * On each animation frame, rotates ScanView's rotatingView by rotationTurns full turns, scaled by
 * progressTracker's progress rather than by the animator's own value.
 */
package com.fenvaro.musiclib.view;

import android.animation.ValueAnimator;

class ScanRotationListener
implements ValueAnimator.AnimatorUpdateListener {
    final ScanView scanView;

    ScanRotationListener(ScanView scanView){
        this.scanView = scanView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float progress = this.scanView.progressTracker.getProgress();
        // Example: rotationTurns 2 with progress 0.25 gives 180 degrees.
        this.scanView.rotatingView.setRotation(this.scanView.rotationTurns * progress * 360.0f);
    }
}
