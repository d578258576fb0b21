/*
 * Per-frame callback for RotationAnimator: it copies the current whole-degree angle into
 * RotationAnimator.rotation, applies it to both views and sets RotationAnimator.rotating to true.
 */
package musicplayer.theme.bass.equalizer.anim;

import android.animation.ValueAnimator;
import android.view.View;

final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View first;
    final View second;

    RotationUpdateListener(View first, View second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // RotationAnimator builds the animator with ValueAnimator.ofInt, so the value is an
        // Integer from 0 to 360 and the cast holds.
        RotationAnimator.rotation = (Integer) valueAnimator.getAnimatedValue();
        first.setRotation(RotationAnimator.rotation);
        second.setRotation(RotationAnimator.rotation);
        RotationAnimator.rotating = true;
    }
}
