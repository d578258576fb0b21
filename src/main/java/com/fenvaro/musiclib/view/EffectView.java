/*
 * Wraps a Lottie animation view inflated from a layout and starts or stops it looping.
 * startAnimation attaches an update listener and an animator listener built from this view, then
 * plays with infinite repeats. stopAnimation drops the repeat count to zero and cancels.
 */
package com.fenvaro.musiclib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import musicplayer.theme.bass.equalizer.R;

/**
 * Lottie effect animation view
 */
public class EffectView extends LinearLayout {
    private LottieAnimationView animationView;
    private final String TAG=EffectView.class.getSimpleName();



    public EffectView(Context context) {
        this(context, null);
    }

    public EffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_effect, this);
        initViews();
    }


    private void initViews() {
        animationView = (LottieAnimationView) findViewById(R.id.effect_lottieAnimationView);
    }
    public void startAnimation(){
        if (animationView!=null){
            animationView.addAnimatorUpdateListener(new EffectAnimatorListener(this));
            animationView.addAnimatorListener(new EffectAnimationCallback(this));
            // INFINITE keeps the animation repeating until stopAnimation.
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();
        }
    }

    public void stopAnimation(){
        if (animationView!=null){
            // Resetting the repeat count first means a later playAnimation that does not go
            // through startAnimation runs only once.
            animationView.setRepeatCount(0);
            animationView.cancelAnimation();
        }
    }
}
