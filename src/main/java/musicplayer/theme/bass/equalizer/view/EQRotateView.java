/*
 * A rotary knob view: it draws one bitmap rotated by degree about its center and lets a drag
 * inside an inner ring turn it between 0 and 285 degrees. ACTION_DOWN stores the finger's angle,
 * and each ACTION_MOVE passes the change in angle to rotateBy, which clamps it and reports degree
 * and degree/285 to the RotateListener. setDegree sets the value from code instead. The bitmap
 * switches between normal, pressed and disabled drawables on touch, on enable changes and on
 * attach, and its size fixes both the measured size and the rotation center. While dragging, the
 * vibrator pulses when the value crosses a twelfth of the range or lands on a multiple of 22
 * degrees.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.musiclib.util.Logger;

import musicplayer.theme.bass.equalizer.R;

public class EQRotateView extends View {
    boolean enabled = true;
    private float scale = 1f;
    private boolean scaling;
    private boolean pressed = false;
    private int minDegree = 0;
    private int maxDegree = 285;
    private Paint paint = new Paint();
    int lastStep = 0;
    /**
     * Last whole degree that fired a 22-degree tick, or -1 so that the next multiple of 22 fires
     * again.
     */
    private int lastTickDegree = -1;
    float touchX, touchY, lastX, lastY;
    float lastAngle, degree = 0;
    Matrix matrix;
    Bitmap rotateBitmap;
    int bitmapWidth, bitmapHeight;
    /**
     * Length of the bitmap's diagonal; the view is measured as a square of this side so the bitmap
     * fits at any rotation.
     */
    double diagonal;
    float centerX, centerY;
    float spinSpeed = 0.01f;
    boolean vibration = true;
    int normalResId, pressedResId, disabledResId;
    private PaintFlagsDrawFilter drawFilter;
    private boolean touchInRing;
    private Vibrator vibrator;
    private RotateListener changeListener;

    public EQRotateView(Context context, AttributeSet attr, int style) {
        super(context, attr);
    }

    public EQRotateView(Context context, AttributeSet attr, int style, int styleRes) {
        super(context, attr);
    }

    /**
     * This constructor alone reads the style attributes and creates the draw filter, matrix and
     * vibrator; attribute index 1 is the normal image, 2 the pressed one and 0 the disabled one,
     * each with a built-in fallback.
     */
    public EQRotateView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaint();

        matrix = new Matrix();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        TypedArray arr = context.obtainStyledAttributes(attr, R.styleable.RotateView);
        normalResId = arr.getResourceId(1, R.drawable.eq_rotation_bg);
        pressedResId = arr.getResourceId(2, R.drawable.eq_rotation_bg_on);
        disabledResId = arr.getResourceId(0, R.drawable.eq_rotation_bg_close);

        arr.recycle();
    }

    private void initPaint() {
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
    }

    public EQRotateView(Context context) {
        super(context);
    }

    private void updateBitmapSize() {
        if (rotateBitmap == null) {
            return;
        }
        bitmapWidth = rotateBitmap.getWidth();
        bitmapHeight = rotateBitmap.getHeight();

        // Example: a 300 by 400 bitmap gives a diagonal of 500 and a center of (250, 250), the
        // middle of the 500 by 500 measured view.
        diagonal = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);

        centerX = centerY = (float) (diagonal / 2);
    }

    public void setScale(float scale) {
        this.scaling = true;
        this.scale = scale;
        this.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, the event is reported to the parent as unhandled even though onTouchEvent
        // consumed it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (!isEnabled()) {
            return false;
        }
        return handled;
    }

    public float getDegree() {
        return degree;
    }

    /**
     * Fraction of the range turned: 0 at 0 degrees and 1 at 285; a value from setDegree outside
     * that range gives a fraction outside 0..1.
     */
    public float getDeta_degree()
    {
        return degree/maxDegree;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the image that releaseBitmap dropped on an earlier detach, choosing it by the
        // current enabled state.
        if (rotateBitmap == null && normalResId != 0) {
            setRotateDrawableResource(isEnabled() ? normalResId : disabledResId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaling) {
            Logger.debug(EQRotateView.class.getSimpleName(), "##go to onDraw");
            canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        }
        // Rotating after the optional scale makes both pivot on the same center; the bitmap is
        // then drawn centered, and the filter smooths its rotated edges.
        canvas.rotate(degree, getWidth() / 2, getHeight() / 2);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(rotateBitmap, getWidth() / 2 - bitmapWidth / 2, getHeight() / 2 - bitmapHeight / 2, paint);
        canvas.setDrawFilter(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (normalResId != 0) {
            // Shows the disabled image after inflation whatever the enabled state; setEnabled
            // swaps it later.
            setRotateDrawableResource(disabledResId);
        }
    }

    @Override
    protected void onMeasure(int wMs, int hMs) {
        super.onMeasure(wMs, hMs);
        // The parent's measure specs are ignored; with no bitmap yet the diagonal is 0, so the
        // view measures 0 by 0.
        setMeasuredDimension((int) diagonal, (int) diagonal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        if (rotateBitmap == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!enabled) {
                    return false;
                }
                touchX = event.getX();
                touchY = event.getY();
                // A drag starts only inside 90% of half the bitmap width from the view center; a
                // 200-pixel bitmap gives a radius of 90. Returning false means no further events
                // of this gesture arrive.
                if (this.isOutsideRing(touchX, touchY, bitmapWidth / 2 * 0.9f)) {
                    touchInRing = false;
                    return false;
                }
                touchInRing = true;
                // Stops a scrolling parent from taking over once the drag has started inside the
                // ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastAngle = angleOf(centerX, centerY, touchX, touchY);
                spinSpeed = 0.049999997f;
                setRotateDrawableResource(pressedResId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                spinSpeed = 0.01f;
                // Runs on every release, including gestures that began outside the ring.
                setRotateDrawableResource(normalResId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!enabled) {
                    break;
                }
                if (!touchInRing) {
                    break;
                }
                // Splits the range into twelve steps of 23.75 degrees, and a change of step gives
                // one 10 ms pulse. Both the step check and the tick check use the degree from
                // before this move is applied.
                int step = (int) (12 * getDeta_degree());
                if (lastStep != step) {
                    if (vibration) vibrator.vibrate(new long[]{0, 10}, -1);
                    lastStep = step;
                }
                int tickDegree = (int) getDegree();
                if (tickDegree % 22 == 0 && tickDegree != lastTickDegree) {
                    if (vibration) {
                        vibrator.vibrate(new long[]{0, 10}, -1);
                    }
                }
                // Resetting to -1 when off a multiple lets the same tick vibrate again when the
                // knob returns to it.
                lastTickDegree = tickDegree % 22 == 0 ? tickDegree : -1;
                lastX = touchX = event.getX();
                lastY = touchY = event.getY();
                float angle = angleOf(centerX, centerY, lastX, lastY);
                float deta = angle - lastAngle;
                // Corrects the jump where angleOf wraps between 360 and 0: moving from 350 to 5
                // gives -345, which becomes +15.
                if (deta < -270) {
                    deta += 360;
                } else if (deta > 270) {
                    deta -= 360;
                }
                rotateBy(deta);
                lastAngle = angle;
                postInvalidate();
                break;
        }
        return true;
    }

    public void setDegree(float degree) {
        this.degree = degree;
        postInvalidate();
        RotateListener mChangeListener = changeListener;
        if (mChangeListener != null) {
            // Unlike rotateBy, this does not clamp, so the listener receives whatever degree was
            // passed.
            changeListener.onDegreeChanged(degree, degree / maxDegree);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            setRotateDrawableResource(normalResId);
        } else {
            setRotateDrawableResource(disabledResId);
        }
    }

    public void setOnChangeListener(RotateListener onRotateChangeListener) {
        this.changeListener = onRotateChangeListener;
    }

    public void setRotateBitmap(Bitmap bitmap) {
        this.rotateBitmap = bitmap;
        updateBitmapSize();
        postInvalidate();
    }

    public void setRotateDrawableResource(int resid) {
        try {
            // The resource must be a BitmapDrawable or the cast throws; on OutOfMemoryError the
            // previous bitmap stays.
            Bitmap bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(resid)).getBitmap();
            setRotateBitmap(bitmap);
        } catch (OutOfMemoryError ignored) {
        }
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    private void rotateBy(float deta) {
        this.degree += deta;
        // Clamping means a drag past either end stops there, and reversing moves off the end at
        // once.
        if (degree > maxDegree) degree = this.maxDegree;
        if (degree < minDegree) degree = this.minDegree;
        if (changeListener != null) {
            changeListener.onDegreeChanged(degree, degree / maxDegree);
        }
    }

    private boolean isOutsideRing(float x, float y, float radius) {
        // Compares the squared distance from the view center with the squared radius, which avoids
        // a square root.
        return !((x - getWidth() / 2) * (x - getWidth() / 2)
                + (y - getHeight() / 2) * (y - getHeight() / 2) < radius * radius);
    }

    /**
     * Returns the direction from (xc, yc) to (xm, ym) in degrees from the positive x axis; it
     * grows clockwise on screen because y points down. Each quadrant adds the arctangent of
     * |dy/dx| to the matching base angle, so dx 10 and dy -10 give 360 - 45 = 315.
     */
    float angleOf(float xc, float yc, float xm, float ym) {
        float deta_X = (xm - xc), deta_Y = (ym - yc);
        double angle = 0.0;
        if (deta_X != 0.0) {
            float d = Math.abs(deta_Y / deta_X);
            if (deta_X > 0) {
                if (deta_Y >= 0) {
                    angle = Math.atan(d);
                } else {
                    angle = 2 * Math.PI - Math.atan(d);
                }
            } else {
                if (deta_Y >= 0) {
                    angle = Math.PI - Math.atan(d);
                } else {
                    angle = Math.PI + Math.atan(d);
                }
            }
        } else {
            // A point straight below gives 90; a point straight above, or the center itself, gives
            // -90 rather than 270.
            if (deta_Y > 0) {
                angle = Math.PI / 2.0;
            } else {
                angle = -Math.PI / 2.0;
            }
        }
        return (float) (angle * 180.0 / Math.PI);
    }

    /**
     * Drops the reference without recycling the bitmap; onAttachedToWindow loads an image again.
     */
    public void releaseBitmap() {
        if (null != rotateBitmap) {
            rotateBitmap = null;
        }
    }

    /**
     * During a drag, degree is 0..285 and fraction is degree/285.
     */
    public interface RotateListener {
        void onDegreeChanged(float degree, float fraction);
    }
}
