/*
 * Turns off interaction on the main activity's track fragment as an animation starts, so touches
 * are ignored while it runs; skipped when the fragment is null.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MainAnimatorStartListener extends AnimatorListenerAdapter {
    final MainActivity activity;

    MainAnimatorStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (activity.trackFragment != null) {
            activity.trackFragment.setInteractionEnabled(false);
        }
    }
}
