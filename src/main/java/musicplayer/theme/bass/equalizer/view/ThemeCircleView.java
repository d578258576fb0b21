/*
 * Draws a round colour swatch: a circle filled with a diagonal two-colour gradient, sized from a
 * dp radius, with a white check stroke on top when marked. Each setter stores its value and calls
 * invalidate(), and onDraw reads only the stored state, so the setters can be called in any order.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * One theme colour in the picker: a circle filled with a gradient of the theme's two colours, with
 * a check mark drawn on it while it is the chosen one.
 */
public class ThemeCircleView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private int startColor, endColor;
    private float radius;
    private boolean checked;

    /**
     * Passes null attrs so the paint setup in the two-argument constructor runs for both.
     */
    public ThemeCircleView(Context context) {
        this(context, null);
    }

    public ThemeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkPaint.setColor(0xFFFFFFFF);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 3 dp stroke is converted to pixels with the screen density, e.g. 9 px at density 3.
        checkPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setRadiusDP(int radiusDp) {
        // Kept in pixels: 20 dp at density 2.5 becomes 50 px; until this is called the radius is 0
        // and nothing visible is drawn.
        this.radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Never wider than the view.
        float r = Math.min(radius, Math.min(cx, cy));
        // The gradient runs from the circle's top-left bounding corner to its bottom-right and is
        // rebuilt on each draw, so it follows size and colour changes.
        fillPaint.setShader(new LinearGradient(cx - r, cy - r, cx + r, cy + r, startColor, endColor,
                Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, fillPaint);
        if (checked) {
            checkPath.reset();
            // The check is three points scaled by r around the centre: a short stroke down-right,
            // then a longer one up-right.
            checkPath.moveTo(cx - r * 0.4f, cy);
            checkPath.lineTo(cx - r * 0.1f, cy + r * 0.3f);
            checkPath.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(checkPath, checkPaint);
        }
    }
}
