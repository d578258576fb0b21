/*
 * Turns two views together through an endlessly repeating 0–360 degree spin. One static
 * ValueAnimator is shared across calls, and each call rewires it to the given views, then starts,
 * resumes, pauses or cancels it by play and API level.
 */
package musicplayer.theme.bass.equalizer.anim;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotationAnimator {
    public static ValueAnimator animator;
    static int rotation;
    static boolean rotating = false;

    public static void toggleRotation(View firstView, View secondView, boolean play, int duration) {
        if (animator == null) {
            // Created once and then reused, so every caller shares one rotation state.
            animator = ValueAnimator.ofInt(0, 360);
        }
        animator.setDuration(duration);
        // Repeats without end. The linear interpolator keeps the speed even across each turn.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Dropping old listeners first means only the views from the latest call turn.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new RotationUpdateListener(firstView, secondView));
        if (play) {
            // The first play starts from 0; later plays resume from the paused angle on API 19+,
            // while older devices restart from 0.
            if (!rotating) {
                animator.start();
                rotating = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.resume();
            } else {
                animator.start();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        } else {
            // pause() is unavailable before API 19
            animator.cancel();
        }
    }
}
