package com.fenvaro.musiclib.renderer;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * Draws only in drawPrimary: a stack of blurred circles filled with a radial gradient whose color
 * changes every frame.
 */
public class RadialRenderer extends BaseRenderer {
    //radius for this circle
    private double radius;
    private float[] stops = new float[]{0, 0.2f, 0.5f, 1};
    //radial gradient for the circle
    private RadialGradient shader;
    //the paint for the shader
    private Paint paint;
    //paint for the white blur
    private Paint glowPaint;
    //blur filters for the blur
    BlurMaskFilter[] blurFilters = new BlurMaskFilter[]{
            new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID),
            new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID),
            new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID),
            new BlurMaskFilter(35, BlurMaskFilter.Blur.INNER),
            null //this null is for 'no filter'
    };
    //current color
    private float hue = 0;
    float phase = 0;
    float innerScale = 0.4f, angle = 0, outerScale = 0.4f;

    public RadialRenderer(Paint wavePaint) {
        this.paint = wavePaint;

        glowPaint = new Paint();
        glowPaint.setStrokeWidth(3);
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(Color.WHITE);
    }

    /**
     * Each render effect has its own equation for
     * generating its geometry. Since the renderer is
     * called with an updated frequency data it can
     * effectively move as the ever changing frequency
     * data changes the x y coordinates that are being
     * computed. To create this effect all we are doing
     * is translating from polar coordinates into
     * cartesian coordinates.
     *
     *
     * @return a float array with exactly two elements describing the [x, y] coordinate in the view to draw
     */
    private float[] computePoint(float[] inputPoint, Rect rect) {
        double centreX = rect.width() / 2;
        double centreY = rect.height() / 2;

        double finalX, finalY;

        float percentX = inputPoint[0];
        float percentY = inputPoint[1];

        double theta = percentX * 2 * Math.PI;

        //length computed from volume and constants
        double length = outerScale * (percentY / 2) +  (1 - outerScale) * (rect.width() / 2);

        // radius is overwritten on every call, so the last point computed in a frame sets the
        // circle size.
        radius = length * ((1 - innerScale) + innerScale * (1 + Math.sin(phase)) / 2);


        //translate into cartesian
        finalX = centreX + radius * Math.sin(theta + angle);
        finalY = centreY + radius * Math.cos(theta + angle);

        return new float[]{(float) finalX, (float) finalY};
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fft, Rect rect) {
        // Writes 4 floats per step, so primaryPoints needs at least 4*(fft.length-1) entries.
        for(int i = 0; i < fft.length - 1; i++) {
            float[] newDrawPoint = computePoint(
                    new float[]{(float) i / (fft.length - 1), rect.height() / 2 +
                            (byte) (128 + fft[i]) * (rect.height() / 2) / 128
                    }, rect);
            primaryPoints[i * 4] = newDrawPoint[0];
            primaryPoints[i * 4 + 1] = newDrawPoint[1];
            newDrawPoint = computePoint(
                    new float[]{(float) (i + 1) / (fft.length - 1), rect.height() / 2 +
                            (byte) (128 + fft[i + 1]) * (rect.height() / 2) / 128
                    }, rect);
            primaryPoints[i * 4 + 2] = newDrawPoint[0];
            primaryPoints[i * 4 + 3] = newDrawPoint[1];
        }

        // This must come after the loop above because it reads the radius left by the last
        // computePoint call. A null positions array spreads the two colors evenly.
        shader = new RadialGradient(
                rect.width() / 2,
                rect.height() / 2,
                (float) radius,
                new int[]{Color.WHITE, nextColor()},
                null,
                Shader.TileMode.REPEAT);

        paint.setShader(shader);

        // The same circle is drawn once per filter. The final null entry draws it unblurred and
        // leaves the shared paint with no mask filter.
        for (int i = 0; i < blurFilters.length; i++) {
            paint.setMaskFilter(blurFilters[i]);
            canvas.drawCircle(rect.width() / 2, rect.height() / 2, (float) radius / 2, paint);
        }

        //increment the phase
        phase += 0.04;
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {
        //don't draw secondary points for this renderer
    }

    /**
     *
     * @return the next color from the bounding variable
     */
    private int nextColor() {
        int r, g, b;

        // Each channel is 128*(sin+1), from 0 up to 256, with channels 2 radians apart.
        r = (int) Math.floor(128 * (Math.sin(hue) + 1));
        g = (int) Math.floor(128 * (Math.sin(hue + 2) + 1));
        b = (int) Math.floor(128 * (Math.sin(hue + 4) + 1));

        // A step of 1 radian per frame makes the color jump between frames instead of fading.
        hue += 1;

        return Color.argb(128, r, g, b);
    }
}
