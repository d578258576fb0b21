/*
 * Draws one radial stroke per group of pointCount bytes around a ring that breathes with phase and
 * turns with angle. drawSecondary advances both after each frame, by 0.13 and 0.28 radians. When
 * cycleColors is set, the colour of the caller's Paint is changed before each frame. The primary
 * pass draws nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class OrbitRenderer extends BaseRenderer {

    float phase = 0;
    float innerScale = 0.4f, angle = 0, outerScale = 0.4f;
    private boolean cycleColors;
    private Paint paint;
    private int pointCount;
    private float hue = 0;

    public OrbitRenderer(Paint paint, int pointCount, boolean cycleColors) {
        this.paint = paint;
        this.pointCount = pointCount;
        this.cycleColors = cycleColors;
    }

    private float[] computePoint(float[] inputPoint, Rect rect) {
        double centreX = rect.width() / 2;
        double centreY = rect.height() / 2;

        double finalX, finalY;

        float percentX = inputPoint[0];
        float percentY = inputPoint[1];

        double theta = percentX * 2 * Math.PI;

        //length computed from volume and constants
        double length = outerScale * (percentY / 2) +  (1 - outerScale) * (rect.width() / 2);

        // The factor runs from 1 − innerScale up to 1 as sin(phase) goes from −1 to 1; at phase 0
        // it is 0.8, so 194 becomes 155.2.
        double innerLength = length * ((1 - innerScale) + innerScale * (1 + Math.sin(phase)) / 2);


        //translate into cartesian
        finalX = centreX + innerLength * Math.sin(theta + angle);
        finalY = centreY + innerLength * Math.cos(theta + angle);

        return new float[]{(float) finalX, (float) finalY};
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {
        //Do nothing
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {

        if(cycleColors) {
            cycleColor();
        }

        // pointCount must be nonzero, and the index pointCount·i + 1 stays inside the array only
        // when pointCount is at least 2.
        for(int i = 0; i < fftBytes.length / pointCount; i++) {
            float[] start, end;

            //get value from dft bin
            float modulus =(fftBytes[pointCount * i] * fftBytes[pointCount * i] + fftBytes[pointCount * i + 1] * fftBytes[pointCount * i + 1]);
            // A zero magnitude gives negative infinity from log10, and the lower clamp below turns
            // it into 0.
            modulus = (float) Math.log10(modulus) * 75;

            //clamp to our visible range
            if(modulus > 220) {
                modulus = 220;
            }
            if(modulus < 0) {
                modulus = 0;
            }

            //0 is too small
            modulus += 20;

            //compute the two drawing positions for this dft bin
            start    = computePoint(new float[]{(float) (pointCount * i) / (fftBytes.length - 1), (float) (rect.height() / 2 - modulus / 100f)}, rect);
            secondaryPoints[i * 4]     = start[0];
            secondaryPoints[i * 4 + 1] = start[1];
            end      = computePoint(new float[]{(float) (pointCount * i) / (fftBytes.length - 1), (float) (rect.height() / 2 + modulus)}, rect);
            secondaryPoints[i * 4 + 2] = end[0];
            secondaryPoints[i * 4 + 3] = end[1];
        }

        canvas.drawLines(secondaryPoints, paint);

        phase += 0.13;
        angle += 0.28;
    }

    private void cycleColor() {
        // The three sine waves are offset by 2 radians each, and hue grows by 0.03 per call, so
        // the colour repeats about every 209 frames, always at alpha 128.
        int r = (int) Math.floor(128 * (Math.sin(hue) + 1));
        int g = (int) Math.floor(128 * (Math.sin(hue + 2) + 1));
        int b = (int) Math.floor(128 * (Math.sin(hue + 4) + 1));
        paint.setColor(Color.argb(128, r, g, b));
        hue += 0.03;
    }
}
