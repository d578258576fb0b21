/*
 * Opens the video screen behind an interstitial. If the ad manager shows one, VideoLaunchCallback
 * starts the activity when the ad finishes; otherwise the activity starts here at once.
 */
package musicplayer.theme.bass.equalizer.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.video.ui.activity.VideoActivity;

public class VideoLauncher {
    public static void launchVideo(Activity activity, int requestCode) {
        // Launch directly when no interstitial was shown to run the callback
        if (!net.fenvaro.android.xmlparser.ads.AdsManager.getInstance().showInterstitial(new VideoLaunchCallback(activity))) {
            // Both this branch and the callback start the same activity with the same transition,
            // so changes must be made in both places.
            activity.startActivity(new Intent(activity, VideoActivity.class));
            TransitionUtils.overrideFragmentTransition(activity);
        }
    }
}
