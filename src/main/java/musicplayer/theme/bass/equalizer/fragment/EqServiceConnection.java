/*
 * Tracks the bound media service for the equalizer fragment: on connect it stores the binder as a
 * MediaService proxy on the fragment, and on disconnect it clears that reference.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenvaro.musiclib.effect.CompatEqManager;

import lib.player.aidl.MediaService;

class EqServiceConnection implements ServiceConnection {
    final HomeEqualizerFragment fragment;

    EqServiceConnection(HomeEqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.fragment.mediaService = MediaService.Stub.asInterface(iBinder);
        if (this.fragment.musicService != null) {
            CompatEqManager manager = this.fragment.musicService.equalizer;
        }
        // Presets are loaded here only when the fragment holds no music service reference at
        // connect time.
        if (this.fragment.musicService == null) {
            this.fragment.loadPresets();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.fragment.mediaService = null;
    }
}
