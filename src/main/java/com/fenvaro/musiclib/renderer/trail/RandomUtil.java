/*
 * Wraps one static Random shared by all instances. It gives uniform values in [0, max), or between
 * two bounds given in either order. randomInt throws when max is 0 or less.
 */
package com.fenvaro.musiclib.renderer.trail;

import java.util.Random;

public class RandomUtil {

    private final static Random random = new Random();

    public float randomBetween(float a, float b) {
        float min = Math.min(a, b);
        float max = Math.max(a, b);

        return min + randomFloat(max - min);
    }

    public float randomFloat(float max) {
        return random.nextFloat() * max;
    }

    public int randomInt(int max) {
        return random.nextInt(max);
    }
}
