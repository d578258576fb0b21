/*
 * Updates the lock screen progress and posts the activity's progressTask again after 500 ms,
 * forming a repeating loop when that task is this runnable.
 */
package com.fenvaro.musiclib.activity;

class ScreenLockTimeRunnable implements Runnable {
    final ScreenLockActivity activity;

    ScreenLockTimeRunnable(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProgress();
        activity.handler.postDelayed(activity.progressTask, 500);
    }
}
