/*
 * Draws a standard seek bar turned on its side, with the maximum at the top, and sets its progress
 * from the vertical touch position. Width and height are swapped in measuring, sizing and drawing,
 * so the base class lays out a horizontal bar in rotated space. dispatchTouchEvent drops a press
 * that starts far from the thumb and otherwise keeps the parent from taking the gesture.
 * onTouchEvent then maps the finger's Y to progress and reports start and stop to the listener
 * saved in setOnSeekBarChangeListener. fromUser is true only while onTouchEvent runs, and
 * getFromUser exposes it to progress listeners.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenvaro.musiclib.util.DimensionUtil;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * True from an accepted press until up or cancel; while it is set, moves always change
     * progress instead of releasing the parent.
     */
    private boolean touching = false;
    /**
     * True only during onTouchEvent. The base setProgress reports a change as not from the user,
     * so listeners need this to tell touch changes apart.
     */
    private boolean fromUser = false;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
        configure(context, attrs);
    }

    private void configure(final Context context, final AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
        // Lets the thumb extend 30 px beyond the ends of the track.
        setThumbOffset(30);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Asked on every event before the thumb check; onTouchEvent may hand interception back
            // afterwards.
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Only accept a press that lands near the thumb
                    int mProgress = Math.abs(getProgress() - getMax());
                    int height = getHeight();
                    float y = 0;
                    // Distance of the thumb from the top. For example, with max 100, progress 75
                    // and height 400, mProgress is 25 and thumbY is 100.
                    float v = (float) mProgress * height / getMax();
                    float thumbY = y + v;
                    float eventY = event.getY();
                    // A press more than 100 dp above or 50 dp below the thumb returns false. The
                    // bar is then not the touch target and gets no more events from that gesture.
                    if (eventY < (thumbY - DimensionUtil.dpToPx(getContext(), 100.0F)) || eventY > (thumbY + DimensionUtil.dpToPx(getContext(), 50.0F))) {
                        return false;
                    } else {
                        touching = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
        // Also reached after a swallowed exception, such as one from a missing parent, so accepted
        // events still reach the base class.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by the height puts the start of the horizontal
        // bar at the bottom edge, so progress rises upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // Measures with the two specs swapped and then swaps the result, so the bar's length lies
        // along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the base class sizes its track to the height to match the
        // rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Kept next to the base class's own listener so that onTouchEvent can report start and stop
     * itself.
     */
    private OnSeekBarChangeListener trackingListener;
    boolean pressed = false;
    /**
     * Raw screen position of the last ACTION_DOWN, compared on each move to tell a sideways drag
     * from a vertical one.
     */
    int lastTouchX, lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isEnabled()) {
                return false;
            }
            fromUser = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // A move that runs more than 100 px further sideways than up or down from the
                    // press hands the gesture back to the parent, unless touching is set. For
                    // example, 150 px sideways and 20 px down gives 130, which releases it.
                    if (Math.abs(x - lastTouchX) - Math.abs(y - lastTouchY) > 100 && !touching) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // The top of the view maps to max and the bottom to 0. With max 100 and
                        // height 400, y 100 gives 100 - 25 = 75; ProgressBar clamps values from
                        // outside the bar.
                        int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                        setProgress(i);
                        onSizeChanged(getWidth(), getHeight(), 0, 0);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    // This runs after the request in dispatchTouchEvent, so a press starts with
                    // the parent allowed to intercept again until a vertical move blocks it.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    lastTouchX = (int) event.getRawX();
                    lastTouchY = (int) event.getRawY();
                    if (trackingListener != null) {
                        trackingListener.onStartTrackingTouch(this);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A release sets progress from the final finger position, using the same
                    // mapping as a move, before onStopTrackingTouch is called.
                    int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                    setProgress(progress);
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    if (trackingListener != null) {
                        trackingListener.onStopTrackingTouch(this);
                    }
                    break;
                // A cancel ends tracking but leaves progress where the last move put it.
                case MotionEvent.ACTION_CANCEL:
                    if (trackingListener != null) {
                        trackingListener.onStopTrackingTouch(this);
                    }
                    break;
            }
            return true;
        } catch (Exception ignore) {

        } finally {
            // Runs on every path out of the try, including the return inside it, so fromUser never
            // stays true after an event.
            fromUser = false;
        }
        return true;
    }

    /** Whether the progress is being changed by this bar's own touch handling. */
    public boolean getFromUser() {
        return fromUser;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        // Stored here too because onTouchEvent calls onStartTrackingTouch and onStopTrackingTouch
        // itself.
        this.trackingListener = onSeekBarChangeListener;
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Calls the size hook again so the base class lays out the track and thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

}
