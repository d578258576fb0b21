/*
 * Handles the custom sleep-time entry opened from the last row of SleepModeDialog. On confirm it
 * stores the row and the typed minutes, with empty text saved as "0". It then schedules or cancels
 * the sleep alarm, notifies the owner's listener and closes both dialogs.
 */
package musicplayer.theme.bass.equalizer.dialog;

import android.text.TextUtils;

import com.fenvaro.musiclib.model.PreferenceUtils;

class SleepInputListener implements CustomSleepDialog.Listener {
    final CustomSleepDialog dialog;
    final int position;
    final SleepModeDialog owner;

    SleepInputListener(SleepModeDialog owner, int position, CustomSleepDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String time) {
        PreferenceUtils.putPreference(this.owner.context, "key_sleep_timer_position", this.position);
        if (TextUtils.isEmpty(time)) {
            this.owner.selectedTime = "0";
        } else {
            this.owner.selectedTime = time;
        }
        PreferenceUtils.putPreference(this.owner.context, "sleep_time", this.owner.selectedTime);
        // Text that is not a whole number throws NumberFormatException here; "45" goes to
        // startSleepTimer and "0" cancels.
        if (Integer.valueOf(this.owner.selectedTime).intValue() > 0) {
            this.owner.startSleepTimer(this.owner.selectedTime);
        } else {
            this.owner.cancelSleepTimer();
        }
        if (this.owner.listener != null) {
            this.owner.listener.onSleepTimeChanged(this.owner.selectedTime);
        }
        this.dialog.dismiss();
        this.owner.dismiss();
    }

    @Override
    public void onCancel(String data) {
        this.dialog.dismiss();
    }
}
