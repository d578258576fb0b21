/*
 * Draws a centred background image and, over it, a pie-shaped slice of a second image whose sweep
 * is set by setDegree. isEnabled chooses between the active image and a fixed closed image. Both
 * images reach the canvas through bitmap shaders that initShaders places at the view centre. Those
 * shaders depend on the view size and the image, so onSizeChanged and setImageResource clear
 * matrixInitialized and rebuild them.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import musicplayer.theme.bass.equalizer.R;

/**
 * Slice view
 */
public class ArcProgressView extends View {
    private Bitmap activeBitmap;
    private Bitmap backgroundBitmap;
    private float backgroundWidth;
    private float backgroundHeight;

    private Paint enabledPaint;
    private Paint disabledPaint;

    private Bitmap closeBitmap;

    private RectF enabledRect;
    private RectF disabledRect;

    private float viewWidth;
    private float viewHeight;
    private float degree = 0f;
    int backgroundResId;
    int onResId;
    int selectedCloseResId;
    boolean matrixInitialized = false;

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // load styled attributes
        final TypedArray attributes
                = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView);
        // Styleable indexes 0 and 2 give the background and active images, each falling back to a
        // default drawable; the closed image is always the fixed drawable.
        backgroundResId = attributes.getResourceId(0, R.drawable.eq_rotation_bg);
        onResId = attributes.getResourceId(2, R.drawable.eq_rotation_bg_on);
        selectedCloseResId=R.drawable.eq_rotation_bg_selected_close;
        attributes.recycle();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        activeBitmap = BitmapFactory.decodeResource(getResources(), onResId, options);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId, options);
        closeBitmap = BitmapFactory.decodeResource(getResources(), selectedCloseResId, options);
        // The background size is cached once here for centring in onDraw; setImageResource does
        // not change it.
        backgroundWidth = backgroundBitmap.getWidth();
        backgroundHeight = backgroundBitmap.getHeight();

        enabledPaint = new Paint();
        disabledPaint = new Paint();
        enabledRect = new RectF();
        disabledRect = new RectF();
    }

    /**
     * Creates the bitmap shaders for the enabled and disabled arcs; runs again after a size or
     * image change.
     */
    private void initShaders() {
        // The flag makes repeated calls cost nothing until a size or image change clears it.
        if (matrixInitialized) {
            return;
        }
        matrixInitialized = true;
        final Matrix scaleMatrix = new Matrix();
        final float scaledArcWidth = activeBitmap.getWidth();
        final float scaledArcHeight = activeBitmap.getHeight();
        final RectF shaderDstRect = new RectF(0, 0, scaledArcWidth, scaledArcHeight);
        final RectF dstRect = new RectF(viewWidth / 2 - (scaledArcWidth / 2),
                viewHeight / 2 - (scaledArcHeight / 2),
                viewWidth / 2 + (scaledArcWidth / 2),
                viewHeight / 2 + (scaledArcHeight / 2));
        // The source and destination rectangles have the same size, so the CENTER fit gives a pure
        // translation. For example, a 300x300 bitmap in a 400x400 view maps to (50, 50, 350, 350),
        // which also becomes enabledRect.
        scaleMatrix.setRectToRect(shaderDstRect, dstRect, Matrix.ScaleToFit.CENTER);

        final Shader enabledShader = new BitmapShader(activeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        enabledShader.setLocalMatrix(scaleMatrix);
        enabledPaint.setShader(enabledShader);
        scaleMatrix.mapRect(enabledRect, shaderDstRect);

        final Matrix scaleMatrix2 = new Matrix();
        // The closed image is placed the same way and feeds the disabled paint and rectangle.
        final float scaledArcWidth2 = closeBitmap.getWidth();
        final float scaledArcHeight2 = closeBitmap.getHeight();
        final RectF shaderDstRect2 = new RectF(0, 0, scaledArcWidth2, scaledArcHeight2);
        final RectF dstRect2 = new RectF(viewWidth / 2 - (scaledArcWidth2 / 2),
                viewHeight / 2 - (scaledArcHeight2 / 2),
                viewWidth / 2 + (scaledArcWidth2 / 2),
                viewHeight / 2 + (scaledArcHeight2 / 2));
        scaleMatrix2.setRectToRect(shaderDstRect2, dstRect2, Matrix.ScaleToFit.CENTER);

        final Shader disabledShader = new BitmapShader(closeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        disabledShader.setLocalMatrix(scaleMatrix2);
        disabledPaint.setShader(disabledShader);
        scaleMatrix2.mapRect(disabledRect, shaderDstRect2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These offsets centre the background; a bitmap larger than the view gets negative offsets
        // and is cropped evenly on both sides.
        canvas.drawBitmap(backgroundBitmap, (viewWidth - backgroundWidth) / 2, (viewHeight - backgroundHeight) / 2, null);
        if (isEnabled()) {
            // Android angles run clockwise from three o'clock, so the slice starts at 89°, just
            // short of straight down, and sweeps clockwise by degree. useCenter closes it as a pie
            // wedge, and the shader shows the image only inside it.
            canvas.drawArc(enabledRect, 89f, degree, true, enabledPaint);
        } else {
            canvas.drawArc(disabledRect, 89f, degree, true, disabledPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        viewWidth = newWidth;
        viewHeight = newHeight;
        // Clearing the flag first is required; otherwise initShaders would return early and keep
        // the old centre.
        matrixInitialized = false;
        initShaders();
    }

    public void setDegree(float degree) {
        // The stored sweep is the input plus 43°: setDegree(0) draws a 43° wedge and setDegree(90)
        // one of 133°.
        this.degree = degree + 43f;
        invalidate();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // postInvalidate may be called from any thread.
        ArcProgressView.this.postInvalidate();
    }

    public void setImageResource(final int resId) {
        // This decode does not use the constructor's options, so the new image uses the default
        // config; the background stays unchanged.
        activeBitmap = BitmapFactory.decodeResource(getResources(), resId);
        matrixInitialized = false;
        initShaders();
        ArcProgressView.this.postInvalidate();
    }

    /** As setImageResource, with the enabled arc drawn in the given colour. */
    public void setTintedImageResource(final int resId, final int color) {
        enabledPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        setImageResource(resId);
    }
}
