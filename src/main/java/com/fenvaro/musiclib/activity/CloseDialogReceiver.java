package com.fenvaro.musiclib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lock screen when the user leaves it with the home or recent-apps key.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final ScreenLockActivity activity;

    CloseDialogReceiver(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(activity.reasonKey);
            if (activity.homeKey.equals(reason) || activity.recentAppsKey.equals(reason)) {
                activity.finish();
            }
        }
    }
}
