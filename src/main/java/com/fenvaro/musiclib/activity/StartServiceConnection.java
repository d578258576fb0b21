/*
 * Used only to bind the media service: the proxy made on connect is discarded and disconnect does
 * nothing, so the activity keeps no service reference.
 */
package com.fenvaro.musiclib.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

class StartServiceConnection implements ServiceConnection {
    final StartServiceActivity activity;

    StartServiceConnection(StartServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        MediaService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
