package com.fenvaro.marquee;

/*
 * Stand-in for the maker's marquee library: the small preview circle in the drawer's menu item.
 * Filled with the edge light's colours when the light is on, grey when it is off.
 */

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class MarqueeSmallCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;

    public MarqueeSmallCircleView(Context context) {
        this(context, null);
    }

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        if (on) {
            int[] c = MarqueeSettings.current.colors;
            paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, new int[]{c[0], c[1], c[2], c[0]}, null));
        } else {
            paint.setShader(null);
            paint.setColor(MarqueeSettings.current.normalColor);
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
