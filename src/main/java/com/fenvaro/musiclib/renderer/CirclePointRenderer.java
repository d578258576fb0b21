/*
 * Places the FFT bytes as round points on a closed loop around the rect centre and strokes a thin
 * ring through that loop. computePoint turns each sample's position in the array into an angle and
 * its remapped byte into a distance, and stores the latest distance in radius, which drawPrimary
 * then uses for the ring, so the ring must be drawn after the points. The two constructors differ
 * only in how the base size is chosen, and both swap a white input colour for pink. Nothing is
 * drawn in the secondary pass.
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

public class CirclePointRenderer extends BaseRenderer {

    private int size;
    private int sampleStep = 1;
    private float scale = 1.9F;

    float baseRadius = 0;
    private float ringRatio = 0.758f;
    private float ratioSecond = 0.655f;
    private double radius = 0;
    private Paint ringPaint;
    private Paint haloPaint;
    private Paint pointPaint;

    float angle = 0, innerScale = 0.4f, phase = 0;
    float outerScale = 0.4f;
    float offset = 0;

    public CirclePointRenderer(Context context, int color){

        // The dimension's pixel size divided by 10, so 19 px gives 1.9.
        scale = context.getResources().getDimensionPixelSize(R.dimen.circle_point_size) / 10f;
        if(color == Color.WHITE){
            color = Color.argb(255, 255, 102, 204);
        }

        // Half of 65% of the screen width, so a 1080 px screen gives 351.
        baseRadius = SystemUiUtils.getScreenWidth(context) * 0.65f / 2;
        size = (int) (SystemUiUtils.getScreenWidth(context) * 0.65f);

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(1.0f);
        ringPaint.setColor(color);
        ringPaint.setStyle(Paint.Style.STROKE);

        haloPaint = new Paint();
        haloPaint.setStrokeWidth(3.0f);
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setColor(color);
        haloPaint.setAlpha(50);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(5f);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setColor(color);
    }
    public CirclePointRenderer(Context context, int color, int size){

        scale = context.getResources().getDimensionPixelSize(R.dimen.circle_point_size) / 10f;
        if(color == Color.WHITE){
            color = Color.argb(255, 255, 102, 204);
        }

        // Integer halving, so a size of 0 or 1 makes this 0 and falls back to the screen-width
        // figure below.
        baseRadius = size / 2;
        if(baseRadius == 0){
            baseRadius = SystemUiUtils.getScreenWidth(context) * 0.65f / 2;
        }
        ringPaint = new Paint();
        ringPaint.setStrokeWidth(1.0f);
        ringPaint.setColor(color);
        ringPaint.setStyle(Paint.Style.STROKE);

        haloPaint = new Paint();
        haloPaint.setStrokeWidth(3.0f);
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setColor(color);
        haloPaint.setAlpha(50);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(5f);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setColor(color);
        this.size = size;
        Logger.debug("","##choose CirclePointRenderer");
    }

    private float[] computePoint(float[] inputPoint, Rect rect, float scale) {
        double centreX = rect.width() / 2;
        double centreY = rect.height() / 2;
        double finalX, finalY;

        float percentX = inputPoint[0];
        float percentY = inputPoint[1];

        // A percentX running from 0 to 1 covers one full turn; with sin for x and cos for y, 0
        // points straight down from the centre.
        double theta = percentX * 2 * Math.PI;

        //length computed from volume and constants
        double length = outerScale * percentY + (1 - outerScale) * (rect.width() / 2);
        // Stored in the field, so after a frame it holds the radius of the last computed point.
        radius = (ringRatio + Math.sin(angle)) * length;

        //translate into cartesian
        finalX = centreX + radius * Math.sin(theta);
        finalY = centreY + radius * Math.cos(theta);

        return new float[]{(float) finalX, (float) finalY};
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {
        // Stops one short of the end because each pass also reads byte i + 1; each pass writes 4
        // floats, so the inherited primaryPoints needs at least 4·(n−1) entries.
        for(int i = 0; i < fftBytes.length - 1; i++) {
            // Adding 128 and casting back to byte wraps the value: with height 400, a byte of 0
            // becomes -128 and maps to 0, while -1 becomes 127 and maps to 398.
            int startY1 = rect.height() / 2 + (byte) (128 + fftBytes[i])
                    * (rect.height() / 2) / 128;
            float[] newDrawPoint = computePoint(
                    new float[]{(float) i / (fftBytes.length - 1), startY1
                    }, rect, scale);
            primaryPoints[i * 4] = newDrawPoint[0];
            primaryPoints[i * 4 + 1] = newDrawPoint[1];
            newDrawPoint = computePoint(
                    new float[]{(float) (i + 1) / (fftBytes.length - 1), rect.height() / 2 +
                            (byte) (128 + fftBytes[i + 1]) * (rect.height() / 2) / 128
                    }, rect, scale);
            primaryPoints[i * 4 + 2] = newDrawPoint[0];
            primaryPoints[i * 4 + 3] = newDrawPoint[1];
        }
        // drawPoints reads the array as x,y pairs, so each interior sample is drawn twice, once as
        // the end of one pair and once as the start of the next.
        canvas.drawPoints(primaryPoints, pointPaint);

        // Uses the radius left by the last computePoint call in the loop above, so this must stay
        // after the loop.
        canvas.drawCircle(rect.width() / 2, rect.height() / 2, (float) radius, ringPaint);
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {
        //don't draw secondary points for this renderer
    }
}
