/*
 * Replaces an activity's pending transition with a right slide-in enter animation and an exit
 * animation from the fragment_none resource.
 */
package musicplayer.theme.bass.equalizer.util;

import android.app.Activity;

import musicplayer.theme.bass.equalizer.R;

public class TransitionUtils {
    public static void overrideFragmentTransition(final Activity activity) {
        activity.overridePendingTransition(R.anim.fragment_right_in, R.anim.fragment_none);
    }
}
