/*
 * Gives audio visualisers reusable point buffers: renderPrimary and renderSecondary size the
 * matching buffer to four floats per input byte, which is the two x,y pairs of one line segment,
 * then call the subclass draw method with the same arguments.
 */
package com.fenvaro.musiclib.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class BaseRenderer {
    public boolean enabled = true;

    public final void renderPrimary(Canvas canvas, byte data[], Rect rect) {
        // The buffer only grows. A shorter input reuses the larger array, and its tail keeps older
        // values.
        if (primaryPoints == null || primaryPoints.length < data.length * 4) {
            primaryPoints = new float[data.length * 4];
        }
        drawPrimary(canvas, data, rect);
    }

    public final void renderSecondary(Canvas canvas, byte data[], Rect rect) {
        if (secondaryPoints == null || secondaryPoints.length < data.length * 4) {
            secondaryPoints = new float[data.length * 4];
        }

        drawSecondary(canvas, data, rect);
    }

    protected float[] primaryPoints;
    protected float[] secondaryPoints;

    public abstract void drawPrimary(Canvas canvas, byte data[], Rect rect);

    public abstract void drawSecondary(Canvas canvas, byte data[], Rect rect);
}
