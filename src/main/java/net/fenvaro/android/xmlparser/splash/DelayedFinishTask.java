/*
 * Runnable posted by SplashStartCallback that closes its SplashActivity when run, reaching the
 * activity through the callback's field.
 */
package net.fenvaro.android.xmlparser.splash;

class DelayedFinishTask implements Runnable{

    final SplashStartCallback callback;

    DelayedFinishTask(SplashStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.closeSplash();
    }
}
