/*
 * Ad callback that starts the video activity with the slide-in transition once the interstitial
 * finishes, using the activity captured at construction.
 */
package musicplayer.theme.bass.equalizer.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.video.ui.activity.VideoActivity;

final class VideoLaunchCallback implements net.fenvaro.android.xmlparser.ads.AdCallback {
    final Activity activity;

    VideoLaunchCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFinished() {
        activity.startActivity(new Intent(activity, VideoActivity.class));
        TransitionUtils.overrideFragmentTransition(activity);
    }
}
