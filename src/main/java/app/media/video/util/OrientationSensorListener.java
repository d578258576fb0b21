/*
 * Watches device rotation in degrees and, when a reading enters one of four bands around 0, 90,
 * 180 and 270, requests a fixed screen orientation on the activity. It reads and writes the owning
 * controller's landscape flag so that each change acts only once.
 */
package app.media.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.Context;
import android.view.OrientationEventListener;

class OrientationSensorListener extends OrientationEventListener {

    final ScreenOrientationController owner;
    final Activity activity;

    OrientationSensorListener(ScreenOrientationController owner, Context context, Activity activity) {
        super(context);
        this.owner = owner;
        this.activity = activity;
    }

    public void onOrientationChanged(int orientation) {
        // The 90 and 270 bands fire only while the flag is true and then clear it; the 180 and 0
        // bands fire only while it is false and then set it. Repeated readings in one band
        // therefore request nothing more, and readings in the gaps, such as 45 or 135, or the
        // unknown value -1, change nothing.
        if (orientation >= 70 && orientation <= 110) {
            if (owner.landscape) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                owner.landscape = false;
            }

        } else if (orientation > 160 && orientation <= 200) {
            if (!owner.landscape) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                owner.landscape = true;
            }

        } else if (orientation > 250 && orientation <= 290) {
            if (owner.landscape) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                owner.landscape = false;
            }

        } else if (((orientation >= 340 && orientation <= 360) || (orientation >= 0 && orientation < 20))) {
            if (!owner.landscape) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                owner.landscape = true;
            }

        }
    }
}
