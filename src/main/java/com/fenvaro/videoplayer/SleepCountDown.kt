/*
 * Runs a sleep timer that ticks each second; each tick updates the player, and finishing closes
 * the activity.
 */
package com.fenvaro.videoplayer

import android.os.CountDownTimer

class SleepCountDown(millisInFuture: Long, val activity: VideoPlayerActivity) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Skipped when the activity has no player helper.
        activity.playerHelper()?.updateSleepTimer(millisUntilFinished)
    }

    override fun onFinish() {
        activity.playerHelper()?.onSleepTimerFinished()
        activity.clearSleepCountDown()
        activity.finish()
    }

}
