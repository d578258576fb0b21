/*
 * Updates the play screen's sweep view through MarqueeHelper with the remote player's playing
 * state. Unlike MainProgressUpdater it has no marquee-off override; without a service it does
 * nothing.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.os.RemoteException;

import com.fenvaro.marquee.MarqueeHelper;

class PlayCoverUpdater implements Runnable {
    final PlayActivity activity;

    PlayCoverUpdater(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaService != null) {
            try {
                MarqueeHelper.updateSweep(activity, activity.sweepView, activity.mediaService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
