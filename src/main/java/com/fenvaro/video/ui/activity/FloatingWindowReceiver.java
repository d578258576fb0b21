/*
 * Listens for two broadcasts on behalf of the floating player. Screen-off pauses playback through
 * AudioEffectManager. The package-specific close action unregisters this receiver, closes and
 * clears the window, saves the position, clears the floating flag, saves state and finishes the
 * activity.
 */
package com.fenvaro.video.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvaro.video.ui.widget.player.AudioEffectManager;

class FloatingWindowReceiver extends BroadcastReceiver {

    private final VideoPlayActivity activity;

    FloatingWindowReceiver(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The close action is built from the package name the first time any broadcast arrives and
        // is stored in the static field on VideoPlayActivity.
        if (VideoPlayActivity.floatingWindowCloseAction == null) {
            VideoPlayActivity.floatingWindowCloseAction = activity.getPackageName()+".FLOATING_WINDOW_CLOSE";
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            // 熄屏状态下暂停播放
            AudioEffectManager.getInstance(activity.getApplicationContext()).pausePlayback();
        } else if (TextUtils.equals(intent.getAction(), VideoPlayActivity.floatingWindowCloseAction)) {
            // A close with no window showing is ignored, so a repeated close broadcast does not
            // unregister or finish a second time.
            if (activity.floatingWindow == null || !activity.floatingWindow.isShowing()) {
                return;
            }
            // 退出悬浮窗(停止播放)
            if (activity.floatingWindowReceiver != null) {
                // This unregisters the receiver that is currently handling the broadcast.
                activity.getApplicationContext().unregisterReceiver(activity.floatingWindowReceiver);
            }
            activity.floatingWindow.close();
            activity.floatingWindow = null;
            activity.setPlayPosition(AudioEffectManager.getInstance(activity.getApplicationContext()).getCurrentPosition());
            AudioEffectManager.getInstance(activity.getApplicationContext()).setFloatingEnabled(false);
            AudioEffectManager.getInstance(activity.getApplicationContext()).saveState();
            activity.finish();
        }
    }
}
