/*
 * Lock screen broadcast receiver. A music update refreshes song info and reapplies the stored
 * reverb preset when an enabled equalizer exists; play toggles are ignored; each minute tick
 * redraws the clock and schedules the next tick.
 */
package com.fenvaro.musiclib.activity;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvaro.musiclib.CooApplication;

class ScreenLockReceiver extends BroadcastReceiver {
    final ScreenLockActivity activity;

    ScreenLockReceiver(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "musicplayer.theme.bass.equalizer.action.UPDATE_MUSIC":
                if (activity.app == null) {
                    activity.app = (CooApplication) activity.getApplication();
                }
                activity.updateSongInfo();
                if (activity.musicService != null && activity.musicService.equalizer != null) {
                    // Returning here ends onReceive, so with a disabled equalizer the stored
                    // eqRoom preset is not applied.
                    if (!activity.musicService.equalizer.isEnabled()) return;

                    int eqInt = CooApplication.getInstance().eqRoom;
                    activity.musicService.equalizer.setReverbPreset((short) eqInt);
                }
                break;
            case "musicplayer.theme.bass.equalizer.action.TOGGLE_PLAY":
                break;
            case "fenvaro.time.minute":
                activity.timeText.setText(activity.formatTime());
                // The alarm is set for the seconds left in the current minute; e.g. second 45
                // gives 14 s, so the next tick lands near the minute boundary.
                long time = 59 - activity.time.second;
                activity.alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + time * 1000L, activity.minuteAlarmIntent);
                break;
        }
    }
}
