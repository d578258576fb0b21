/*
 * Samples 50 evenly spaced bytes and draws each one as two blurred strokes, mirrored above and
 * below the middle height; quieter bytes give longer strokes.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class MirrorLineRenderer extends BaseRenderer {
    protected int color = Color.BLUE;
    private float pointCount = 50f;
    private Paint paint;

    public MirrorLineRenderer() {
        paint = new Paint();
        paint.setStrokeWidth(5f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 0, 0, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setMaskFilter(new BlurMaskFilter(15,BlurMaskFilter.Blur.SOLID));
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] fftBytes, Rect rect) {
        if(fftBytes == null){
            return;
        }
        final float lineWidth = rect.width() /pointCount;
        float step = fftBytes.length/ pointCount;
        for(float i = 0; i< pointCount; i++){
            // With 1024 bytes the step is 20.48, so sample 1 reads index 21; the index stays
            // inside the array when it holds at least 50 bytes.
            int index = (int) Math.ceil(i*step);

            // The length is (128 − |b|)·(h/2)/128: height 400 and byte 64 give 100 px each way,
            // and byte 0 gives the full half height.
            int startY_1 = (rect.height() / 2) +
                    ( 128 - Math.abs(fftBytes[index] ))
                            * (rect.height() / 2) / 128;
            int startY_2 = (rect.height() / 2) -
                    ( 128 - Math.abs(fftBytes[index] ))
                            * (rect.height() / 2) / 128;

            // Centres each stroke in its slot, so width 1000 gives slots of 20 px and x = 10, 30
            // and so on.
            final float startx = i*lineWidth + lineWidth/2;
            canvas.drawLine(startx, startY_2  , startx , rect.height()/2, paint);
            canvas.drawLine(startx, startY_1  , startx , rect.height()/2, paint);

        }
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] fftBytes, Rect rect) {
    }


}
