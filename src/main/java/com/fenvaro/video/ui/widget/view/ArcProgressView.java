package com.fenvaro.video.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring image shown from its start up to a degree, as the level around a rotating knob.
 */
public class ArcProgressView extends View {
    private Drawable image;
    private float degree = 360;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = degree;
        invalidate();
    }

    public void setImageResource(int resId) {
        image = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setTintedImageResource(int resId, int color) {
        image = ContextCompat.getDrawable(getContext(), resId).mutate();
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.moveTo(getWidth() / 2f, getHeight() / 2f);
        clip.arcTo(bounds, 90, degree);
        clip.close();
        canvas.save();
        canvas.clipPath(clip);
        image.setBounds(0, 0, getWidth(), getHeight());
        image.draw(canvas);
        canvas.restore();
    }
}
