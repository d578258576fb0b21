/*
 * Draws a pulsing ring of chords from the wave bytes in the primary pass, and thick pink radial
 * strokes, one per 16-byte band, in the secondary pass. Both passes go through computePoint, whose
 * distance from the centre is multiplied by sin(phase) + 1.2. drawPrimary advances phase by 0.04
 * after each frame, so the ring breathes between 0.2 and 2.2 times its base size. lastRadius keeps
 * the latest distance computed.
 */
package com.fenvaro.musiclib.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import musicplayer.theme.bass.equalizer.R;

public class EnergyBlockRenderer extends BaseRenderer {
    private final String tag = "EnergyBlockRenderer";
    private int bandCount = 16;
    private Paint glowPaint;
    private Paint linePaint;
    float phase = 0f, innerScale = 0.83f, lastRadius = 0f;

    public EnergyBlockRenderer(Context context){
        int pinkSize = context.getResources().getDimensionPixelSize(R.dimen.pink_size);

        linePaint = new Paint();
        linePaint.setStrokeWidth(3f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(255,222, 92, 143));

        glowPaint = new Paint();
        glowPaint.setStrokeWidth(pinkSize);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setColor(Color.argb(255,255, 192, 203));
    }

    private float[] computePoint(float[] inputPoint, Rect rect, float scale) {
        float centreX = rect.width() / 2;
        float centreY = rect.height() / 2;

        float percentX = inputPoint[0];
        float percentY = inputPoint[1];

        double theta = (float) (percentX * 2 * Math.PI);

        //length computed from volume and constants

        float s = (float) ((innerScale * percentY / 2 + (1 - innerScale) * (rect.width() / 2))
                * (Math.sin(phase) + 1.2) / scale);
        lastRadius = s;

        return new float[]{(float) (centreX + s * Math.sin(theta)), (float) (centreY + s * Math.cos(theta))};
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {
        // 1 / bandCount is 0 in integer division, so every sample is visited
        for(int i = 0; i < fftBytes.length - 1 / bandCount; i++){
            float pwr = rect.height() / 2 + (byte) (128 + fftBytes[i])
                    * (rect.height() / 2) / 128;
            // The angle fraction steps by 16/(n−1) per sample and passes 1 after the first
            // sixteenth of the array, so the loop winds around the circle about 16 times, with sin
            // and cos wrapping it.
            float[] point1 = computePoint(new float[]{
                            ((float) (bandCount * i)) / (fftBytes.length - 1), pwr},
                    rect, 2.2f);
            primaryPoints[i * 4] = point1[0];
            primaryPoints[i * 4 + 1] = point1[1];

            pwr = rect.height() / 2 + (byte) (128 + fftBytes[i])
                    * (rect.height() / 2) / 128;

            // Uses the same byte i as the first endpoint, so each segment is a chord at one
            // distance that spans one angle step.
            float[] point2 = computePoint(new float[]{
                            ((float) (bandCount * (i + 1))) / (fftBytes.length - 1), pwr},
                    rect, 2.2f);
            primaryPoints[i * 4 + 2] = point2[0];
            primaryPoints[i * 4 + 3] = point2[1];
        }

        canvas.drawLines(primaryPoints, linePaint);

        //increment the phase
        phase += 0.04;
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {
        // Reads bytes 16i and 16i + 1, and both stay inside the array because i stays below n/16.
        for(int i = 0; i < fftBytes.length / bandCount; i++){

            //get value from dft bin
            float modulus =(fftBytes[bandCount * i] * fftBytes[bandCount * i] + fftBytes[bandCount * i + 1] * fftBytes[bandCount * i + 1]);

            // 75 times the base-10 log, so bytes 10 and 0 give 100, log 2, and then 150. A zero
            // sum gives negative infinity, which the lower clamp turns into 0.
            modulus = (float) Math.log10(modulus)* 75;
            if(modulus > 220) {
                modulus = 220;
            }
            if(modulus < 0) {
                modulus = 0;
            }
            //0 is too small
            modulus += 20;

            //compute the two drawing positions for this dft bin
            float[] point = computePoint(
                    new float[]{(float) (bandCount* i) / (fftBytes.length - 1), (float) (rect.height() / 2 - modulus / 100f)},
                    rect,
                    1.8f
            );
            secondaryPoints[i * 4]     = point[0];
            secondaryPoints[i * 4 + 1] = point[1];

            point = computePoint(new float[]{(float) (bandCount * i) / (fftBytes.length - 1), (float) (rect.height() / 2 + modulus)},
                    rect,
                    1.8f);
            secondaryPoints[i * 4 + 2] = point[0];
            secondaryPoints[i * 4 + 3] = point[1];
        }
        canvas.drawLines(secondaryPoints, glowPaint);
    }
}
