/*
 * Positions itself horizontally by a fraction of its own width and tells a listener of each
 * change. onSizeChanged stores the width that setFractionX multiplies, so a fraction set before
 * the first layout places the view at x 0.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionTranslateLinearLayout extends RelativeLayout {

    private float fractionX;
    private int width;
    private OnLayoutTranslateListener translateListener;

    public FractionTranslateLinearLayout(Context context) {
        super(context);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public float getFractionX() {
        return fractionX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Saved for setFractionX, which reads it on every call.
        width = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setFractionX(float fraction) {
        this.fractionX = fraction;
        // A width of 1080 and a fraction of 0.5 put x at 540; negative fractions move the view
        // left.
        setX(width > 0 ? width * fraction : 0);
        // At exactly ±1 the view is fully transparent. Any other value restores full opacity, and
        // alpha is set only when it differs from 1.
        if (fraction == 1 || fraction == -1) {
            setAlpha(0);
        } else if (fraction < 1 || fraction > -1) {
            if (getAlpha() != 1) {
                setAlpha(1);
            }
        }
        if (this.translateListener != null) {
            // The listener receives the stored fraction after the position and alpha are updated.
            this.translateListener.onTranslate(this, fractionX);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener translateListener) {
        this.translateListener = translateListener;
    }

    public interface OnLayoutTranslateListener {
        void onTranslate(FractionTranslateLinearLayout layout, float fractionX);
    }
}
