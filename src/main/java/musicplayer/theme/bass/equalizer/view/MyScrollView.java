/*
 * A horizontal drag slider: a button thumb sized to 70% of the screen width moves by the change in
 * raw x between touch events and is held within the screen width. Its left edge is turned into an
 * integer progress that goes to the ScrollListener. All touch events go straight to this view's
 * onTouchEvent, so the thumb button never receives them itself. The thumb's background color marks
 * the pressed state from down to up.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import musicplayer.theme.bass.equalizer.R;

public class MyScrollView extends LinearLayout {
    private Button thumb;
    private int progress = 0;
    /**
     * lastRawX holds the previous event's position, so each move applies only the change since
     * then.
     */
    private int lastRawX, lastRawY, downRawX, downRawY, screenWidth, screenHeight;
    private ScrollListener scrollListener;
    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MyScrollView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_scroll, this);
        thumb = findViewById(R.id.tv_scroll);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 宽度为屏幕的 70%
        LayoutParams params = (LayoutParams) thumb.getLayoutParams();
        // Example: a 1080-pixel screen gives a 756-pixel thumb, which leaves 324 pixels of travel.
        params.width = (int) (screenWidth * 0.7);
        thumb.setLayoutParams(params);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止父View拦截事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
        // Skips child dispatch entirely and blocks parent interception on every event, including
        // events outside the thumb.
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    thumb.setBackgroundColor(getResources().getColor(R.color.black_fifty));
                    break;
                case MotionEvent.ACTION_MOVE:
                    int left, top, right, bottom;
                    int offsetX, offsetY;
                    offsetX = (int) event.getRawX() - lastRawX;
                    // Vertical movement is ignored, so the top and bottom checks only act on a
                    // thumb that already lies outside the screen height.
                    offsetY = 0;
                    left = thumb.getLeft() + offsetX;
                    top = thumb.getTop() + offsetY;
                    right = thumb.getRight() + offsetX;
                    bottom = thumb.getBottom() + offsetY;
                    if (left < 0) {
                        left = 0;
                        right = left + thumb.getWidth();
                    }
                    // The limits use the screen size, while layout positions are relative to the
                    // thumb's parent.
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - thumb.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + thumb.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - thumb.getHeight();
                    }
                    // Calling layout directly moves the thumb without waiting for a layout pass.
                    thumb.layout(left, top, right, bottom);
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    // Divides the left edge by a tenth of the travel, both in integers: with 324
                    // pixels of travel the divisor is 32, so left 160 gives 5 and left 324 gives
                    // 10. The listener is called on every move, even when the value has not
                    // changed.
                    progress = Math.abs(left/((screenWidth - thumb.getWidth())/10));
                    if(scrollListener!=null){
                        scrollListener.onProgressChanged(progress);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    thumb.setBackgroundColor(getResources().getColor(R.color.black_twenty));
                    break;
            }
        }
        // Returns true even when disabled, so every gesture is consumed here.
        return true;
    }

    public interface ScrollListener {
        void onProgressChanged(int value);
    }

    public void setMyScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

}
