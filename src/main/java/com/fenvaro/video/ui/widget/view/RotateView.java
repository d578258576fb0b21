/*
 * Draws a disc with a dot marking the current angle and turns that angle to wherever the user
 * touches. The angle is clamped to the minDegree..maxDegree range and reported to the listener
 * together with its position in that range.
 */
package com.fenvaro.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A knob turned by dragging around its centre, between minDegree and maxDegree (0 at the bottom,
 * clockwise). The listener hears the degree and its share of the range, 0..1.
 */
public class RotateView extends View {
    public interface OnChangeListener {
        void onChange(float degree, float progress);
    }

    public int minDegree = 0;
    public int maxDegree = 360;
    private float degree;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setDegree(float degree) {
        // Out-of-range values stick to the nearer bound.
        this.degree = Math.max(minDegree, Math.min(maxDegree, degree));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // atan2 of the offset to the right and the offset upward gives the angle from straight up,
        // clockwise, and adding 180 moves zero to the bottom. A touch straight below the centre
        // gives 180 + 180 = 0, one to the left gives 90, and one to the right gives 270.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        setDegree((float) ((angle + 180) % 360));
        if (listener != null) {
            // Share of the range, e.g. 135 degrees in 0..270 gives 0.5. The divisor is at least 1,
            // so equal bounds do not divide by zero.
            listener.onChange(degree, (degree - minDegree) / Math.max(1f, maxDegree - minDegree));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(isEnabled() ? 0xFF616161 : 0xFF333333);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.8f, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        // At degree 0 the dot sits below the centre, which matches the zero of onTouchEvent, and
        // the canvas rotation carries it clockwise.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f + r * 0.6f, r * 0.1f, paint);
        canvas.restore();
    }
}
