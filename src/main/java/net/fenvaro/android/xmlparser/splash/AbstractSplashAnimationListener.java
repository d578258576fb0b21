/*
 * Drives the type-0 splash of AbstractSplashActivity from its fade animation. At the start it
 * hides the start button and privacy row and requests the status. At the end it either reveals
 * them or leaves. It reads the activity's package-private fields, so it must stay in the same
 * package.
 */
package net.fenvaro.android.xmlparser.splash;

import android.view.View;
import android.view.animation.Animation;

import net.fenvaro.android.xmlparser.AdsHelper;

class AbstractSplashAnimationListener implements Animation.AnimationListener{


    final AbstractSplashActivity activity;

    AbstractSplashAnimationListener(AbstractSplashActivity activity) {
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
        // A reveal needs both an accepted status and a true shouldShowPrivacy. Anything else,
        // including a status not yet received, saves the first-time flag and moves on.
        if (activity.privacyAccepted && AdsHelper.shouldShowPrivacy(activity)) {
            if (activity.startButton.getVisibility() != View.VISIBLE && activity.privacyLayout.getVisibility() != View.VISIBLE) {
                activity.showStartButton();
            }
        } else {
            AdsHelper.setShowFirstTime(activity, activity.splashConfig.isShowFirstTime());
            activity.proceedToNextScreen();
        }
    }
}
