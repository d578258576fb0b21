package musicplayer.theme.bass.equalizer.view;

import android.animation.ValueAnimator;

/**
 * Listens to the frames of the slide-to-unlock animation of a LockScreenView; the view needs none.
 */
final class LockScreenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LockScreenView view;

    LockScreenUpdateListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
