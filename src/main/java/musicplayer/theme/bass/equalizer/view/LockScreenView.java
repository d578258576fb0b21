/*
 * Inflates view_lock_screen into this LinearLayout, finds its Lottie animation by id lock_screen,
 * and offers start and stop calls: start attaches listeners and plays the animation, and stop
 * cancels it.
 */
package musicplayer.theme.bass.equalizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import musicplayer.theme.bass.equalizer.R;

public class LockScreenView extends LinearLayout {

    private LottieAnimationView animationView;

    public LockScreenView(Context context) {
        this(context, null);
    }


    public LockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_lock_screen, this);
        initViews();
    }


    private void initViews() {
        animationView = findViewById(R.id.lock_screen);
    }

    /**
     * Each call adds a new LockScreenListener and LockScreenUpdateListener without removing the
     * earlier ones, so two calls leave two of each attached.
     */
    public void startAnimation() {
        if (animationView != null) {
            animationView.addAnimatorListener(new LockScreenListener(this));
            animationView.addAnimatorUpdateListener(new LockScreenUpdateListener(this));
            animationView.playAnimation();
        }
    }

    /**
     * Cancels playback only; listeners added by startAnimation stay registered.
     */
    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
    }



}
