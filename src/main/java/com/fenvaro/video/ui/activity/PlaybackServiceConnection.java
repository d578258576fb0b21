/*
 * Keeps the activity's playbackService reference in step with the binding. On connect it takes the
 * service from the LocalBinder, and on disconnect it sets the reference to null, which callers
 * such as PlaybackActionHandler check for.
 */
package com.fenvaro.video.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvaro.video.service.VideoPlayBackgroundService;

class PlaybackServiceConnection implements ServiceConnection {

    private final VideoPlayActivity activity;

    PlaybackServiceConnection(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // after bound to the service, we can call methods of it
        VideoPlayBackgroundService.LocalBinder binder = (VideoPlayBackgroundService.LocalBinder) iBinder;
        activity.playbackService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.playbackService = null;
    }
}
