/*
 * A custom View that paints a list of ParticleAnimator objects during its draw pass. Each of the
 * three standard View constructors calls initOffsets, which fills both entries of the two-element
 * offsets array with DensityUtils.dpToPx(32). onDraw lets the base View draw first, then hands the
 * same canvas to the animators in list order.
 */
package com.fenvaro.musiclib.explosionfield;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {
    /**
     * Drawn in insertion order by onDraw; the list starts empty, so a fresh field draws nothing
     * beyond what the base View draws.
     */
    private List<ParticleAnimator> particles = new ArrayList<>();
    private int[] offsets = new int[2];

    public ExplosionField(Context context) {
        super(context);
        initOffsets();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffsets();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOffsets();
    }

    private void initOffsets() {
        // Both slots get the same value, so the two entries are equal after any constructor runs.
        Arrays.fill(offsets, DensityUtils.dpToPx(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ParticleAnimator anim : particles) {
            anim.draw(canvas);
        }
    }
}
