/*
 * Three pieces of state move together: index is the playing line, animatedValue the offset, and
 * dragging whether a line is being chosen. setIndex and the dismiss task animate the offset toward
 * index times lineSpacing over 300 ms, while touch moves set it directly from the finger.
 */
package com.fenvaro.musiclib.lyric;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvaro.musiclib.lyric.localLyric.LrcLine;
import com.fenvaro.musiclib.lyric.localLyric.LrcViewAnimatorListener;

import java.util.List;

/**
 * All lines of the lyrics, the playing line centred and drawn in the colour set. Dragging moves
 * the lines under the centre indicator and reports the line there; tapping reports a click.
 * Three seconds after a drag the view returns to the playing line.
 */
public class LyricView extends View {

    /**
     * Delay in ms after a drag ends before the view gives up the chosen line and scrolls back.
     */
    private static final long DISMISS_DELAY = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LrcLine> lyricList;
    private String text = "";
    private int index;
    private int color = Color.WHITE;
    private float textSize;
    /**
     * Distance between baselines, always twice the text size, so offsets and touch indexes are
     * multiples of it.
     */
    private float lineSpacing;
    /** Scroll offset of the lines, in px: the line at offset / lineSpacing is centred. */
    public float animatedValue;
    private ValueAnimator animator;
    private LyricListener listener;

    private final int touchSlop;
    private float downY;
    private float downOffset;
    private boolean moved;
    /**
     * Unlike moved, which is reset on each touch, dragging stays true after the finger lifts until
     * the dismiss task or reset clears it.
     */
    private boolean dragging;
    /**
     * Ends a line choice: clears dragging, tells the listener to hide the seek controls, then
     * animates back to the playing line, which setIndex may have moved in the meantime.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dragging = false;
            if (listener != null) {
                listener.onDismissLyricCtrl();
            }
            scrollToIndex();
        }
    };

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        // The default size is 15 sp, but the paint only gets it in onDraw or refreshView.
        setTextSize(15f);
    }

    public void setOnLyrciListener(LyricListener listener) {
        this.listener = listener;
    }

    public void setLyricList(List<LrcLine> lyricList) {
        this.lyricList = lyricList;
        index = 0;
        animatedValue = 0;
        invalidate();
    }

    /**
     * Moves the playing line to the centre; while a line is being chosen only the index is kept.
     */
    public void setIndex(int index) {
        // Out-of-range indexes and calls without lyrics are ignored, so the view keeps its old
        // line.
        if (lyricList == null || index < 0 || index >= lyricList.size()) {
            return;
        }
        this.index = index;
        if (!dragging) {
            scrollToIndex();
        }
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        removeCallbacks(dismissTask);
        dragging = false;
        lyricList = null;
        index = 0;
        animatedValue = 0;
        text = "";
        invalidate();
    }

    /**
     * Shown while there are no lyrics.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setTextSize(float size) {
        // Converts sp to px by the display metrics. For example, 15 sp at density 2 and font scale
        // 1 gives 30 px and a line spacing of 60 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        lineSpacing = textSize * 2f;
    }

    /**
     * The line under the centre indicator.
     */
    public int getTouchIndex() {
        if (lyricList == null || lyricList.isEmpty()) {
            return 0;
        }
        // Rounds offset over spacing to the nearest line and clamps the result into the list. With
        // a spacing of 60, an offset of 150 gives round(2.5) = 3.
        int touchIndex = Math.round(animatedValue / lineSpacing);
        return Math.max(0, Math.min(lyricList.size() - 1, touchIndex));
    }

    public void refreshView() {
        paint.setTextSize(textSize);
        if (!dragging) {
            // Snaps to the playing line without animation; during a drag the offset stays where
            // the finger left it.
            animatedValue = index * lineSpacing;
        }
        invalidate();
    }

    private void scrollToIndex() {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted scroll continues from wherever it
        // stopped.
        animator = ValueAnimator.ofFloat(animatedValue, index * lineSpacing);
        animator.setDuration(300);
        animator.addUpdateListener(new LrcViewAnimatorListener(this));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (lyricList == null || lyricList.isEmpty()) {
            paint.setColor(color);
            canvas.drawText(text, centerX, centerY, paint);
            return;
        }
        int touchIndex = getTouchIndex();
        for (int i = 0; i < lyricList.size(); i++) {
            // Line i lies i spacings below the centre, minus the offset. Lines more than one
            // spacing off screen are skipped.
            float y = centerY + i * lineSpacing - animatedValue;
            if (y < -lineSpacing || y > getHeight() + lineSpacing) {
                continue;
            }
            boolean highlight = dragging ? i == touchIndex : i == index;
            // Lines other than the highlighted one use the same colour at alpha 128 of 255.
            paint.setColor(highlight ? color : Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawText(lyricList.get(i).getContent(), centerX, y, paint);
        }
        if (dragging) {
            paint.setColor(color);
            canvas.drawLine(0, centerY + textSize / 2, getWidth(), centerY + textSize / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = animatedValue;
                moved = false;
                // A new touch cancels a pending dismissal, so the chosen line stays. Returning
                // true keeps the rest of the gesture coming here.
                removeCallbacks(dismissTask);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!moved && Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                // Past the slop, a drag only starts when lyrics exist; otherwise the up event does
                // nothing.
                if (moved && lyricList != null && !lyricList.isEmpty()) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    dragging = true;
                    animatedValue = Math.max(0, Math.min((lyricList.size() - 1) * lineSpacing, downOffset - dy));
                    if (listener != null) {
                        listener.onLineSelected(getTouchIndex());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                    if (listener != null) {
                        if (lyricList == null || lyricList.isEmpty()) {
                            listener.onCollapse();
                        } else {
                            listener.onClick();
                        }
                    }
                } else if (dragging) {
                    postDelayed(dismissTask, DISMISS_DELAY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    postDelayed(dismissTask, DISMISS_DELAY);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
