/*
 * Gives the library's vertical seek bar a way to move its progress over time instead of jumping;
 * the constructors only pass their arguments to the parent.
 */
package musicplayer.theme.bass.equalizer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.musiclib.view.VerticalSeekBar;

/**
 * Vertical band slider of the equalizer page that can glide from one progress to another.
 */
public class MyVerticalSeekBar extends VerticalSeekBar {

    public MyVerticalSeekBar(Context context) {
        super(context);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call starts its own 300 ms animator whose updates call setProgress with interpolated
     * ints, so going from 80 to 20 walks down through the values in between.
     */
    public void animateProgress(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> setProgress((Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
