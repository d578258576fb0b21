/*
 * Draws a radial spectrum from the input, read as overlapping byte pairs. drawSecondary turns each
 * pair's squared magnitude into a clamped log level and draws one spike per pair, from an inner to
 * an outer point at the same angle around the rect's centre. It then draws a fixed ring of radius
 * 100. transformPoint does the polar mapping and stores the radius it computes in a field.
 * drawPrimary draws nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class CycleWaveRenderer extends BaseRenderer {
    private Interpolator interpolator = new CycleInterpolator(5);
    private int sampleStep = 1;
    private int shift = -1;
    protected int color = Color.BLUE;
    private float baseRadius = 50f;
    private double radius;
    private float rotation = 0;
    private int count = 30;

    private int index = 0;

    private float speed = 0.0F;

    private Paint mainPaint = new Paint();
    private Paint linePaint;
    private Paint accentPaint;
    private Paint highlightPaint;
    private int lineCount;

    private Random random;

    public CycleWaveRenderer() {
        mainPaint.setStrokeWidth(10.0f);
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.argb(255, 255, 102, 204));
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint();
        linePaint.setStrokeWidth(2.0f);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.argb(205, 255, 192, 203));
        linePaint.setAlpha(255);


        accentPaint = new Paint();
        accentPaint.setStrokeWidth(5.0f);

        accentPaint.setStrokeCap(Paint.Cap.ROUND);
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(Color.argb(205, 255, 102, 204));


        random = new Random();
        baseRadius = 50;
        lineCount = 4;

        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(3.0f);

        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.argb(205, 255, 102, 203));
    }

    float phase = 0.0F;
    float ratio = 0.4f;
    float angle = 0.0f;
    float weight = 0.4f;

    // Maps p = {fraction of a full turn, level} onto a circle around the centre of the rect
    private float[] transformPoint(float[] p, Rect foreground, float fftStrength) {
        // These are integer halves of the width and height, so the centre is measured from the
        // canvas origin, not from the rect's left and top.
        float foregroundCenterX = foreground.width() / 2;
        float foregroundCenterY = foreground.height() / 2;

        double rotation = p[0] * 2 * Math.PI;
        // With weight 0.4 this is 0.6 of the half width plus 0.2 of the level, so width 1000 and
        // level 100 give 300 + 20 = 320.
        double baseRadius = (foreground.width() / 2) * (1 - weight) + (weight * p[1]) / 2.0f;
        // phase stays 0 in this class, so the factor is 1 - 0.4 + 0.4 * 0.5 = 0.8, and 320 * 0.8 /
        // 5 = 51.2.
        radius = baseRadius * (1 - ratio + ratio * (Math.sin(phase) + 1) / 2) / fftStrength;


        // angle is 0, so fraction 0 lands straight below the centre and a quarter turn lands to
        // its right.
        float x = (float) (foregroundCenterX + radius * Math.sin(angle + rotation));
        float y = (float) (foregroundCenterY + radius * Math.cos(rotation + angle));
        return new float[]{x, y};
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {

        // With sampleStep 1 the bound is bytes.length - 1, which keeps index i + 1 in range. Each
        // pair shares one byte with the next.
        for (int i = 0; i < bytes.length - 1 / sampleStep; i++) {
            byte rfk = bytes[sampleStep * i];
            byte ifk = bytes[sampleStep * i + 1];
            float magnitude = (rfk * rfk + ifk * ifk);
            // A zero pair gives log10(0) = -Infinity, which the lower clamp turns into 0. The
            // largest pair, (-128, -128), gives about 339, which is clamped to 220. After the +20
            // below, the level always lies between 20 and 240.
            float dbValue = (float) Math.log10(magnitude) * 75;
            if (dbValue > 220) {
                dbValue = 220;
            } else if (dbValue < 0) {
                dbValue = 0;
            }
            dbValue = dbValue + 20;

            // The inner end sits at half the height less a hundredth of the level, so it barely
            // moves with the sound.
            float[] mpoints = transformPoint(new float[]{
                            (i * sampleStep) / (float) (bytes.length - 1),
                            ((rect.height() / 2 - (dbValue / 100F)))},
                    rect, 5);
            secondaryPoints[i * 4] = mpoints[0];
            secondaryPoints[i * 4 + 1] = mpoints[1];
            // The outer end sits at half the height plus the full level, so louder pairs push the
            // spike further out.
            float[] mpoint = transformPoint(new float[]{(i * sampleStep) / (float) (bytes.length - 1),
                            ((rect.height() / 2 + (dbValue))
                            )},
                    rect, 5);
            secondaryPoints[i * 4 + 2] = mpoint[0];
            secondaryPoints[i * 4 + 3] = mpoint[1];
        }
        // Draws the whole buffer that renderSecondary sized. Reaching drawSecondary without
        // renderSecondary leaves it null.
        canvas.drawLines(secondaryPoints, linePaint);
        canvas.drawCircle(rect.width() / 2, rect.height() / 2, (float) (100), linePaint);
    }

}
