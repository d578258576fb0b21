/*
 * Draws a pulsing, blurred disc filled with a radial gradient. drawPrimary maps every waveform
 * sample through transformPoint, which writes the radius field as a side effect. The disc then
 * uses the radius left by the final call, the one for the last sample. The gradient takes colors
 * from phaseColor, driven by phase, and cycleColor, driven by colorPhase, and both counters
 * advance on every drawPrimary call. drawPrimary also replaces the shader and mask filter of the
 * paint the caller passed in. drawSecondary draws nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class RadialGradientRenderer extends BaseRenderer {

    private Paint strokePaint;
    private Paint paint;
    private int color;
    private RadialGradient gradient;
    private float[] stops = {0F, 0.2F, 0.5F, 1.0F};
    private float colorPhase = 0.0F;


    public RadialGradientRenderer(Paint paint, int color) {
        this.paint = paint;
        this.color = color;
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(5f);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);

    }

    float phase = 0.0F;
    float ratio = 0.4f;
    float angle = 0.0f;
    float weight = 0.4f;

    private double radius;

    // Returns the next color of a cycle and advances the cycle
    private int cycleColor() {
        // The three channels follow the same sine shifted by 2 and 4 radians, so their peaks come
        // at different times.
        int r = (int) Math.floor((Math.sin(colorPhase) + 1) * 128);
        int g = (int) Math.floor((Math.sin(colorPhase + 2) + 1) * 128);
        int b = (int) Math.floor((Math.sin(colorPhase + 4) + 1) * 128);
        // Each call moves the cycle on, so every frame gets a new color.
        colorPhase += 0.05;
        return Color.argb(128, r, g, b);
    }

    private int phaseColor(){
        // Reads phase without advancing it. drawPrimary advances phase only after drawing.
        int r = (int) Math.floor((Math.sin(phase) + 1) * 128);
        int g = (int) Math.floor((Math.sin(phase + 2) + 1) * 128);
        int b = (int) Math.floor((Math.sin(phase + 4) + 1) * 128);
        return Color.argb(128, r, g, b);
    }


    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        // Each step pairs sample i with sample i + 1 to make one segment.
        for (int i = 0; i < bytes.length - 1; i++) {
            float[] mpoints = transformPoint(new float[]{
                            (i) / (float) (bytes.length - 1),
                            ((rect.height() / 2 +
                                    (((byte) (bytes[i] + 128)) * (rect.height() / 2))
                                            / 128))},
                    rect);
            primaryPoints[i * 4] = mpoints[0];
            primaryPoints[i * 4 + 1] = mpoints[1];
            float[] mpoint = transformPoint(new float[]{(i + 1) / (float) (bytes.length - 1),
                            ((rect.height() / 2 +
                                    (((byte) (bytes[i + 1] + 128)) * (rect.height() / 2))
                                            / 128))},
                    rect);
            primaryPoints[i * 4 + 2] = mpoint[0];
            primaryPoints[i * 4 + 3] = mpoint[1];
        }

        int[] array =  new int[]{Color.WHITE, phaseColor(),Color.BLUE,cycleColor()};
        // The white, phase, blue and cycle colors sit at 0, 0.2, 0.5 and 1 of the radius.
        gradient = new RadialGradient(rect.width() / 2, rect.height() / 2,(float) radius, array, stops, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        // A SOLID blur of a tenth of the radius adds a soft halo outside the disc while keeping
        // its inside sharp.
        paint.setMaskFilter(new BlurMaskFilter((float) radius/10, BlurMaskFilter.Blur.SOLID));
            canvas.drawCircle(rect.width() / 2, rect.height() / 2, (float) radius, paint);
        // phase steps by 0.04 per frame, which drives both the pulse and phaseColor.
        phase += 0.04;
    }

    // Maps p = {fraction of a full turn, level} onto a circle around the centre of the rect
    private float[] transformPoint(float[] p, Rect foreground) {


        float foregroundCenterX = foreground.width() / 2;
        float foregroundCenterY = foreground.height() / 2;

        double rotation = p[0] * 2 * Math.PI;
        double baseRadius = (foreground.width() / 2) * (1 - weight) + (weight * p[1]) / 2.0f;
        // The factor 1 - 0.4 + 0.4 * (sin(phase) + 1) / 2 ranges from 0.6 to 1. Width 1000 and
        // level 500 give 300 + 100 = 400, which becomes 400 at the peak and 240 at the trough.
        radius = baseRadius * (1 - ratio + ratio * (Math.sin(phase) + 1) / 2);


        float x = (float) (foregroundCenterX + radius * Math.sin(angle + rotation));
        float y = (float) (foregroundCenterY + radius * Math.cos(rotation + angle));
        return new float[]{x, y};
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {
    }
}
