/*
 * On every frame of a ValueAnimator, sets the given view's translationX to the animator's current
 * value, moving the view horizontally.
 */
package com.fenvaro.musiclib.detail;

import android.animation.ValueAnimator;
import android.view.View;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LibraryFragment owner;
    final View view;

    TranslationUpdateListener(LibraryFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator, such as one from ofFloat; an int animator would throw
        // ClassCastException.
        float value = (float) animation.getAnimatedValue();
        view.setTranslationX(value);
    }
}
