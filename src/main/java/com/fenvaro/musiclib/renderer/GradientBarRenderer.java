/*
 * Draws one vertical line per byte at x equal to the byte index, going upward from two thirds of
 * the rect height. The lines are coloured by a blue-to-green gradient set up for the height given
 * at construction. The secondary pass draws nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientBarRenderer extends BaseRenderer {
    private Paint paint;
    private int offset = 0;
    private Shader gradient;

    public GradientBarRenderer(int height) {
        paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 255, 102, 204));
        paint.setStyle(Paint.Style.STROKE);

        gradient = new LinearGradient(0, 0, 0, height,
                Color.BLUE, Color.GREEN, Shader.TileMode.MIRROR);
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {
        if(fftBytes == null) {
            return;
        }
        paint.setShader(gradient); //use shader each time we draw

        int fic = 0;
        for (int i = 0; i < fftBytes.length - 1; i++) {

            if (fic < fftBytes.length) {
                // abs gives 0 to 128, and adding 128 then casting to byte wraps this to abs − 128.
                // With height 300, a byte of 0 reaches 200 − 300 = −100, and ±128 gives a line of
                // zero length.
                int pwr = rect.height() * 2 / 3 + (byte) (128 + Math.abs(fftBytes[fic])) * rect.height() / 128 + offset;
                canvas.drawLine(i, rect.height() * 2 / 3, i, pwr, paint);
            }
            fic++;
        }
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {

    }
}
