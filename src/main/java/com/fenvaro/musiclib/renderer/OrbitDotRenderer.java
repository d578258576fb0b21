/*
 * Maps the data onto a polar waveform stored in primaryPoints and moves a dot around the centre,
 * drawn by ColoredBezierTrail once per row of dotColors. transformPoint returns a point and also
 * stores orbitRadius, so the dot uses the radius of the last point mapped in the same frame.
 * drawSecondary does nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvaro.musiclib.renderer.trail.ColoredBezierTrail;

/**
 *
 * @Description: Particle
 */
public class OrbitDotRenderer extends BaseRenderer {
    private Paint dotPaint;
    /**
     * 100 rows of 10 ints, all 0 at first; each frame makes one trail call per row.
     */
    int [][] dotColors=new int[100][10];
    private ColoredBezierTrail dotDrawer;
    private double speed=0.005;
    private double orbitRadius;
    private float angle=0;
    /**
     * orbitRadius is the polar radius divided by this value.
     */
    private float radiusDivisor=(float)1.2;

    float rotation = 0f;
    float mix = 0.4f;
    float phase = 0f;
    float blend = 0.4f;

    public OrbitDotRenderer(double speed, float radiusDivisor) {

        this.speed=speed;
        this.radiusDivisor=radiusDivisor;
        dotPaint = new Paint();
        dotPaint.setStrokeWidth(3);
        dotPaint.setStyle(Paint.Style.STROKE);

            dotPaint.setColor(Color.argb(205,255,192,203));

        dotPaint.setAlpha(150);

        dotDrawer = new ColoredBezierTrail();
    }

    private float[] transformPoint(float p[], Rect rect){
        double x0=(double) (rect.width()/2);
        double y0=(double) (rect.height()/2);
        double theta=p[0]*Math.PI*2;
        // Example with blend 0.4 and width 1000: l = 0.2 * p[1] + 300.
        double l=p[1]*blend/2+(1-blend)*(rect.width()/2);
        // With mix 0.4 and rotation 0, sin(0) is 0 and the factor is 0.6 + 0.4 * 0.5 = 0.8.
        double r=l*(1-mix+mix*(1+Math.sin(rotation))/2);
        orbitRadius=r/radiusDivisor;
        double x=x0+orbitRadius*Math.sin(theta+phase);
        double y=y0+orbitRadius*Math.cos(theta+phase);
        float []result=new float[2];
        result[0]=(float) x;
        result[1]=(float) y;
        return result;
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        for (int i=0; i<bytes.length-1; i++) {
            // The byte cast wraps: a sample of 0 becomes -128 and gives y = 0, while -128 becomes
            // 0 and gives y = height / 2. This needs room for 4 * (bytes.length - 1) floats in
            // primaryPoints.
            float[] cartPoint={(float)(i)/(bytes.length-1),rect.height()/2+(byte)(bytes[i]+128)*(rect.height()/2)/128};
            float [] polarPoint=transformPoint(cartPoint,rect);
            primaryPoints[4*i]=polarPoint[0];
            primaryPoints[4*i+1]=polarPoint[1];
            float[] cartPoint2={(float)(i+1)/(bytes.length-1),rect.height()/2+(byte)(bytes[i+1]+128)*(rect.height()/2)/128};
            float [] polarPoint2=transformPoint(cartPoint2,rect);
            primaryPoints[4*i+2]=polarPoint2[0];
            primaryPoints[4*i+3]=polarPoint2[1];
        }

        angle+=speed;
        // At the default speed of 0.005, the angle wraps to 0 about every 2000 frames.
        if(angle>10)angle=0;
        float x=rect.width()/2+ (float)(orbitRadius* Math.cos(angle*9.864600932271951));
        float y=rect.height()/2+ (float)(orbitRadius* Math.sin(angle*9.864600932271951));

        for (int [] colors : dotColors){
            // Every row is drawn at the same point, whose coordinates are truncated to ints.
            dotDrawer.draw(canvas,(int)x, (int)y,colors,rect,(float)orbitRadius/100);
        }
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {

    }
}
