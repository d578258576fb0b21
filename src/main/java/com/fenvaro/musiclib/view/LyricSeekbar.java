/*
 * Seek bar that draws a dot at every whole step from 0 to max along its track, leaving out the dot
 * where the thumb sits. The dot color and radius are read from the LyricSeekbar styleable.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenvaro.musiclib.util.SystemUiUtils;

import musicplayer.theme.bass.equalizer.R;


public class LyricSeekbar extends AppCompatSeekBar {
    private int pointColor = Color.GRAY;
    /**
     * 刻度点半径
     */
    private int pointRadius = 12;
    private Paint paint;

    public LyricSeekbar(Context context) {
        this(context, null);
    }

    public LyricSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LyricSeekbar);
            pointColor = attributes.getColor(R.styleable.LyricSeekbar_pointColor, Color.GRAY);
            pointRadius = attributes.getDimensionPixelSize(R.styleable.LyricSeekbar_pointRadius, 12);
            attributes.recycle();
        }
        paint = new Paint();
        paint.setColor(pointColor);
        paint.setAntiAlias(true);
        // With the split track turned off, the track is drawn unbroken behind the thumb.
        setSplitTrack(false);
    }

    /**
     * Dots are drawn after super, on top of the thumb, which is why the current step is skipped.
     * The step uses integer division: a width of 300 with no padding and a max of 7 gives 42, so
     * the dots run from 0 to 294. Under RTL the skipped dot is the one at index max minus
     * progress.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also guards the division by getMax() below.
        if (getWidth() <= 0 || getMax() <= 0) return;
        Rect rect = getThumb().getBounds();
        if (rect == null) return;
        int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int step = areaWidth / getMax();
        int rectCenterY = rect.centerY();
        for (int i = 0; i <= getMax(); i++) {
            int xPoint = i * step + getPaddingStart();
            if (SystemUiUtils.isRtl()) {
                if (getMax() - i != getProgress()) {
                    canvas.drawCircle(xPoint, rectCenterY, pointRadius, paint);
                }
            } else {
                if (i != getProgress()) {
                    canvas.drawCircle(xPoint, rectCenterY, pointRadius, paint);
                }
            }
        }
    }
}
