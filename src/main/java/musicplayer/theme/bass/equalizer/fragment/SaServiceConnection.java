package musicplayer.theme.bass.equalizer.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lib.player.aidl.MediaService;

/**
 * Keeps the media service interface of a {@link HomePlayFragment} in step with the service binding.
 */
class SaServiceConnection implements ServiceConnection {

    /**
     * Set by the constructor and never reassigned, so every callback acts on the same fragment.
     */
    final HomePlayFragment fragment;

    SaServiceConnection(HomePlayFragment homeplayfragment) {
        fragment = homeplayfragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Wraps the raw binder in the AIDL proxy. player is reset to null on disconnect, so
        // readers must check it first.
        fragment.player = MediaService.Stub.asInterface(ibinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        fragment.player = null;
    }
}
