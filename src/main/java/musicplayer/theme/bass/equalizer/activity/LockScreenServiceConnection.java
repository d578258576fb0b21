/*
 * Receives the media service binder for the lock screen, stores its AIDL proxy in the activity and
 * refreshes the shown track info, then reapplies the saved reverb preset if the equalizer is
 * enabled; on disconnect it clears the proxy.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvaro.musiclib.CooApplication;

import lib.player.aidl.MediaService;

class LockScreenServiceConnection implements ServiceConnection {
    final LockScreenActivity activity;

    LockScreenServiceConnection(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.player = MediaService.Stub.asInterface(service);
        activity.refreshMusicInfo();
        if (activity.musicService != null && activity.musicService.equalizer != null) {
            if (activity.musicService.equalizer.isEnabled()) {
                int selectPosition = CooApplication.getInstance().eqRoom;
                // The room index stored on the application is narrowed to short, the type
                // setReverbPreset takes.
                activity.musicService.equalizer.setReverbPreset((short) selectPosition);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.player = null;
    }
}
