package com.fenvaro.musiclib.activity;

class ScreenLockTimeRunnable implements Runnable {
    final ScreenLockActivity activity;

    ScreenLockTimeRunnable(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProgress();
        // Reposts progressTask with no delay on every run.
        activity.handler.post(activity.progressTask);
    }
}
