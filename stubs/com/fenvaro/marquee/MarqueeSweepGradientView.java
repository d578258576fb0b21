package com.fenvaro.marquee;

/*
 * Stand-in for the maker's marquee library: the edge light. A border around the view drawn with a
 * sweep gradient of the three colours of MarqueeSettings, its width from the settings screen;
 * while running, the gradient turns around the screen.
 */

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MarqueeSweepGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public MarqueeSweepGradientView(Context context) {
        this(context, null);
    }

    public MarqueeSweepGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setRunning(boolean running) {
        if (running && !animator.isStarted()) {
            animator.start();
        } else if (!running && animator.isStarted()) {
            animator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] c = MarqueeSettings.current.colors;
        float width = MarqueeHelper.getEdgeWidth(getContext()) * getResources().getDisplayMetrics().density;
        SweepGradient gradient = new SweepGradient(getWidth() / 2f, getHeight() / 2f, new int[]{c[0], c[1], c[2], c[0]}, null);
        matrix.setRotate(angle, getWidth() / 2f, getHeight() / 2f);
        gradient.setLocalMatrix(matrix);
        paint.setShader(gradient);
        paint.setStrokeWidth(width);
        rect.set(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2);
        canvas.drawRoundRect(rect, width * 3, width * 3, paint);
    }
}
