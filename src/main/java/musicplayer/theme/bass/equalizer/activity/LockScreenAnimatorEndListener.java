package musicplayer.theme.bass.equalizer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LockScreenAnimatorEndListener extends AnimatorListenerAdapter {
    final LockScreenActivity activity;

    LockScreenAnimatorEndListener(LockScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves the lock layout back in place when the slide-back animation ends.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.lockLayout.setTranslationX(0f);
    }
}
