/*
 * Draws 96 vertical bars from the middle height of the rect, one per leading FFT byte, in a single
 * drawLines call in the secondary pass; the primary pass draws nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BarLineRenderer extends BaseRenderer {
    private int barCount = 96;
    private Paint paint;
    private int color;
    public BarLineRenderer(int color, Paint paint){
        this.color = color;
        this.paint = paint;
    }
    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {
        // Integer division: a 960 px wide rect gives 10 px per bar, so the bars sit at x = 5, 15,
        // 25 and so on.
        int length = rect.width() / barCount;
        int centreY = rect.height();
        for(int i = 0; i < barCount; i++){
            float xBox = length * i + length / 2;
            secondaryPoints[i * 4] = xBox;
            secondaryPoints[i * 4 + 1] = centreY / 2;
            secondaryPoints[i * 4 + 2] = xBox;
            // Bytes are signed, so positive values rise above the middle and negative ones fall
            // below it, at 4 px per unit; 20 gives an 80 px bar.
            secondaryPoints[i * 4 + 3] = centreY / 2 - fftBytes[i] * 4;
        }
        canvas.drawLines(secondaryPoints, paint);
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {

    }
}
