/*
 * Refreshes the main screen's sweep view through MarqueeHelper, passing true only when marqueeOff
 * is false and the remote service reports playback; a RemoteException is printed and skipped.
 */
package musicplayer.theme.bass.equalizer.activity;

import android.os.RemoteException;

import com.fenvaro.marquee.MarqueeHelper;

class MainProgressUpdater implements Runnable {
    final MainActivity activity;

    MainProgressUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaService != null) {
            try {
                MarqueeHelper.updateSweep(activity, activity.sweepView, activity.marqueeOff ? false : activity.mediaService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
