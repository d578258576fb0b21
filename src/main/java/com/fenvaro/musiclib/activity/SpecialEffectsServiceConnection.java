/*
 * On binding, stores the media service proxy as the activity's player. If the proxy is non-null,
 * it starts the visualizer and applies the current effectIndex to it through effectsHelper;
 * disconnect only clears player.
 */
package com.fenvaro.musiclib.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

 class SpecialEffectsServiceConnection implements ServiceConnection {
     final SpecialEffectsActivity activity;

    SpecialEffectsServiceConnection(SpecialEffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.player = MediaService.Stub.asInterface(service);
        if (null != activity.player) {
            activity.startVisualizer();

            activity.effectsHelper.applyEffect(activity.visualizer,
                    activity.effectIndex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.player = null;
    }
}
