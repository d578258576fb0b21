/*
 * Draws expanding rings, each with one dot riding on it, that fade out as they grow. A new ring is
 * spawned about once per second. drawSecondary turns a few data bytes into amplitude, and
 * spawnParticle copies a tenth of it into each new ring as a radius add-on. drawPrimary spawns,
 * grows, draws and removes rings. Each Particle reads baseRadius, maxRadius, lifeMillis and
 * interpolator from the outer instance on every frame, so changing them also affects rings already
 * alive. updateSize sets maxRadius; until it is called, rings move from baseRadius toward a radius
 * of 0.
 */
package com.fenvaro.musiclib.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.fenvaro.musiclib.util.Logger;
import com.fenvaro.musiclib.util.SystemUiUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import musicplayer.theme.bass.equalizer.R;

/**
 *
 * @Description: 点点波浪扩散
 */
public class EnergyBlockRenderer3 extends BaseRenderer{
    private final String tag = "EnergyBlockRenderer";
    /*
       圆的基础半径
    */
    private float baseRadius = 165;

    /*
     * 圆的最大半径 = min(width,height) * scale/2
     */
    private float scale = 0.99f;

    /*
     * 每个波动的扩散动画时长
     */
    private long lifeMillis = 3 * 1000;

    /*
     * 每个波动产生的间隔时长
     */
    private int spawnIntervalMillis = 1000;

    /*
     * 扩散动画所用的差值器
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /*
        所有波的集合
     */
    private List<Particle> particles = new ArrayList<>();

    /**
     * Radius a ring reaches at the end of its life. Only updateSize sets it, and it is 0 before
     * that call.
     */
    private float maxRadius;

    /**
     * Time of the last spawn in milliseconds. Because it starts at 0, the first drawn frame spawns
     * a ring at once.
     */
    private long lastSpawnTime;

    /*
       画波动的画笔
     */
    private Paint strokePaint;

    private Paint dotPaint;

    /**
     * Latest value computed in drawSecondary. Rings spawned later keep amplitude / 10 as their
     * radius add-on, so rings already alive do not change.
     */
    private float amplitude;

    private int size;

    /*
        随机数
     */
    public static Random random;
    /**
     * Shared angle offset. Every drawn ring nudges it, and it resets together with progress; each
     * new ring copies it plus a random 0 to 29 as its own angle.
     */
    private float angle = 0.0f;
    private Path path;
    /**
     * Grows by 0.0001 per drawn ring, so after about 1000 ring draws it passes 0.1. Then it and
     * angle both return to 0, which restarts the dot's travel.
     */
    private float progress = 0.0f;

    /**
     * 粒子
     */
    private class Particle {
        // 圆半径, 点半径
        private float radius;
        /**
         * Dot size in pixels, picked from 5 to 19 at spawn.
         */
        private int dotRadius;
        private double angle;
        // 半径附加量
        private float scale = 1.0f;
        // 粒子出生时间
        private long birthTime = System.currentTimeMillis();

        /**
         * 叠加到圆半径上的附加量
         */
        public float getScale() {
            return scale;
        }

        /**
         * 更新半径
         */
        public float updateRadius() {
            // 时间流逝比例
            float ratio = (System.currentTimeMillis() - birthTime) * 1.0f / lifeMillis;
            // 半径
            radius = baseRadius + interpolator.getInterpolation(ratio) * (maxRadius - baseRadius) + getScale();
            return radius;
        }

        public double getAngle() {
            return angle;
        }

        public int getDotRadius() {
            return dotRadius;
        }

        /**
         * 获取最近一次计算的圆半径
         */
        public float getRadius() {
            return radius;
        }

        public void setAngle(double angle) {
            this.angle = angle;
        }

        /**
         * 获取波动的透明度
         */
        public int getAlpha() {
            // 时间流逝比例
            float ratio = (System.currentTimeMillis() - birthTime) * 1.0f / lifeMillis;
            // With a linear interpolator, alpha is 255 at birth, 127 halfway through a 3 s life,
            // and 0 at the end.
            return (int) (255 * (1 - interpolator.getInterpolation(ratio)));
        }

        public void setDotRadius(int dotRadius) {
            this.dotRadius = dotRadius;
        }

        /**
         * 设置叠加到圆半径上的附加量
         */
        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    public EnergyBlockRenderer3(Context context, float opacity, int color) {
        // Opaque white is swapped for light grey 220, 220, 220.
        if (color == 0xFFFFFFFF) {
            color = Color.argb(255, 220, 220, 220);
        }
        // Half of 65% of the screen width; a 1080 px wide screen gives 351.
        baseRadius = SystemUiUtils.getScreenWidth(context) * 0.65f / 2;
        size = (int) (SystemUiUtils.getScreenWidth(context) * 0.65f);
        float roundWidth = context.getResources().getDimensionPixelSize(R.dimen.rotate_size);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(roundWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);

        dotPaint = new Paint();
        dotPaint.setStrokeWidth(13);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(color);
        random = new Random();
        // Replaces the field's accelerate-decelerate default, so rings expand at a constant speed.
        setInterpolator(new LinearInterpolator());
        path = new Path();
    }

    public EnergyBlockRenderer3(Context context, float opacity, int color, int size) {
        if (color == 0xFFFFFFFF) {
            color = Color.argb(255, 220, 220, 220);
        }
        // Integer division, so odd sizes drop half a pixel. Any size below 2 gives 0 and falls
        // back to the screen-width radius.
        baseRadius = size / 2;
        if (baseRadius == 0) {
            baseRadius = SystemUiUtils.getScreenWidth(context) * 0.65f / 2;
        }
        float roundWidth = context.getResources().getDimensionPixelSize(R.dimen.rotate_size);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(roundWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(color);

        dotPaint = new Paint();
        dotPaint.setStrokeWidth(13);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(color);
        random = new Random();
        setInterpolator(new LinearInterpolator());
        path = new Path();
        this.size = size;
        Logger.debug("", "##choose RotateRenderer");
    }

    private void spawnParticle() {
        long time = System.currentTimeMillis();
        // Allows at most one ring per spawnIntervalMillis. With a 3 s life, about three rings are
        // alive at once.
        if (time - lastSpawnTime < spawnIntervalMillis) {
            return;
        }
        Particle p = new Particle();
        p.setDotRadius(randomInRange(5, 20));
        p.setScale(amplitude / 10);
        p.setAngle(angle + random.nextInt(30));

        particles.add(p);
        lastSpawnTime = time;
    }

    public void updateSize(int w, int h) {
        maxRadius = (float) (Math.min(w, h) * scale / 2);
    }

    @Override
    public void drawPrimary(Canvas canvas, byte[] bytes, Rect rect) {
        // A ring spawned here is drawn in this same frame with an age near 0.
        spawnParticle();
        // 更新半径
        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            // Expired rings are removed through the iterator, which is the only safe way to remove
            // while looping over the list.
            if (System.currentTimeMillis() - particle.birthTime < lifeMillis) {
                // The stroke gets 60% of the ring's alpha and the dot gets a third of it.
                strokePaint.setAlpha(particle.getAlpha() * 3 / 5);
                dotPaint.setAlpha(particle.getAlpha() / 3);
                // updateRadius caches the new radius, so it must run before getRadius is used
                // below.
                canvas.drawCircle(rect.width() / 2, rect.height() / 2, particle.updateRadius(), strokePaint);
                // Each drawn ring advances the shared angle by 0.001 to 0.005.
                angle += 0.001 + random.nextInt(5) / 1000d;
                progress += 0.0001;
                if (progress > 0.1) {
                    angle = 0f;
                    progress = 0f;
                }
                // The dot sits on the ring at an angle built from its stored angle scaled by
                // progress. Math.cos and Math.sin take that value in radians.
                canvas.drawCircle(rect.width() / 2 + (float) (particle.getRadius() * Math.cos(360 - particle.getAngle() * 9.864600932271951 * progress)), rect.height() / 2 + (float) (particle.getRadius() * Math.sin(360 - particle.getAngle() * 9.864600932271951 * progress)), particle.getDotRadius(), dotPaint);
            } else {
                iterator.remove();
            }
        }
    }

    @Override
    public void drawSecondary(Canvas canvas, byte[] bytes, Rect rect) {
        // Only the amplitude from the last iteration survives. For example, 1024 bytes gives N =
        // 15. Fewer than 65 bytes gives N = 0 and leaves amplitude unchanged. If both bytes are 0,
        // amplitude is 0.
        int N = (bytes.length - 1) / 64;
        for (int i = 0; i < N; i++) {
            // Reads bytes[i] and bytes[i + 1], so only the first N + 1 bytes are used.
            byte rfk = bytes[i];
            byte ifk = bytes[i + 1];
            // dB = 10 * log10(rfk * rfk + ifk * ifk);
            float magnitude = rfk * rfk + ifk * ifk;
            // Example: rfk 3 and ifk 4 give magnitude 25, log10 about 1.398, and amplitude about
            // 104.8.
            amplitude = magnitude > 0 ? (float) Math.log10(magnitude) * 75.0f : 0f;
        }
    }

    //随机数生成
    public int randomInRange(int min, int max) {
        if (max > min) {
            // min is inclusive and max is exclusive. If max is not above min, the method returns
            // 0.
            return random.nextInt(max - min) + min;
        }
        return 0;
    }

    /**
     * 设置圆状波纹扩散的差值器，传入null时使用LinearInterpolator
     *
     * @param interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }
}
