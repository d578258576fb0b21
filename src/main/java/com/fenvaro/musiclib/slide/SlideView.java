/*
 * Draws a translucent strip and turns touches on it into one of two gestures. Holding longer than
 * 800 ms and then moving drags the window vertically through WindowManager. Moving while more than
 * 80 px left of the right display edge instead reports slide start, distance and release to an
 * EdgeSlidingListener. The longPressed and edgeTriggered flags keep the two gestures apart within
 * a touch, and up and cancel reset them. attachWindow must run before touches arrive, and
 * landscape turns touch handling off.
 */
package com.fenvaro.musiclib.slide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import musicplayer.theme.bass.equalizer.R;

public class SlideView extends LinearLayout {
    private final String logTag = "ML9_SlideView";
    /**
     * Window y saved at the end of each touch; the next drag starts from it.
     */
    private int windowYOffset;
    private boolean longPressed;

    private EdgeSlidingListener slidingListener;
    private boolean edgeTriggered;
    private boolean enabled;
    private long[] vibratePattern = {7, 10, 7, 10};

    private WindowManager.LayoutParams layoutParams;
    private Context context;
    private Paint paint;
    private Rect edgeRect;
    private WindowManager windowManager;
    private Vibrator vibrator;

    private int touchSlop;
    private float lastTouchY = 0;
    private float downRawX;
    private float downRawY;
    /**
     * Time of the last down event, checked against 800 ms on every move.
     */
    private long downTime = 0;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.edgeRect = new Rect();
        this.slidingListener = null;
        this.edgeTriggered = false;
        this.enabled = true;
        this.longPressed = false;
        this.context = context;
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Must be called before touches arrive, because moveWindowTo and the up handler read both
     * values.
     */
    public void attachWindow(WindowManager.LayoutParams params, WindowManager windowManager) {
        layoutParams = params;
        this.windowManager = windowManager;
    }

    private int getStatusBarHeight() {
        // Stays 0 if the lookup throws, so touch positions are then left uncorrected.
        int height = 0;
        try {
            // The status bar height is only reachable through the internal R class
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (int) field.get(obj);
            height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public void setRect(int left, int top, int right, int bottom) {
        // Only the right half of the given width is drawn and left is ignored; for example,
        // setRect(0, 0, 40, 300) fills x 20 to 40.
        edgeRect.set(right / 2, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Restores the idle color, because landscape made the strip transparent.
            paint.setColor(getResources().getColor(R.color.white));
            paint.setAlpha(100);
            invalidate();
            enabled = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enabled = false;
            setColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(edgeRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            // While disabled, the view records no touch state and returns false.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                // Stored in the same status-bar-corrected space as the y passed to moveWindowTo,
                // so the two can be subtracted directly.
                downRawY = event.getRawY() - getStatusBarHeight();
                // Highlights the strip while the finger is down; up and cancel restore white at
                // alpha 100.
                setColor(getResources().getColor(R.color.text_selected));
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                long upTime = System.currentTimeMillis();
                long time = upTime - downTime;
                float width = event.getRawX();
                float height = event.getRawY();
                // Finger's distance from the right display edge. On a display 1080 wide, rawX 990
                // gives 90, which allows a slide, while rawX 1000 gives 80, which does not.
                float x2 = windowManager.getDefaultDisplay().getWidth() - width;

                if (enabled) {
                    // A long hold drags the window vertically; otherwise a slide away from the right edge moves the panel
                    if (time > 800 && !edgeTriggered) {
                        // A drag, once started, keeps edge sliding off until the gesture ends. A
                        // slide that has started blocks the drag the same way.
                        longPressed = true;
                        moveWindowTo(event.getRawX(), event.getRawY() - getStatusBarHeight() + windowYOffset);
                    } else {
                        if (x2 > 80 && !longPressed) {
                            // onEdgeSlideStart fires once per gesture, because edgeTriggered is
                            // cleared only when the gesture ends.
                            if (slidingListener != null && !edgeTriggered) {
                                slidingListener.onEdgeSlideStart();
                                edgeTriggered = true;
                            }
                            if (slidingListener != null) {
                                // Signed distance from the down point, so moving left gives a
                                // negative value.
                                slidingListener.onSlideMove(event.getRawX() - downRawX);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                longPressed = false;
                edgeTriggered = false;
                paint.setColor(getResources().getColor(R.color.white));
                paint.setAlpha(100);
                invalidate();
                // Remembers where this drag left the window, so the next drag continues from
                // there.
                windowYOffset = layoutParams.y;
                if (slidingListener != null && enabled) {
                    // Sent on every up while enabled and a listener is set, even if no slide
                    // started during this touch.
                    slidingListener.onSlideRelease(event.getRawX());
                }
                vibrator.cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                longPressed = false;
                edgeTriggered = false;
                paint.setColor(getResources().getColor(R.color.white));
                paint.setAlpha(100);
                invalidate();
                if (slidingListener != null) {
                    // Cancel reports onSlideEnd rather than a release and, unlike up, does not
                    // save windowYOffset.
                    slidingListener.onSlideEnd(this, false);
                }
                vibrator.cancel();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnEdgeSlidingListener(EdgeSlidingListener listener) {
        slidingListener = listener;
    }

    private void moveWindowTo(float x, float y) {
        layoutParams.gravity = Gravity.LEFT;
        // x is set to the display width on every move, so only y follows the finger.
        layoutParams.x = windowManager.getDefaultDisplay().getWidth();
        // y already includes windowYOffset, so the result is the saved offset plus the finger's
        // travel: offset 300, down at 500 and finger at 560 give 360.
        layoutParams.y = (int) (y - downRawY);
        windowManager.updateViewLayout(this, layoutParams);
        lastTouchY = y;
    }

    /**
     * Within one touch, onEdgeSlideStart comes at most once before the onSlideMove calls. The
     * touch ends with onSlideRelease on up or onSlideEnd on cancel.
     */
    public interface EdgeSlidingListener {
        void onEdgeSlideStart();

        void onSlideMove(float mTotalSlideDistance);

        void onSlideRelease(float rawX);

        void onSlideEnd(View view, boolean exitApp);
    }
}
