/*
 * Draws a fast-scroll thumb over the list and turns touches on a strip along the right edge into
 * jumps through it. canScroll gates both the drawing and the touch capture, scrollFraction maps
 * the current offset to 0..1 to place the thumb, and positionAtFraction maps a fraction back to an
 * adapter row. onInterceptTouchEvent sets dragging on a down press inside the strip. onTouchEvent
 * then scrolls on each press or move and clears dragging on release, and draw shows the section
 * bubble only while dragging is set.
 */
package com.fenvaro.musiclib.view.recycler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with a fast-scroll thumb on its right edge. The thumb follows the scroll position
 * and can be dragged to jump through the list; while it is dragged, a bubble shows the section
 * name that the adapter (a SectionedAdapter) gives for the row under it.
 */
public class FastScrollRecyclerView extends RecyclerView {

    public interface SectionedAdapter {
        String getSectionName(int position);
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    /**
     * Sizes are dp values times the display density, so they are in pixels; at density 2 the thumb
     * is 12 by 96 and the touch strip is 56 wide.
     */
    private final float thumbWidth;
    private final float thumbHeight;
    private final float touchWidth;
    /**
     * Set from a captured down press until the next action that is neither down nor move; it
     * routes touches to the drag code and enables the bubble.
     */
    private boolean dragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 6 * density;
        thumbHeight = 48 * density;
        touchWidth = 28 * density;
        thumbPaint.setColor(Color.argb(160, 128, 128, 128));
        bubblePaint.setColor(Color.argb(220, 255, 152, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(22 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private boolean canScroll() {
        // The thumb and the drag need content taller than the view and an adapter with at least
        // one row.
        return computeVerticalScrollRange() > getHeight() && getAdapter() != null && getAdapter().getItemCount() > 0;
    }

    /** Fraction 0..1 of the current scroll position. */
    private float scrollFraction() {
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // Example: a range of 2000 and an extent of 500 leave 1500; an offset of 750 then gives
        // 0.5. The min caps any overshoot at 1.
        return range <= 0 ? 0f : Math.min(1f, computeVerticalScrollOffset() / (float) range);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!canScroll()) {
            return;
        }
        // The thumb travels over the padded height minus its own height, so at fraction 1 its
        // bottom meets the bottom padding; with height 1000, no padding and a 96 thumb, fraction
        // 0.5 puts the top at 452.
        float top = getPaddingTop() + scrollFraction() * (getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight);
        thumbRect.set(getWidth() - thumbWidth, top, getWidth(), top + thumbHeight);
        canvas.drawRoundRect(thumbRect, thumbWidth / 2, thumbWidth / 2, thumbPaint);
        if (dragging && getAdapter() instanceof SectionedAdapter) {
            String name = ((SectionedAdapter) getAdapter()).getSectionName(positionAtFraction(scrollFraction()));
            if (name != null && !name.isEmpty()) {
                float radius = thumbHeight * 0.75f;
                float cx = getWidth() - touchWidth - radius;
                // Centers the bubble on the thumb but clamps the center so the whole circle stays
                // inside the view near the top and bottom edges.
                float cy = Math.max(radius, Math.min(getHeight() - radius, top + thumbHeight / 2));
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                // Shifting the baseline by half of ascent plus descent centers the text vertically
                // on cy.
                canvas.drawText(name, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    private int positionAtFraction(float fraction) {
        int count = getAdapter().getItemCount();
        // Rounds to the nearest row: 101 rows and fraction 0.5 give 50.5, truncated to 50. The
        // clamps keep the result in 0..count-1 and give 0 for an empty adapter.
        return Math.max(0, Math.min(count - 1, (int) (fraction * (count - 1) + 0.5f)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Capturing the down press takes the whole gesture from the list, so its children never
        // see it; presses outside the strip fall through to normal scrolling.
        if (e.getAction() == MotionEvent.ACTION_DOWN && canScroll() && e.getX() >= getWidth() - touchWidth) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float usable = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
                // Subtracting half the thumb height makes the finger hold the thumb's center; the
                // result is clamped to 0..1 on the next line.
                float fraction = usable <= 0 ? 0f : (e.getY() - getPaddingTop() - thumbHeight / 2) / usable;
                fraction = Math.max(0f, Math.min(1f, fraction));
                scrollToPosition(positionAtFraction(fraction));
                invalidate();
                return true;
            // Any other action, such as up or cancel, ends the drag and redraws so the bubble
            // disappears.
            default:
                dragging = false;
                invalidate();
                return true;
        }
    }
}
