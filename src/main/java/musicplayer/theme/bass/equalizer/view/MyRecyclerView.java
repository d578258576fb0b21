/*
 * A RecyclerView that, before handling each touch event, tells its parent it may intercept again,
 * undoing any earlier request to block interception.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Runs for every event of a gesture, so a disallow request made by a child lasts only until
     * the next event reaches this list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 允许父View重新拦截事件
        getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }
}
