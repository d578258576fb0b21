package musicplayer.theme.bass.equalizer.view;

import android.animation.Animator;

/**
 * Listens to the slide-to-unlock animation of a LockScreenView; the view needs no callback.
 */
final class LockScreenListener implements Animator.AnimatorListener {
    final LockScreenView view;

    LockScreenListener(LockScreenView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
