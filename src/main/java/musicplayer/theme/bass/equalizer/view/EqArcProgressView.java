/*
 * Draws a progress ring: a centered background bitmap, then a pie-shaped slice painted through a
 * bitmap shader of the "on" image when enabled or the "off" image when disabled. setDegree turns a
 * knob angle into the slice's sweep. onSizeChanged builds the shaders and their bounding
 * rectangles once the view size is known, and setImageResource replaces the "on" image and
 * rebuilds them.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import musicplayer.theme.bass.equalizer.R;

public class EqArcProgressView extends View {
    private Paint onPaint, offPaint, accentPaint;
    private RectF onRect, offRect;
    private float sweepAngle = 0;
    private float scale = 1f;
    private float viewWidth, viewHeight;
    private boolean scaling;
    private Bitmap onBitmap, bgBitmap, offBitmap;
    boolean shadersReady = false;
    private float bitmapWidth, bitmapHeight;
    int bgResId, onResId, offResId;

    public EqArcProgressView(Context context, AttributeSet attr, int style) {
        this(context, attr);
    }

    public EqArcProgressView(Context context, AttributeSet attr, int style, int styleRes) {
        this(context, attr);
    }

    public EqArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Attribute index 0 is the background, 2 the on image and 1 the off image, each with a
        // built-in fallback.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressView);
        bgResId = arr.getResourceId(0, R.drawable.eq_progress_bar_bg);
        onResId = arr.getResourceId(2, R.drawable.eq_progress_bar_bg_on);
        offResId = arr.getResourceId(1, R.drawable.eq_progress_bar_bg_off);
        arr.recycle();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 keeps no alpha channel and uses half the memory per pixel of ARGB_8888, so
        // transparent areas of these images lose their transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        onBitmap = BitmapFactory.decodeResource(getResources(), onResId, options);
        bgBitmap = BitmapFactory.decodeResource(getResources(), bgResId, options);
        offBitmap = BitmapFactory.decodeResource(getResources(), offResId, options);
        // Only the background's size is kept, for centering it in onDraw.
        bitmapWidth = bgBitmap.getWidth();
        bitmapHeight = bgBitmap.getHeight();

        onPaint = new Paint();
        offPaint = new Paint();
        onRect = new RectF();
        offRect = new RectF();

        accentPaint = new Paint();
        accentPaint.setColor(0xFFFFFF00);
    }

    public EqArcProgressView(Context context) {
        this(context, null);
    }

    public void setScale(float scale) {
        this.scaling = true;
        this.scale = scale;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaling) {
            // Once setScale has been called, scaling stays on and pivots on the view center.
            canvas.scale(scale, scale, this.getWidth() / 2, this.getHeight() / 2);
        }
        canvas.drawBitmap(bgBitmap, getWidth() / 2 - bitmapWidth / 2, getHeight() / 2 - bitmapHeight / 2, null);
        if (isEnabled()) {
            // The slice starts at 80.8 degrees, just right of straight down, measured clockwise
            // from the positive x axis; useCenter true fills a wedge, so the image shows only
            // inside it.
            canvas.drawArc(onRect, 80.8f, sweepAngle, true, onPaint);
        } else {
            canvas.drawArc(offRect, 80.8f, sweepAngle, true, offPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        updateShaders();
    }

    public void setDegree(float degree) {
        // Adds a fixed 46.54-degree lead, so degree 0 already shows a wedge: 0 gives a sweep of
        // 46.54, and 285 gives 331.54, which ends near 52 degrees.
        this.sweepAngle = degree + 46.54f;
        this.invalidate();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        postInvalidate();
    }

    public void setImageResource(int resId) {
        // Decodes with default options, unlike the RGB_565 images from the constructor.
        onBitmap = BitmapFactory.decodeResource(getResources(), resId);
        shadersReady = false;
        updateShaders();
        postInvalidate();
    }

    private void updateShaders() {
        // Runs once per image, so the first size and bitmaps fix the shaders and rects until
        // setImageResource sets a new image.
        if (shadersReady) {
            return;
        }
        shadersReady = true;
        final Matrix matrix = new Matrix();
        final float srcWidth = onBitmap.getWidth();
        final float srcHeight = onBitmap.getHeight();
        final RectF src = new RectF(0, 0, srcWidth, srcHeight);
        // The destination is the bitmap's own size centered in the view, so setRectToRect only
        // translates: a 300 by 300 image in a 400 by 400 view moves by 50, and onRect, the oval
        // given to drawArc, becomes (50, 50, 350, 350).
        final RectF dst = new RectF(viewWidth / 2 - srcWidth / 2, viewHeight / 2 - srcHeight / 2,
                viewWidth / 2 + srcWidth / 2, viewHeight / 2 + srcHeight / 2);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        BitmapShader shader = new BitmapShader(onBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        onPaint.setShader(shader);
        matrix.mapRect(onRect, src);

        // The off image is placed the same way by its own size, so the two images can give
        // different ovals.
        final Matrix offMatrix = new Matrix();
        final float offWidth = offBitmap.getWidth();
        final float offHeight = offBitmap.getHeight();
        final RectF offSrc = new RectF(0, 0, offWidth, offHeight);
        final RectF offDst = new RectF(viewWidth / 2 - offWidth / 2, viewHeight / 2 - offHeight / 2,
                viewWidth / 2 + offWidth / 2, viewHeight / 2 + offHeight / 2);
        offMatrix.setRectToRect(offSrc, offDst, Matrix.ScaleToFit.CENTER);
        BitmapShader shader2 = new BitmapShader(offBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader2.setLocalMatrix(offMatrix);
        offPaint.setShader(shader2);
        offMatrix.mapRect(offRect, offSrc);
    }
}
