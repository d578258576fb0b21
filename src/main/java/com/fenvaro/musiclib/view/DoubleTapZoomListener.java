/*
 * Handles double taps on a ZoomImageView by stepping its scale from below 2x to 2x, from 2x–4x to
 * 4x, and from 4x or more back to minScale. Each step posts a ZoomAnimator aimed at the tap point.
 */
package com.fenvaro.musiclib.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener
extends GestureDetector.SimpleOnGestureListener {
    final ZoomImageView zoomImageView;

    DoubleTapZoomListener(ZoomImageView zoomImageView){
        this.zoomImageView = zoomImageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // While animating is set, a double tap is consumed here without posting another animator.
        if (zoomImageView.animating) {
            return true;
        }
        float tapX = motionEvent.getX();
        float tapY = motionEvent.getY();
        // Example: scale 1.5 targets 2.0, scale 3.0 targets 4.0, and scale 4.0 targets minScale.
        if (zoomImageView.getScale() < 2.0f) {
            zoomImageView.postDelayed(zoomImageView.new ZoomAnimator(2.0f, tapX, tapY), 16L);
            zoomImageView.animating = true;
        } else if (zoomImageView.getScale() >= 2.0f && zoomImageView.getScale() < 4.0f) {
            zoomImageView.postDelayed(zoomImageView.new ZoomAnimator(4.0f, tapX, tapY), 16L);
            zoomImageView.animating = true;
        } else {
            zoomImageView.postDelayed(zoomImageView.new ZoomAnimator(zoomImageView.minScale, tapX, tapY), 16L);
            zoomImageView.animating = true;
        }
        return true;
    }
}
