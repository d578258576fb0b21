/*
 * Draws a vertical seek bar by hand: a track fills the view's height, a progress fill runs from
 * the thumb's center to the bottom, and a thumb bitmap has its top at thumbY. Attributes set the
 * thumb images, colors, range and starting progress. dispatchTouchEvent lets only presses near the
 * thumb reach onTouchEvent, which moves thumbY with the finger and reports start, change and stop
 * to an OnSeekChangeListener. Progress is always derived from thumbY: setProgress turns a value
 * into a thumb position, and getProgress turns the position back into a value.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.musiclib.util.DimensionUtil;

import musicplayer.theme.bass.equalizer.R;

public class CustomSeekBar extends View {
    boolean initialized;
    private final String tag = CustomSeekBar.class.getSimpleName();

    private boolean dragging = false;
    private Context context;

    private Paint trackPaint;
    private Paint progressPaint;

    private int pressedThumbRes;
    private int disabledThumbRes;
    private int thumbRes;
    private int transparentColor;

    /**
     * Pixels the thumb may rise above the top edge, so the smallest thumbY is -thumbOffset. The
     * bottom limit is extended by the same amount.
     */
    private int thumbOffset = 0;
    /**
     * Shifts only the thumb bitmap sideways; the track stays centered.
     */
    private int thumbXOffset = 0;

    private int trackColor;
    private int progressColor;
    private int disabledColor;
    /**
     * Track thickness in pixels, used as the stroke width and as the width of the drawn
     * rectangles.
     */
    private int trackWidth = 15;

    /**
     * Seeded from attributes, then overwritten with the real size on every layout. setProgress
     * maps against these fields, so a call before the first layout uses the attribute defaults.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Top of the thumb bitmap in view pixels.
     */
    private int thumbY = 0;
    /**
     * Set from the decoded bitmap's width on each draw, so it stays 0 until the first onDraw.
     */
    private int thumbHeight = 0;
    /**
     * Thumb position at the end of the last drag or setProgress call; a drag adds the finger's
     * vertical travel to it.
     */
    private int savedThumbY = 0;
    /**
     * Raw screen coordinates of the press, compared with raw move coordinates to measure travel.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * Drawable drawn for the thumb: the normal, pressed or disabled image. A value of 0 falls back
     * to the normal thumb in getBitmap.
     */
    private int currentThumbRes;

    private int maxValue = 100;
    private int minValue;

    /**
     * Holds the last clamped value; getProgress recomputes it from thumbY rather than reading it.
     */
    private int progress;

    private OnSeekChangeListener listener;

    public CustomSeekBar(Context context) {
        this(context, null);

    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Attributes are read by index, and each index must match the order of
        // R.styleable.MyVerticalSeekBar.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyVerticalSeekBar);
        pressedThumbRes =
                a.getResourceId(12,
                        R.drawable.eq_seekbar_thumb);
        disabledThumbRes =
                a.getResourceId(9,
                        R.drawable.eq_seekbar_thumb);
        thumbRes =
                a.getResourceId(8,
                        R.drawable.eq_seekbar_thumb);
        transparentColor =
                a.getResourceId(0,
                        R.color.transparent);

        // Defaults in pixels are 520 high and 100 wide, used until onLayout supplies the real
        // size.
        viewHeight = a.getDimensionPixelOffset(1, 520);
        viewWidth = a.getDimensionPixelOffset(13, 100);

        thumbOffset = a.getDimensionPixelOffset(11, 10);
        thumbXOffset = a.getDimensionPixelOffset(10, 0);

        trackColor =
                a.getColor(5, Color.GRAY);
        progressColor = a.getColor(
                6, Color.YELLOW);
        disabledColor = a.getColor(
                7, R.color.black_thirty);
        maxValue = a.getInteger(2, 100);
        minValue = a.getInteger(3, 0);
        progress = a.getInteger(4, 0);

        // Starts the thumb at the top whatever progress the attributes gave; only setProgress
        // moves it to match a value.
        thumbY = -thumbOffset;
        // recycle hands the TypedArray back, so every attribute read must come before it.
        a.recycle();
        currentThumbRes = thumbRes;
        // Runs after the attributes are read, because both paints need trackColor and
        // progressColor.
        initPaints();


    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(trackWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Decodes the current thumb drawable on every call. decodeResource returns null for a resource
     * that is not a bitmap, such as a vector or shape drawable.
     */
    private Bitmap getBitmap() {
        if (currentThumbRes == 0) {
            currentThumbRes = thumbRes;
        }

        return BitmapFactory.decodeResource(getContext().getResources(), currentThumbRes);
    }

    /**
     * Runs before onTouchEvent for every event and first asks the parent not to intercept. On
     * ACTION_DOWN it rejects presses outside a band from 50dp above to 30dp below thumbY +
     * thumbOffset. A rejected press returns false, so the view receives nothing further from that
     * gesture. Any exception is swallowed and the event is dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            getParent().requestDisallowInterceptTouchEvent(true);

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // For example, thumbY 200 and thumbOffset 10 give 210; at 3x density the
                    // accepted band is y 60 to 300.
                    int lowerBound = thumbY + thumbOffset;

                    float currentY = event.getY();
                    // Only accept touches that start near the thumb
                    if ((currentY < lowerBound - DimensionUtil.dpToPx(getContext(), 50.0F)) || (currentY > lowerBound + DimensionUtil.dpToPx(getContext(), 30.0F))) {
                        return false;
                    }
                    // A new press always starts undragged, so its first moves can still be handed
                    // to the parent as horizontal.
                    dragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(event);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getProgress() {
        // Derived from the thumb's center rather than from the stored progress, and clamped to
        // [minValue, maxValue]. Height 500, thumbY 330, thumbHeight 40 and maxValue 100 give 30.
        progress = Math.round(((getHeight() - (thumbY + thumbHeight / 2)) * 1f / getHeight()) * maxValue);
        // minValue only clamps the result and is never subtracted. With a range of 20 to 100, the
        // bottom fifth of the track reads as 20.
        progress = Math.max(minValue, Math.min(maxValue, progress));
        return progress;
    }

    /**
     * Draws nothing at all when the thumb resource fails to decode.
     */
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Integer halves make an odd track one pixel narrower: width 15 spans from the center
        // minus 7 to the center plus 7.
        int trackLeftX = getWidth() / 2 - trackWidth / 2;
        int trackRightX = getWidth() / 2 + trackWidth / 2;
        int trackCenterX = getWidth() / 2;

        Bitmap thumbBitmap = getBitmap();
        if (thumbBitmap != null) {
            // The bitmap's width is used as the thumb height, which treats the thumb image as
            // square.
            thumbHeight = thumbBitmap.getWidth();
            // The rounded-rectangle overload that takes float coordinates exists only from API 21,
            // so older devices get plain rectangles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                c.drawRoundRect(trackLeftX, 0, trackRightX, getHeight(), 10, 10, trackPaint);
                // The progress fill starts at the thumb's center, the same point getProgress
                // measures from the bottom.
                c.drawRoundRect(trackLeftX, thumbY + thumbHeight / 2, trackRightX, getHeight(), 10, 10, progressPaint);
            } else {
                c.drawRect(trackLeftX, 0, trackRightX, getHeight(), trackPaint);
                c.drawRect(trackLeftX, thumbY + thumbHeight / 2, trackRightX, getHeight(), progressPaint);
            }
            // The thumb is centered on the track, then shifted by thumbXOffset.
            c.drawBitmap(thumbBitmap, trackCenterX - thumbHeight / 2 + thumbXOffset, thumbY, trackPaint);
        }
    }

    /**
     * Keeps viewHeight and viewWidth in step with the laid-out size, which setProgress depends on.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();
    }

    /**
     * Uses the default measuring, so the size attributes do not affect the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives only gestures that passed dispatchTouchEvent's thumb check. It returns true
     * whenever enabled, so the rest of the gesture keeps arriving, and any exception is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isEnabled()) {
                return false;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Parent interception is allowed again at press time; a vertical move blocks
                    // it again once the drag is taken.
                    getParent().requestDisallowInterceptTouchEvent(false);

                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();

                    currentThumbRes = pressedThumbRes;
                    if (listener != null) {
                        listener.onTrackingStarted(this, getProgress());
                    }
                    // Snaps thumbY back to the last committed position, which undoes a cancelled
                    // drag because a cancel does not commit.
                    thumbY = savedThumbY;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    currentThumbRes = thumbRes;
                    // Commits the drag so the next gesture starts from here.
                    savedThumbY = thumbY;
                    if (listener != null) {
                        listener.onTrackingStopped(this, getProgress());
                    }
                    invalidate();
                    break;

                // A cancel restores the normal image and reports a stop, but neither commits
                // thumbY nor redraws.
                case MotionEvent.ACTION_CANCEL:
                    currentThumbRes = thumbRes;
                    if (listener != null) {
                        listener.onTrackingStopped(this, getProgress());
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    // For example, 150 px sideways and 20 px down give a difference of 130, which
                    // is over 100, so before a drag starts the gesture goes to the parent. Once
                    // dragging is true, sideways movement no longer releases it.
                    int dx = Math.abs(x - touchDownX);
                    int dy = Math.abs(y - touchDownY);

                    int difference = dx - dy;

                    // Mostly horizontal drags are handed back to the parent
                    if ((difference > 100) && !dragging) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        dragging = true;
                        // Only vertical travel moves the thumb: moving the finger down raises
                        // thumbY and lowers progress.
                        thumbY = y - touchDownY + savedThumbY;

                        // The top clamps to -thumbOffset. Past getHeight() - thumbHeight, the
                        // thumb jumps to that limit plus thumbOffset: height 500, thumb 40 and
                        // offset 10 give 470.
                        if (thumbY <= -thumbOffset) {
                            thumbY = -thumbOffset;
                        } else if (thumbY > getHeight() - thumbHeight) {
                            thumbY = getHeight() - thumbHeight + thumbOffset;
                        }
                        if (listener != null) {
                            // The listener gets progress recomputed from the clamped thumbY on
                            // every accepted move.
                            listener.onProgressChanged(getProgress(), this);
                        }

                        invalidate();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
        } catch (Exception ignore) {
        }
        return true;
    }

    /**
     * Switches the thumb between the normal and disabled images; onTouchEvent separately ignores
     * touches while disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            currentThumbRes = thumbRes;
        } else {
            currentThumbRes = disabledThumbRes;
        }
    }

    /**
     * Does not move the thumb, so the next getProgress rescales the current position to the new
     * maximum.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener l) {
        listener = l;
    }

    public void setProgress(int progress) {
        // Clamp to [minValue, maxValue]
        int finalProgress = maxValue;
        if (progress < maxValue) {
            finalProgress = minValue;
            if (progress > minValue) {
                finalProgress = progress;
            }
        }

        this.progress = finalProgress;
        // For example, progress 50 with maxValue 100, viewHeight 500 and thumbHeight 40 gives a
        // fraction of 0.5, y 250 and thumbY 230, and getProgress maps that back to 50.
        float calculatedProgress = 1.0F * finalProgress / this.maxValue;
        int y = (int) (viewHeight - calculatedProgress * viewHeight);
        // thumbHeight is 0 until the first onDraw, so an earlier call puts the thumb's top, not
        // its center, at the target.
        thumbY = y - thumbHeight / 2;

        if (thumbY <= -thumbOffset) {
            thumbY = -thumbOffset;
        } else if (thumbY > viewHeight - thumbHeight) {
            thumbY = viewHeight - thumbHeight + thumbOffset;
        }
        // Saved so the next drag starts from the new position.
        savedThumbY = thumbY;
        invalidate();
    }

    /**
     * Callbacks fired from onTouchEvent: started on press, changed on each vertical move, and
     * stopped on release or cancel. The view argument comes second in onProgressChanged but first
     * in the other two.
     */
    public interface OnSeekChangeListener {

        void onProgressChanged(int progress, View view);

        void onTrackingStopped(View view, int progress);

        void onTrackingStarted(View view, int progress);
    }
}
