/*
 * Shows a drawable that can be zoomed by pinch or double tap and panned, all through one Matrix
 * applied with the MATRIX scale type. The first global layout that has a drawable fits the image
 * into the view and records that fit as the minimum scale. Pinches stay between that minimum and
 * 4. A touch goes first to a double-tap detector, then to the scale detector, then to pan code
 * that moves the image by the averaged finger position and holds it against the view's edges. A
 * press released within 5 px of where it began is reported to the listener as a tap.
 */
package com.fenvaro.musiclib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private GestureDetector gestureDetector;
    /**
     * Lowest scale a pinch may reach. It is 1 until the first fit, then the fit scale.
     */
    float minScale = 1f;
    private boolean needsInitialFit = true;
    /**
     * Scratch array that getScale fills from the matrix.
     */
    private final float[] matrixValues = new float[9];
    /**
     * ZoomAnimator sets this to false when its run finishes.
     */
    boolean animating;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * The only transform for the image. Each gesture post-multiplies it and then passes it to
     * setImageMatrix.
     */
    private final Matrix imageMatrix = new Matrix();
    private float lastFocusX;
    /**
     * Set once the finger has moved at least the touch slop in one step; reset whenever the
     * pointer count changes.
     */
    private boolean panStarted;
    private float lastFocusY;
    /**
     * Pointer count from the previous event. A change resets the pan base so that adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    private int touchSlop;
    /**
     * Set on each pan step and cleared for an axis where the image is smaller than the view, so
     * constrainTranslation leaves that axis alone.
     */
    private boolean allowVerticalPan = true;
    private boolean allowHorizontalPan = true;
    /**
     * Position of the last ACTION_DOWN, compared at release to detect a tap.
     */
    private float downY = 0;
    private float downX;
    private ZoomImageViewListener zoomListener;

    public interface ZoomImageViewListener {
        void onTapped();
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, the ImageView draws through the matrix given to setImageMatrix, not a
        // fitted scale type.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The view listens to its own touches, so onTouch sees each event before onTouchEvent.
        setOnTouchListener(this);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        // Euclidean length of the step. For example, dx 3 and dy 4 give 5, which counts when the
        // system slop is 5 or less.
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    public void setZoomImageViewListener(ZoomImageViewListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * Get the matrix rect f.
     *
     * @return the rect f for the image matrix.
     */
    private RectF getMatrixRectF() {
        final Matrix matrix = this.imageMatrix;
        final RectF rect = new RectF();
        final Drawable d = getDrawable();
        if (null != d) {
            // Maps the drawable's own size through the matrix to get its on-screen rectangle. With
            // no drawable, the rectangle stays empty at 0,0.
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Center the image when it is smaller than the view, otherwise pull it against the view's edges.
     */
    private void centerImage() {
        RectF rect = getMatrixRectF();

        float deltaX = 0, deltaY = 0;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // When the image covers a dimension, a gap on either side is closed by moving the image
        // toward that edge.
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }
            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        // A narrower image is centred instead. For example, in a view 1000 wide, an image 600 wide
        // with right at 700 gives 500 - 700 + 300 = 100, moving its left from 100 to 200.
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth * 0.5f) - rect.right + (0.5f * rect.width());
        }
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight * 0.5f) - rect.bottom + (0.5f * rect.height());
        }

        this.imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Force the image to stay within the bounds of the view.
     */
    private void constrainTranslation() {
        RectF rect = getMatrixRectF();

        float deltaX = 0, deltaY = 0;
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        // Unlike centerImage, this pins edges even when the image is smaller, so it relies on the
        // allow flags to skip such an axis. If both gaps exist, the later right or bottom check
        // wins.
        if (rect.top > 0 && allowVerticalPan) {
            deltaY = -rect.top;
        }
        if (rect.bottom < viewHeight && allowVerticalPan) {
            deltaY = viewHeight - rect.bottom;
        }

        if (rect.left > 0 && allowHorizontalPan) {
            deltaX = -rect.left;
        }

        if (rect.right < viewWidth && allowHorizontalPan) {
            deltaX = viewWidth - rect.right;
        }

        this.imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Get scale.
     *
     * @return the scale
     */
    public final float getScale() {
        // Reads only the X scale. Every scaling in this class uses equal X and Y factors, so it
        // stands for both.
        this.imageMatrix.getValues(matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms toward targetScale about a fixed pivot in 7% steps, one every 16 ms, then corrects the
     * last step.
     */
    class ZoomAnimator implements Runnable {
        private float targetScale;
        private float pivotX;
        private float pivotY;
        private float stepFactor;

        public ZoomAnimator(final float targetScale, final float pivotX, final float pivotY) {
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            // The direction is fixed here from the scale at construction time.
            if (ZoomImageView.this.getScale() < targetScale) {
                this.stepFactor = 1.07f;
            } else {
                this.stepFactor = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(this.stepFactor, this.stepFactor, this.pivotX, this.pivotY);
            centerImage();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();

            // Stops as soon as a step reaches or passes the target.
            boolean shouldContinue = (this.stepFactor > 1 && currentScale < this.targetScale)
                    || (this.stepFactor < 1 && this.targetScale < currentScale);

            if (shouldContinue) {
                postDelayed(this, 16);
            } else {
                // Divides out the overshoot. For example, going from 1 to 2, eleven steps reach
                // about 2.105, so the final factor of about 0.95 lands exactly on 2.
                float f = this.targetScale / currentScale;
                imageMatrix.postScale(f, f, this.pivotX, this.pivotY);
                centerImage();
                setImageMatrix(imageMatrix);
                ZoomImageView.this.animating = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and removed on detach, so the first fit runs once the view has
        // a size.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The fit runs only once; with no drawable yet, it returns and tries again on a later
        // layout.
        if (needsInitialFit) {

            Drawable drawable = getDrawable();
            if (null == drawable) {
                return;
            }

            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();

            float fitScale = 1.0f;
            // Only dimensions larger than the view shrink the image, and a drawable that fits both
            // ways keeps scale 1. For example, 2000x1000 in a 1000x800 view gives min(0.5, 0.8) =
            // 0.5.
            if (drawableWidth > viewWidth && drawableHeight <= viewHeight) {
                fitScale = viewWidth * 1.0f / drawableWidth;
            }
            if (drawableHeight > viewHeight && drawableWidth <= viewWidth) {
                fitScale = viewHeight * 1.0f / drawableHeight;
            }
            if (drawableWidth > viewWidth && drawableHeight > viewHeight) {
                float w = viewWidth * 1.0f / drawableWidth;
                float h = viewHeight * 1.0f / drawableHeight;
                fitScale = Math.min(w, h);
            }

            this.minScale = fitScale;

            // Centres the drawable first, then scales about the view centre so it stays centred;
            // both offsets use integer division.
            this.imageMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            this.imageMatrix.postScale(fitScale, fitScale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(this.imageMatrix);
            this.needsInitialFit = false;

        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(final ScaleGestureDetector detector) {

        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }

        boolean scaleIncreasing = scaleFactor > 1;
        boolean scaleDecreacing = scaleFactor < 1;
        // A pinch applies only when it moves away from the bound the scale is already at: 4 above,
        // minScale below.
        boolean scaleIsMatxium = scale >= 4;
        boolean scaleIsMinium = scale <= this.minScale;

        if ((!scaleIsMatxium && scaleIncreasing) || (!scaleIsMinium && scaleDecreacing)) {
            // The factor is trimmed so the result lands on a bound. For example, at scale 3.5 a
            // factor of 1.3 would give 4.55, so it becomes 4 / 3.5, about 1.14.
            if (scaleFactor * scale < this.minScale) {
                scaleFactor = this.minScale / scale;
            }
            if (scaleFactor * scale > 4) {
                scaleFactor = 4 / scale;
            }

            this.imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // Recentring after every pinch step keeps the image centred when smaller than the
            // view, and against the edges when larger.
            centerImage();
            setImageMatrix(this.imageMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed double tap ends handling here, so neither the scale detector nor the pan code
        // sees that event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        //缩放
        scaleDetector.onTouchEvent(event);

        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // Average the focus X & Y position of all active pointers.
        float x = 0, y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        // Adding or lifting a finger shifts the average point, so the base is reset here and the
        // slop must be crossed again before panning.
        if (pointerCount != lastPointerCount) {
            this.panStarted = false;
            this.lastFocusX = x;
            this.lastFocusY = y;
        }

        this.lastPointerCount = pointerCount;

        RectF rect = getMatrixRectF();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The parent may intercept this gesture unless the image is larger than the view
                // in some direction.
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downY = event.getY();

                return true;

            case MotionEvent.ACTION_MOVE:
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - this.lastFocusX;
                float dy = y - this.lastFocusY;

                if (!this.panStarted) {
                    this.panStarted = exceedsTouchSlop(dx, dy);
                }
                if (this.panStarted && getDrawable() != null) {

                    this.allowVerticalPan = true;
                    this.allowHorizontalPan = true;

                    // An axis where the image is smaller than the view does not pan, and its allow
                    // flag is cleared for constrainTranslation.
                    if (rect.width() < getWidth()) {
                        dx = 0;
                        this.allowHorizontalPan = false;
                    }
                    if (rect.height() < getHeight()) {
                        dy = 0;
                        this.allowVerticalPan = false;
                    }

                    this.imageMatrix.postTranslate(dx, dy);
                    constrainTranslation();
                    setImageMatrix(this.imageMatrix);
                }

                // Updated on every move, even before panning starts, so the slop check compares
                // each event with the previous one rather than with the press point.
                this.lastFocusX = x;
                this.lastFocusY = y;
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A release within 5 px of the press on both axes counts as a tap; getX reads the
                // first pointer.
                float dx1 = Math.abs(event.getX() - downX);
                float dy1 = Math.abs(event.getY() - downY);

                if (dx1 < 5 && dy1 < 5) {
                    if (null != this.zoomListener) {
                        zoomListener.onTapped();
                    }
                }

                // Zero makes the next event's pointer count differ, so the next gesture starts
                // with a fresh pan base.
                this.lastPointerCount = 0;
                return true;

        }
        return true;
    }
}
