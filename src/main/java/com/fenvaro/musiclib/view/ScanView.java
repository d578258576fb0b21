/*
 * Stacks a looping Lottie animation and a white sweep line that fill the same frame. An update
 * listener is attached to the animation and given this view. startScanAnimation shows the line and
 * plays the animation. stopScanAnimation cancels it and resets the animation progress and the
 * line's rotation, so the next scan starts from the same position.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The scan button of the music filter: a pulsing Lottie ring whose progress also turns a sweep
 * line around it (rotationTurns turns per loop) while scanning.
 */
public class ScanView extends FrameLayout {
    LottieAnimationView progressTracker;
    View rotatingView;
    float rotationTurns = 1f;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressTracker = new LottieAnimationView(context);
        progressTracker.setAnimation("scan_pulse.json");
        // Set to repeat forever, so the animation runs until stopScanAnimation cancels it.
        progressTracker.setRepeatCount(LottieDrawable.INFINITE);
        addView(progressTracker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the Lottie view so it is drawn on top of it. It is visible until the first
        // stopScanAnimation hides it.
        rotatingView = new SweepLine(context);
        addView(rotatingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressTracker.addAnimatorUpdateListener(new ScanRotationListener(this));
    }

    public void startScanAnimation() {
        rotatingView.setVisibility(VISIBLE);
        progressTracker.playAnimation();
    }

    public void stopScanAnimation() {
        progressTracker.cancelAnimation();
        // Progress and rotation are both reset so the ring and the line show their start position
        // while idle.
        progressTracker.setProgress(0f);
        rotatingView.setRotation(0f);
        rotatingView.setVisibility(INVISIBLE);
    }

    /**
     * Times the normal speed.
     */
    public void setScanSpeed(int speed) {
        // The int is passed straight on as Lottie's speed factor, for example 2 for twice the
        // normal speed.
        progressTracker.setSpeed(speed);
    }

    /** A line from the centre to the edge. */
    private static class SweepLine extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SweepLine(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the shorter side, so the line runs from the centre up to the edge of the
            // largest centred circle. With the view's default centre pivot, rotating the view
            // turns the line like a clock hand.
            float c = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawLine(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, getHeight() / 2f - c, paint);
        }
    }
}
