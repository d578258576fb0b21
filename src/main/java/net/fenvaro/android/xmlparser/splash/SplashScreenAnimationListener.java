/*
 * Listener for SplashScreenActivity's fade animation. At the start it hides the start button and
 * privacy row and asks AdsHelper.checkStatus for the status. At the end it either reveals those
 * views through showStartButton or closes the activity with RESULT_OK.
 */
package net.fenvaro.android.xmlparser.splash;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import net.fenvaro.android.xmlparser.AdsHelper;

class SplashScreenAnimationListener implements Animation.AnimationListener{


    final SplashScreenActivity activity;

    SplashScreenAnimationListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.startButton.setVisibility(View.INVISIBLE);
        activity.privacyLayout.setVisibility(View.INVISIBLE);
        AdsHelper.checkStatus(activity, activity);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A reveal requires an accepted status plus a true shouldShowPrivacy. Otherwise, including
        // when no status has arrived yet, the first-time flag from the extras is saved and the
        // activity closes.
        if (activity.privacyAccepted && AdsHelper.shouldShowPrivacy(activity)) {
            if (activity.startButton.getVisibility() != View.VISIBLE && activity.privacyLayout.getVisibility() != View.VISIBLE) {
                activity.showStartButton();
            }
        } else {
            AdsHelper.setShowFirstTime(activity, activity.getIntent().getBooleanExtra("splash_show_first_time", false));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
