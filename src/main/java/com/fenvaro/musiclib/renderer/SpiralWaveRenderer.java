/*
 * Maps the data onto a polar waveform in primaryPoints and draws 100 DriftingDot particles in
 * white. Each dot gets a random value whose upper bound grows with the last polar radius.
 * initParticles must run before drawPrimary, because particles stays null until then.
 * drawSecondary does nothing.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenvaro.musiclib.renderer.trail.DriftingDot;
import com.fenvaro.musiclib.renderer.trail.RandomUtil;

/**
 *
 * @Description: Particle
 */
public class SpiralWaveRenderer extends BaseRenderer {
    /**
     * Radius of the last point mapped by transformPoint.
     */
    private double level;
    float rotation = 0f;
    float mix = 0.4f;
    float phase = 0f;
    float blend = 0.4f;
    private DriftingDot[] particles;
    private float offset = 0.0f;
    private Paint linePaint = new Paint();
    private RandomUtil glow;
    public SpiralWaveRenderer() {
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);

        glow = new RandomUtil();
    }

    public void initParticles(int width, int height) {
        // Replaces any earlier set of dots, so calling it again after a size change starts them
        // afresh.
        particles = new DriftingDot[100];
        for (int i = 0; i < 100; i++) {
            particles[i] = DriftingDot.create(width, height, linePaint);
        }
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        for (int i=0; i<bytes.length-1; i++) {
            // The byte cast wraps: a sample of 0 becomes -128 and gives y = 0, and -128 gives y =
            // height / 2.
            float[] cartPoint={(float)(i)/(bytes.length-1),rect.height()/2+(byte)(bytes[i]+128)*(rect.height()/2)/128};
            float [] polarPoint=transformPoint(cartPoint,rect);
            primaryPoints[4*i]=polarPoint[0];
            primaryPoints[4*i+1]=polarPoint[1];
            float[] cartPoint2={(float)(i+1)/(bytes.length-1),rect.height()/2+(byte)(bytes[i+1]+128)*(rect.height()/2)/128};
            float [] polarPoint2=transformPoint(cartPoint2,rect);
            primaryPoints[4*i+2]=polarPoint2[0];
            primaryPoints[4*i+3]=polarPoint2[1];
        }
        for (DriftingDot particle : particles) {
            // Example: a level of 300 gives an upper bound of 13.
            particle.draw(canvas,Color.WHITE,glow.randomBetween(5,10+(float)level/100));
        }
    }

    private float[] transformPoint(float p[], Rect rect){
        double x0=(double) (rect.width()/2);
        double y0=(double) (rect.height()/2);
        double theta=p[0]*Math.PI*2;
        double l=p[1]*blend/2+(1-blend)*(rect.width()/2);
        // With blend 0.4, mix 0.4 and rotation 0: width 1000 and p[1] = 400 give l = 80 + 300 =
        // 380 and r = 304.
        double r=l*(1-mix+mix*(1+Math.sin(rotation))/2);
        this.level=r;
        // Sine for x and cosine for y put theta 0 straight below the centre. Growing theta moves
        // toward the right, which is counterclockwise on screen.
        double x=x0+r*Math.sin(theta+phase);
        double y=y0+r*Math.cos(theta+phase);
        float []result=new float[2];
        result[0]=(float) x;
        result[1]=(float) y;
        return result;
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {

    }
}
