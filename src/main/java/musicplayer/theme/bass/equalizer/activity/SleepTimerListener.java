/*
 * Applies a sleep time chosen in the dialog. The minutes become seconds in sleepSeconds; a
 * positive value restarts the timer task one second later, and zero or empty stops it and clears
 * the label.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.text.TextUtils;

import musicplayer.theme.bass.equalizer.dialog.SleepModeDialog;

class SleepTimerListener implements SleepModeDialog.SleepTimeChangeListener {
    final MainActivity.DrawerItemListener listener;

    SleepTimerListener(MainActivity.DrawerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSleepTimeChanged(String minute) {
        if (TextUtils.isEmpty(minute)) {
            listener.activity.sleepSeconds = 0;
        } else {
            // For example "15" gives 900 seconds; a non-numeric string throws
            // NumberFormatException.
            listener.activity.sleepSeconds = Integer.valueOf(minute) * 60;
        }

        if (listener.activity.sleepSeconds > 0 && listener.activity.handler != null) {
            listener.activity.handler.removeCallbacks(listener.activity.sleepTimerTask);
            listener.activity.handler.postDelayed(listener.activity.sleepTimerTask, 1000);
        } else {
            listener.activity.handler.removeCallbacks(listener.activity.sleepTimerTask);
            listener.activity.sleepTimeText.setText("");
        }
    }
}
