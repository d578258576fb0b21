/*
 * Binds the library activity to the media service. On connect it wraps the binder as a
 * MediaService proxy, stores it in the activity and notifies the activity's listener when both
 * exist; on disconnect it clears the stored proxy.
 */
package com.fenvaro.musiclib.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

class MusicLibraryServiceConnection implements ServiceConnection {
    final MusicLibraryActivity activity;

    MusicLibraryServiceConnection(MusicLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mediaService = MediaService.Stub.asInterface(service);
        if (activity.mediaService != null && activity.listener != null) {
            activity.listener.onServiceReady(activity.mediaService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mediaService = null;
    }
}
