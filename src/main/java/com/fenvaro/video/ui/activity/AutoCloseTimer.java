/*
 * Counts down to an automatic close, writing the remaining milliseconds into the activity on each
 * tick. On finish it saves the play position, then either closes the floating window after saving
 * state, when pause-on-floating is set and a window exists, or finishes the activity.
 */
package com.fenvaro.video.ui.activity;

import android.os.CountDownTimer;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;

class AutoCloseTimer extends CountDownTimer {

    private final VideoPlayActivity activity;

    AutoCloseTimer(VideoPlayActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
        // The value is updated once per interval, so it can lag the true remainder by up to one
        // interval.
        activity.remainingMillis = l;
    }

    @Override
    public void onFinish() {
        activity.setPlayPosition(AudioEffectManager.getInstance(activity.getApplicationContext()).getCurrentPosition());
        if (AudioEffectManager.getInstance(activity.getApplicationContext()).isPauseOnFloating() && activity.floatingWindow != null) {
            AudioEffectManager.getInstance(activity.getApplicationContext()).saveState();
            activity.floatingWindow.close();
            activity.autoCloseTimer.cancel();
        } else {
            activity.finish();
        }
    }
}
