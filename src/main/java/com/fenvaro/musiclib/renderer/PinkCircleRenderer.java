/*
 * Draws a ring of radial spikes from byte pairs, sampling every eighth byte. Both constructors set
 * a radius and a round-capped paint whose stroke width comes from the pink_size dimension, and a
 * color of -1 selects the default pink. drawSecondary computes a log level per sampled pair and
 * gets both ends of each spike from transformPoint. That method keeps lastY, started and
 * startOffset across calls, so later frames depend on the first one. Calls must come through
 * renderSecondary, which allocates the point buffer.
 */
package com.fenvaro.musiclib.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

import musicplayer.theme.bass.equalizer.R;

public class PinkCircleRenderer extends BaseRenderer {
    private final String tag = "PinkCircleRenderer##TEST##";

    private Paint paint;
    private int tint;
    private float startOffset;
    private int sampleStep = 8;
    float ratio = 0.83f;
    float lastY = 0f;
    float radius = 0f;
    boolean started;
    private int size;

    public PinkCircleRenderer(Context context, int i) {
        this.tint = -1;
        int twidth = SystemUiUtils.getScreenWidth(context);
        // The radius is 0.65 of the screen width, halved, so a 1080-pixel-wide screen gives 351.
        radius = twidth * 0.65F / 2;
        size = (int) (twidth * 0.65F);
        int paintColor;
        if (i == -1) {
            paintColor = Color.argb(205, 255, 192, 203);
        } else {
            paintColor = i;
        }
        int dimension = context.getResources().getDimensionPixelSize(R.dimen.pink_size);
        Paint paint2 = new Paint();
        paint = paint2;
        paint2.setStrokeWidth((float) dimension);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(paintColor);
    }

    public PinkCircleRenderer(Context context, int i, int size) {
        this.tint = -1;
        int twidth = SystemUiUtils.getScreenWidth(context);
        this.radius = (float) (size / 2);
        // A size of 0 or 1 gives radius 0 through integer division and falls back to the
        // screen-based value.
        if (this.radius == 0) {
            this.radius = twidth * 0.65F / 2;
        }
        if (i == -1) {
            i = Color.argb(205, 255, 192, 203);
        }
        int dimension = context.getResources().getDimensionPixelSize(R.dimen.pink_size);
        this.paint = new Paint();
        this.paint.setStrokeWidth((float) dimension);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setColor(i);
        this.size = size;
        Logger.debug("", "##choose PinkCircleRenderer" + size);
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {

    }

    // Maps p = {fraction of a full turn, level} onto a circle around (x, y)
    private float[] transformPoint(float[] p, Rect foreground, int x, int y) {
        // A negative level repeats the last non-negative one, which is held in lastY.
        if (p[1] < 0.0F) {
            p[1] = lastY;
        } else {
            lastY = p[1];
        }
        float foregroundCenterX = x;
        float foregroundCenterY = y;

        float rotation = (float) (p[0] * 2 * Math.PI);
        // With ratio 0.83 this is the average of 0.17 of centerX and 0.83 of the level. For
        // example, centerX 540 and level 200 give (91.8 + 166) / 2 = 128.9.
        float baseRadius = (foregroundCenterX * (1.0F - ratio) + ratio * p[1]) / 2.0f;
        // Only the first point at fraction 0 ever sets startOffset. With radius 351 and base 128.9
        // it becomes 222.1, and it is added to every later point for the renderer's life.
        if (!started) {

            if (p[0] == 0.0F) {
                started = true;
                // Push the first ring out to at least the configured radius
                if (baseRadius < radius) {
                    startOffset = radius - baseRadius;
                }
            }
        }
        baseRadius += startOffset;

        float x0 = (float) (foregroundCenterX + baseRadius * Math.sin(rotation));
        float y0 = (float) (foregroundCenterY + baseRadius * Math.cos(rotation));
        return new float[]{x0, y0};
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {
        int centerX = rect.width() / 2;
        int centerY = rect.height() / 2;
        // i < length / 8 keeps index 8i + 1 in range and writes only the first length / 8 segments
        // of the buffer.
        for (int i = 0; i < bytes.length / sampleStep; i++) {
            byte rfk = bytes[sampleStep * i];
            byte ifk = bytes[sampleStep * i + 1];
            float magnitude = (rfk * rfk + ifk * ifk);
            // Silence clamps to 0, and after the +20 every level lies between 20 and 240.
            float dbValue = (float) (75 * Math.log10(magnitude));
            if (dbValue > 220) {
                dbValue = 220;
            } else if (dbValue < 0) {
                dbValue = 0;
            }
            dbValue = dbValue + 20;
            // The fraction 8i / (length - 1) stays below one full turn, and both ends of a spike
            // use the same fraction.
            float[] mpoints = transformPoint(new float[]{
                            (i * sampleStep) / (float) (bytes.length - 1),
                            ((centerY - (dbValue / 100F)))},
                    rect, centerX, centerY);
            secondaryPoints[i * 4] = mpoints[0];
            secondaryPoints[i * 4 + 1] = mpoints[1];
            // The outer end is centerY plus the full level, so the spike length grows with
            // loudness.
            float[] mpoint = transformPoint(new float[]{(i * sampleStep) / (float) (bytes.length - 1),
                            ((centerY + (dbValue))
                            )},
                    rect, centerX, centerY);
            secondaryPoints[i * 4 + 2] = mpoint[0];
            secondaryPoints[i * 4 + 3] = mpoint[1];
        }
        canvas.drawLines(secondaryPoints, paint);
    }
}
