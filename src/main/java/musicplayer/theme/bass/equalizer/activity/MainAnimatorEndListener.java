/*
 * Turns interaction on the main activity's track fragment back on when an animation ends, the
 * counterpart of MainAnimatorStartListener; nothing happens while the fragment is null.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MainAnimatorEndListener extends AnimatorListenerAdapter {
    final MainActivity activity;

    MainAnimatorEndListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (activity.trackFragment != null) {
            activity.trackFragment.setInteractionEnabled(true);
        }
    }
}
