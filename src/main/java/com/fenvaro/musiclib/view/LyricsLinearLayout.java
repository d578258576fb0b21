/*
 * Turns raw touch events on the lyrics window into drag and click callbacks. A gesture is first
 * watched in onInterceptTouchEvent so children still get taps. Once the finger has moved
 * vertically beyond the system touch slop, the gesture is taken over, and onTouchEvent reports
 * move distances until the finger lifts. downRawY and moving are shared by both paths and reset on
 * every ACTION_DOWN.
 */
package com.fenvaro.musiclib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Root of the desktop lyrics window. A vertical drag anywhere on it moves the window (reported to
 * the OnMoveListener as the distance from where the finger went down, upwards positive); a tap
 * that its children don't take is reported as a click.
 */
public class LyricsLinearLayout extends LinearLayout {

    public interface OnMoveListener {
        void onMoveStart();

        void move(int y);

        void onClick();

        void onMoveEnd();
    }

    private OnMoveListener listener;
    private final int touchSlop;
    private float downRawY;
    private boolean moving;

    public LyricsLinearLayout(Context context) {
        this(context, null);
    }

    public LyricsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFloatEventCallBack(OnMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true here makes the framework send a cancel to the child and route the rest of the
     * gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance stays right while the window
                // itself moves under the finger.
                downRawY = ev.getRawY();
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement is measured. A horizontal swipe never starts a drag.
                if (Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    startMove();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event. Returning true keeps the rest of the
                // gesture coming to this view.
                downRawY = event.getRawY();
                moving = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // startMove guards against a second onMoveStart when the drag was already started
                // during interception.
                if (!moving && Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    startMove();
                }
                if (moving && listener != null) {
                    // The distance is measured from the down point, not from the last event. A
                    // finger that went down at rawY 800 and is now at 740 gives move(60), and one
                    // now at 830 gives move(-30).
                    listener.move((int) (downRawY - event.getRawY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends with onMoveEnd and never with a click. A cancelled gesture that was
                // not a drag reports nothing.
                if (moving) {
                    moving = false;
                    if (listener != null) {
                        listener.onMoveEnd();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reports onMoveStart once per gesture, however many events cross the slop.
     */
    private void startMove() {
        if (!moving) {
            moving = true;
            if (listener != null) {
                listener.onMoveStart();
            }
        }
    }
}
