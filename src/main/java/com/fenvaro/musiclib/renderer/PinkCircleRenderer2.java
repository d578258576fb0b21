package com.fenvaro.musiclib.renderer;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenvaro.musiclib.renderer.trail.BezierTrail;

import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

/**
 *
 * @Description: Particle
 */
public class PinkCircleRenderer2 extends BaseRenderer{
    private Paint blurPaint;
    private Paint linePaint;

    private Paint outerPaint;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * 100 rows of 10 ints, all 0 at first; each frame makes one trail call per row.
     */
    int [][] spots=new int[100][10];
    private BezierTrail ringDrawer;
    private int color;
    private float [] outerLines;
    private Random random;
    private int count=4;
    /**
     * Inner bar radius: the pink_circle dimension plus 100 px.
     */
    private int innerRadius=-1;
    private int minLength=5;
    private int outerRadius=0;
    float rotation = 0f;
    float mix = 0.83f;
    float phase = 2.5f;
    float blend = 0f;

    public PinkCircleRenderer2(Context context, int color){
        this.color = color;

        int resourceId = R.dimen.pink_circle;
        innerRadius = context.getResources().getDimensionPixelSize(resourceId) + 100;
        outerRadius = innerRadius + 20;

        blurPaint = new Paint();
        blurPaint.setStrokeWidth(5);
        blurPaint.setAntiAlias(true);
        // -1 is opaque white (0xFFFFFFFF). It is replaced by pink here, and resourceId is reused
        // only to hold that colour.
        if (color == -1) {
            resourceId = Color.argb(255, 255, 102, 204);
            blurPaint.setColor(resourceId);
        } else {
            blurPaint.setColor(color);
        }
        blurPaint.setStyle(Paint.Style.STROKE );
        BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.OUTER;
        // An OUTER blur draws only the glow outside the stroke, with a blur radius of 15.
        blurPaint.setMaskFilter(new BlurMaskFilter(15, blur));

        outerPaint = new Paint();
        outerPaint.setStrokeWidth(2);
        outerPaint.setAntiAlias(true);
        outerPaint.setAlpha(100);
        outerPaint.setStrokeCap(Paint.Cap.ROUND);
        if (color == -1) {
            resourceId = Color.argb(205, 255, 192, 203);
            outerPaint.setColor(resourceId);
        } else {
            outerPaint.setColor(color);
        }

        linePaint=new Paint();
        linePaint.setStrokeWidth(5);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        if (color == -1) {
            resourceId = Color.argb(255, 255, 102, 204);
            linePaint.setColor(resourceId);
        } else {
            linePaint.setColor(color);
        }
        random=new Random();
        ringDrawer = new BezierTrail();
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        // Reallocated only when too small. The loop writes 480 floats, so bytes needs at least 120
        // entries for this buffer.
        if(outerLines==null || outerLines.length<bytes.length*4){
            outerLines=new float[bytes.length*4];
        }
        int radius;
        for(int i=0; i<120; i++){
            // Indexes ceil(i * 8.5) reach 1012, so bytes needs at least 1013 entries. With a
            // height of 800: a byte of 64 gives (5 + 100) / 2 = 52, and a byte of 0 wraps to -128
            // and gives (5 - 200) / 2 = -97, a bar pointing inward.
            radius=(minLength+(byte)(-Math.abs(bytes[(int)Math.ceil(i*8.5)])+128)*(rect.height()/4)/128)/2;

            // 120 steps of 3 degrees cover the full 360.
            primaryPoints[4*i]=(float)(rect.width()/2+innerRadius*Math.cos(Math.toRadians(3*i)));
            primaryPoints[4*i+1]=(float)(rect.height()/2+innerRadius*Math.sin(Math.toRadians(3*i)));
            primaryPoints[4*i+2]=(float)(rect.width()/2+(innerRadius+radius)*Math.cos(Math.toRadians(3*i)));
            primaryPoints[4*i+3]=(float)(rect.height()/2+(innerRadius+radius)*Math.sin(Math.toRadians(3*i)));
            outerLines[4*i]=(float)(rect.width()/2+innerRadius*Math.cos(Math.toRadians(3*i)));
            outerLines[4*i+1]=(float)(rect.height()/2+innerRadius*Math.sin(Math.toRadians(3*i)));
            // Outer bars extend 20 px past the inner ones.
            outerLines[4*i+2]=(float)(rect.width()/2+(innerRadius+radius+20)*Math.cos(Math.toRadians(3*i)));
            outerLines[4*i+3]=(float)(rect.height()/2+(innerRadius+radius+20)*Math.sin(Math.toRadians(3*i)));
        }

        // The blurred pass goes first so the solid pass covers its centre. Every four floats in
        // primaryPoints form one line.
        canvas.drawLines(primaryPoints,blurPaint);
        canvas.drawLines(primaryPoints,linePaint);

        for(int[] spot:spots){
            // Each call gets a fresh random 0 to 7.
            ringDrawer.draw(canvas, rect.width()/2, rect.height()/2, spot, rect, 3, random.nextInt(8), color);
        }
        canvas.drawLines(outerLines,outerPaint);
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {

    }
}
