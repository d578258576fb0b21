/*
 * Draws one blurred dot per call that moves along a random cubic Bezier curve, growing and then
 * shrinking as it goes. Each trail's state is kept in the caller's int array. draw reads progress,
 * length and four curve points from that array, advances one step, paints the dot and writes the
 * values back, so the same array must be passed in every frame. Reusing saved points needs a curve
 * to have been started earlier on this instance.
 */
package com.fenvaro.musiclib.renderer.trail;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

public class BezierTrail {

    private Point startPoint;
    private Point controlPoint1;
    private Point controlPoint2;
    private Point endPoint;

    private Paint paint;

    private float radius = 0.0F;
    private float length = 0.0F;
    private float progress = 0.0F;
    private int originX;
    private int originY;
    private float maxRadius = 5.0F;
    private float speed = 3.0F;
    private Random random = new Random();
    public boolean enabled = true;

    public BezierTrail() {
        initPaint();
    }

    /**
     * Adds speed to progress and makes radius rise and fall over the trail. For example, with
     * length 100, maxRadius 5 and speed 3, progress 30 gives 5*30/50 = 3 and progress 80 gives
     * 5-(80/50-1)*5 = 2. At exactly the midpoint neither branch runs, so radius keeps its last
     * value. Reaching length sets progress, length and radius to zero, which ends the trail.
     */
    private void updateRadius() {
        progress += speed;
        if (progress < length / 2 && progress != 0) {
            radius = maxRadius * (progress / (length / 2));
        } else if (progress > length / 2 && progress < length) {
            radius = maxRadius - (progress / (length / 2) - 1) * maxRadius;
        } else if (progress >= length) {
            progress = 0;
            length = 0;
            radius = 0;
        }
    }

    /**
     * params needs at least ten ints: [0] progress, [1] length, then the x,y pairs of start,
     * controlPoint1, controlPoint2 and end. intensity and center serve as the origin x and y.
     * Returns null when no curve exists yet and none may start.
     */
    public int[] draw(Canvas canvas, int intensity, int center, int[] params, Rect rect, float speed, float maxRadius, int drawColor) {
        originX = intensity;
        originY = center;
        // Both stored values get the same +15, so the equality test below gives the same result as
        // on the raw values.
        this.progress = params[0] + 15;
        this.length = params[1] + 15;
        this.speed = speed;
        this.maxRadius = maxRadius;
        // A new curve starts only while enabled, for example after the array was reset to (0,0).
        // Clearing enabled lets a running curve finish but starts no new one.
        if (this.progress == this.length && enabled) {
            // trend is non-zero 24 times in 25, so length is usually 1..width/8: width 800 gives
            // 1..100, and otherwise 1..400. rect.width() must be at least 16, because
            // Random.nextInt throws on a bound of zero here and below.
            this.length = randomOffset(rect.width() / 2, random.nextInt(25)) + 1;
            this.progress = 0;
            startPoint = new Point(originX, originY);
            controlPoint1 = (randomPointAround(startPoint.x, startPoint.y, (int) this.length));
            controlPoint2 = (randomPointAround(startPoint.x, startPoint.y,
                    random.nextInt(rect.width() / 16)));
            endPoint = (randomPointAround(controlPoint1.x, controlPoint1.y,
                    random.nextInt(rect.width() / 16)));
        } else if (startPoint != null && controlPoint1 != null && controlPoint2 != null
                && endPoint != null) {
            startPoint.set(params[2], params[3]);
            controlPoint1.set(params[4], params[5]);
            controlPoint2.set(params[6], params[7]);
            endPoint.set(params[8], params[9]);
        } else {
            return null;
        }
        updateRadius();
        // Because controlPoint1 is passed last, the dot runs from the origin (t=0) to
        // controlPoint1 (t=1), about length pixels away.
        Point point = bezierPoint(progress / length, startPoint, controlPoint2, endPoint,
                controlPoint1);
        // -1 selects the default pink, so opaque white, which is also -1, cannot be requested.
        if (drawColor == -1) {
            drawColor = Color.argb(205, 255, 102, 204);
        }
        paint.setColor(drawColor);
        // Replaces the alpha of whatever colour was passed in, including the 205 of the default.
        paint.setAlpha(150);
        canvas.drawCircle(point.x, point.y, radius, paint);
        // After updateRadius ends a trail both values are zero, so the stored (0,0) makes the next
        // call start a new curve.
        if (progress == length) {
            params[0] = 0;
            params[1] = 0;
        } else {
            params[0] = (int) progress;
            params[1] = (int) length;
            params[2] = startPoint.x;
            params[3] = startPoint.y;
            params[4] = controlPoint1.x;
            params[5] = controlPoint1.y;
            params[6] = controlPoint2.x;
            params[7] = controlPoint2.y;
            params[8] = endPoint.x;
            params[9] = endPoint.y;
        }
        return params;
    }

    /**
     * The offset lies on a circle of radius length, give or take truncation, with an independent
     * sign per axis. For example, length 5 and newX 3 give newY 4, so (x±3, y±4). A length of 0 or
     * less becomes 1, giving (x, y±1).
     */
    private Point randomPointAround(int x, int y, int i) {
        int length = i;
        if (i <= 0) {
            length = 1;
        }
        int newX = random.nextInt(length);
        int newY = (int) Math.sqrt(length * length - newX * newX);
        int px = x + randomSign(newX);
        int py = y + randomSign(newY);
        Point point = new Point(px, py);
        return point;
    }

    private int randomOffset(int range, int trend) {
        return trend != 0 ? random.nextInt(range / 4) : random.nextInt(range);
    }

    private int randomSign(int x) {
        return (random.nextBoolean()) ? x : 0 - x;
    }

    // Cubic Bezier in Bernstein form, truncating to int after each term
    private Point bezierPoint(float t, Point p0, Point p1, Point p2, Point p3) {
        // At t=0.5 the four weights are 0.125, 0.375, 0.375 and 0.125. t=0 returns p0 and t=1
        // returns p3.
        float u = 1.0F - t;
        float tt = t * t;
        float uu = u * u;
        float uuu = uu * u;
        float ttt = tt * t;
        Point point = new Point((int) (p0.x * uuu), (int) (p0.y * uuu));
        float w1 = uu * 3.0F * t;
        point.x = (int) (point.x + p1.x * w1);
        point.y = (int) (point.y + w1 * p1.y);
        float w2 = u * 3.0F * tt;
        point.x = (int) (point.x + p2.x * w2);
        point.y = (int) (point.y + w2 * p2.y);
        point.x = (int) (point.x + p3.x * ttt);
        point.y = (int) (point.y + ttt * p3.y);
        return point;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(25.0F);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // The SOLID blur keeps the circle opaque and adds a soft 5-pixel halo outside it.
        paint.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.SOLID));
    }
}
