/*
 * Receives the AdsHelper.loadSplash outcome for SplashActivity. start closes the splash at once,
 * and onDismiss does nothing. onResult schedules a close 2500 ms later when the result is false or
 * shouldShowPrivacy is false. With both true nothing is scheduled, and closing is left to start.
 */
package net.fenvaro.android.xmlparser.splash;

import android.os.Handler;

import net.fenvaro.android.xmlparser.AdsHelper;
import net.fenvaro.android.xmlparser.callback.SplashCallback;

class SplashStartCallback implements SplashCallback {

    final SplashActivity activity;

    SplashStartCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        boolean agree = AdsHelper.shouldShowPrivacy(activity);
        if (!result || !agree){
            // The no-argument Handler binds to the calling thread's Looper, so onResult must
            // arrive on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(new DelayedFinishTask(this), 2500);
        }
    }

    @Override
    public void onDismiss() {}

    @Override
    public void start() {
        activity.closeSplash();
    }
}
