/*
 * Stores the bound media service's interface in a HomeSoundEffectFragment's callback field when
 * the service connects, and resets that field to null when it disconnects, so callback is usable
 * only while the binding is live.
 */
package musicplayer.theme.bass.equalizer.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

import com.fenvaro.musiclib.effect.CompatEqManager;

/**
 * Keeps the media service interface of a {@link HomeSoundEffectFragment} in step with the service binding.
 */
class TaServiceConnection implements ServiceConnection {

    final HomeSoundEffectFragment fragment;

    TaServiceConnection(HomeSoundEffectFragment homesoundeffectfragment) {
        fragment = homesoundeffectfragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        fragment.callback = MediaService.Stub.asInterface(ibinder);
        if(fragment.musicService != null) {
            CompatEqManager compatequmanager = fragment.musicService.equalizer;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        // Clearing the field after the service is lost keeps later code from calling through a
        // dead binder proxy.
        fragment.callback = null;
    }
}
