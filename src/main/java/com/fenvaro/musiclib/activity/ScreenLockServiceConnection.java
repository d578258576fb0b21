/*
 * On binding to the media service, stores the proxy as the activity's player, then initialises the
 * lock screen state and starts the 500 ms progressTask. It also reapplies the stored reverb preset
 * when the equalizer is enabled; disconnect only clears player.
 */
package com.fenvaro.musiclib.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

import com.fenvaro.musiclib.CooApplication;

class ScreenLockServiceConnection implements ServiceConnection {
    final ScreenLockActivity activity;

    ScreenLockServiceConnection(ScreenLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.player = MediaService.Stub.asInterface(service);
        activity.initState();

        if (activity.handler != null) {
            activity.handler.postDelayed(activity.progressTask, 500);
        }
        if (activity.musicService != null && activity.musicService.equalizer != null) {
            // A disabled equalizer ends the callback here, so the reverb preset is left unchanged.
            if (!activity.musicService.equalizer.isEnabled()) return;
            int eqInt = CooApplication.getInstance().eqRoom;
            activity.musicService.equalizer.setReverbPreset((short) eqInt);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.player = null;
    }
}
