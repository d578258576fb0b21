/*
 * Moves one dot downward with a slowly wobbling heading and draws it on each call. Once the dot
 * leaves the visible area it returns just above the top edge at a random x. create rolls the
 * position, heading, speed and radius. draw recolours the shared paint, moves the dot one step
 * using the canvas's current size, then paints it.
 */
package com.fenvaro.musiclib.renderer.trail;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class DriftingDot {

    private final Point position;
    private final float speed;
    private float radius;
    private final Paint paint;
    private final RandomUtil random;
    private float angle;

    private DriftingDot(RandomUtil random, Point position, float angle,
                        float speed, float radius, Paint paint) {
        this.random = random;
        this.position = position;
        this.speed = speed;
        this.radius = radius;
        this.paint = paint;
        this.angle = angle;
    }

    public static DriftingDot create(int width, int height, Paint paint) {
        RandomUtil random = new RandomUtil();
        int startX = random.randomInt(width);
        int startY = random.randomInt(height);
        Point position = new Point(startX, startY);
        final float baseAngle = (float) Math.PI / 2;
        // The factor lies in [0, 0.1), so after the -0.05 below the heading stays within 0.05 rad
        // of π/2, which points down the canvas.
        final float semiRandomAngleFactor = (random.randomFloat(25) / 25) * 0.1F;
        final float angle = baseAngle + semiRandomAngleFactor - 0.05F;
        final float speed = random.randomBetween(2, 4);
        final float radius = random.randomBetween(5, 15);
        return new DriftingDot(random, position, angle, speed, radius, paint);
    }

    private void move(int width, int height) {
        double nextX = position.x + ((double) speed * Math.cos(angle));
        double nextY = position.y + ((double) speed * Math.sin(angle));

        // The heading turns by less than 0.0025 rad per step, and only after this step's move has
        // used the old heading.
        angle += random.randomBetween(-25, 25) / 10000F;
        position.set((int) nextX, (int) nextY);

        if (!isVisible(width, height)) {
            resetPosition(width);
        }
    }

    public void draw(Canvas canvas, int drawColor, float maxRadius) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        paint.setColor(drawColor);
        paint.setAlpha((int) random.randomBetween(200,255));
        // A positive maxRadius overwrites the rolled radius field, so the dot keeps that size
        // afterwards.
        if (maxRadius > 0)
            radius = maxRadius;
        move(width, height);
        canvas.drawCircle(position.x, position.y, radius, paint);
    }

    private boolean isVisible(int width, int height) {
        return position.x >= 0 - radius - 1 &&
                position.x + radius <= width &&
                position.y >= 0 - radius - 1 &&
                position.y - radius < height;
    }

    private void resetPosition(int width) {
        position.x = random.randomInt(width);
        // y = -radius-1 is the lowest y that isVisible accepts, so the dot counts as visible and
        // enters from just above the top.
        position.y = (int) (0 - radius - 1);
        angle = (float) Math.PI / 2 + (random.randomFloat(25) / 25) * 0.1f - 0.05f;
    }
}
