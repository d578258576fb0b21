/*
 * Draws the waveform as a line across the rect and chooses the paint by loudness. A frame louder
 * than the decaying peak is drawn with peakPaint, and any other frame with normalPaint, whose
 * color cycles when animated is set.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class VolumeLineRenderer extends BaseRenderer {
    private Paint normalPaint;
    private Paint peakPaint;
    private float peakLevel = 0f;
    private float colorPhase = 0.0F;
    private boolean animated;

    public VolumeLineRenderer(Paint normalPaint, Paint peakPaint, boolean isAnimate) {
        this.normalPaint = normalPaint;
        this.peakPaint = peakPaint;
        this.animated = isAnimate;
    }

    private void updateColor() {
        int r = (int) Math.floor(128 * (1 + Math.sin(colorPhase)));
        int g = (int) Math.floor(128 * (1 + Math.sin(colorPhase + 1.0F)));
        int b = (int) Math.floor(128 * (1 + Math.sin(colorPhase + 7.0F)));
        normalPaint.setColor(Color.argb(128, r, g, b));
        colorPhase += 0.03;
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        if (animated)
            updateColor();
        for (int i = 0; i < bytes.length - 1; i++) {
            // Integer arithmetic joins sample i to sample i + 1. After the sign-bit flip, a stored
            // 0 lands at a sixth of the height and a stored -128 at the middle.
            primaryPoints[i * 4] = (rect.width()) * i / (bytes.length - 1);
            primaryPoints[i * 4 + 1] = rect.height() / 2 + (((byte) (bytes[i] + 128)) * (rect.height() / 3))
                    / 128;

            primaryPoints[i * 4 + 2] = rect.width() * (i + 1) / (bytes.length - 1);
            primaryPoints[i * 4 + 3] = rect.height() / 2 + (((byte) (bytes[i + 1] + 128)) * (rect.height() / 3))
                    / 128;
        }
        float sum = 0.0F;
        int i = 0;
        while (i < bytes.length - 1) {
            sum += Math.abs(bytes[i]);
            i++;
        }
        // This is the mean absolute raw byte over 128, so the level stays between 0 and 1, and
        // bytes that are all -128 give nearly 1.
        float level = sum / (bytes.length * 128);
        if (level > peakLevel) {
            peakLevel = level;
            canvas.drawLines(primaryPoints, peakPaint);
            return;
        }
        // A quieter frame lowers the peak by 1%, for example from 0.5 to 0.495, so a later frame
        // can beat it again.
        peakLevel = (float) (peakLevel * 0.99);
        canvas.drawLines(primaryPoints, normalPaint);
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {

    }
}
