/*
 * Draws progress as a ring. A faint translucent white track runs the full circle, and a white arc
 * covers the share progress/max, starting at the top. Both setters only store the value and
 * invalidate, so the ring is redrawn on the next frame.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp wide, converted to pixels by the screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the ring's outer edge touches, but is not cut
        // off by, the view's bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.argb(64, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        // With max 0 or less, only the track is drawn, which also keeps the division below from
        // dividing by zero.
        if (max > 0) {
            paint.setColor(Color.WHITE);
            // The angle starts at -90, which is the top of the ring. For example, progress 25 of
            // max 100 sweeps 360 × 25 / 100 = 90 degrees to the right-hand side. Progress above
            // max is capped to a full ring.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
